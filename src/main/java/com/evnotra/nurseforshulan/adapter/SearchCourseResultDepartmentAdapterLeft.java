package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.DeptGuidanceClassVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室课程搜索结果-左侧科室列表
 * Each row shows the department name and a badge with the number of checked courses under it.
 */
public class SearchCourseResultDepartmentAdapterLeft extends BaseAdapter {

    private List<DeptGuidanceClassVO> data = new ArrayList<>();
    private SearchCourseActivity activity;

    /**
     * The first department starts selected. The list is not copied, so the flag is set on the
     * caller's object.
     */
    public SearchCourseResultDepartmentAdapterLeft(SearchCourseActivity activity, List<DeptGuidanceClassVO> data) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(data)) {
            this.data = data;
            this.data.get(0).setSelected(true);
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public DeptGuidanceClassVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final DeptGuidanceClassVO vo = data.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_department, null);
            viewHolder.tvDepartmentTitle = (TextView) convertView.findViewById(R.id.tv_department_title);
            viewHolder.tvSumNumber = (TextView) convertView.findViewById(R.id.tv_sum_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a colour, so a recycled row never keeps the previous row's background.
        if (vo.isSelected()) {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.left_list_bg));
        }
        viewHolder.tvDepartmentTitle.setText(vo.getDeptName());
        if (vo.getSunNumber() != 0) {
            viewHolder.tvSumNumber.setText(String.valueOf(vo.getSunNumber()));
            viewHolder.tvSumNumber.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSumNumber.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sets the count on every department whose id equals sid, then redraws.
     */
    public void setRightSumNumber(long sid, int size) {
        for (DeptGuidanceClassVO vo : data) {
            if (vo.getDeptId() == sid) {
                vo.setSunNumber(size);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvDepartmentTitle;
        TextView tvSumNumber;
    }
}
