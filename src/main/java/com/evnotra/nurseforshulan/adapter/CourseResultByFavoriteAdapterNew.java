package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送课程页面-左侧收藏夹列表
 * Each row shows the favorite group's name and a badge with the number of checked courses under
 * it; the badge is hidden when the count is zero.
 */
public class CourseResultByFavoriteAdapterNew extends BaseAdapter {

    private PushCourseActivity activity;
    private List<NurseClassFavorite> data = new ArrayList<NurseClassFavorite>();

    /**
     * The first favorite group starts selected. The list is not copied, so the flag is set on the
     * caller's object.
     */
    public CourseResultByFavoriteAdapterNew(PushCourseActivity activity, List<NurseClassFavorite> outerData) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(outerData)) {
            data = outerData;
            data.get(0).setSelected(true);
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public NurseClassFavorite getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final NurseClassFavorite vo = data.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_department, null);
            holder.tvDepartmentTitle = (TextView) view.findViewById(R.id.tv_department_title);
            holder.tvSumNumber = (TextView) view.findViewById(R.id.tv_sum_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The selected group is drawn white, the rest in the list background colour.
        if (vo.isSelected()) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.left_list_bg));
        }
        holder.tvDepartmentTitle.setText(vo.getName());
        if (vo.getSunNumber() != 0) {
            holder.tvSumNumber.setText(String.valueOf(vo.getSunNumber()));
            holder.tvSumNumber.setVisibility(View.VISIBLE);
        } else {
            holder.tvSumNumber.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sets the count on every favorite group whose id equals sid, then redraws.
     */
    public void setRightSumNumber(long sid, int size) {
        for (NurseClassFavorite favorite : data) {
            if (favorite.getId() == sid) {
                favorite.setSunNumber(size);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tvDepartmentTitle;
        public TextView tvSumNumber;
    }
}
