/*
 * Backs the left list of the manage-course-folders screen by holding the folder list, marking one
 * folder as selected and drawing each row from that folder's name and the size of its mapper list.
 * The constructor leaves only the first folder selected. The list is kept by reference, so changes
 * made elsewhere to a folder's selection flag or course list appear on the next
 * notifyDataSetChanged. The right-hand course adapter relies on this after it removes a course.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理课程夹-左侧课程夹列表
 * Each row shows a folder's name and how many courses it holds; the selected folder is drawn
 * white. getItemId is the folder id.
 */
public class ManageCourseFavoriteLeftAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * Empty by default, so getCount returns 0 when the caller passes null or an empty list.
     */
    private List<NurseClassFavorite> data = new ArrayList<NurseClassFavorite>();

    /**
     * The first folder starts selected. The list is not copied, so the flag is set on the caller's
     * object.
     */
    public ManageCourseFavoriteLeftAdapter(BaseActivity activity, List<NurseClassFavorite> outerData) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(outerData)) {
            data = outerData;
            // Every flag is cleared first, so stale flags can't leave two white rows; e.g. three
            // folders with the second flagged end with only the first flagged.
            for (NurseClassFavorite favorite : data) {
                favorite.setSelected(false);
            }
            data.get(0).setSelected(true);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NurseClassFavorite getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the folder id rather than the position, so a caller that is handed an item id
        // gets the folder id.
        return data.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        NurseClassFavorite vo = data.get(i);
        // Row views are reused: only a new view is inflated and given a holder, and a recycled
        // view brings its holder in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_department, null);
            holder.tvDepartmentTitle = (TextView) view.findViewById(R.id.tv_department_title);
            holder.tvSumNumber = (TextView) view.findViewById(R.id.tv_sum_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the background, because a recycled view may still carry the white of a
        // row that was selected before.
        if (vo.isSelected()) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.left_list_bg));
        }
        holder.tvDepartmentTitle.setText(vo.getName());
        // A folder with no mapper list counts as 0. A null list and an empty list both hide the
        // count badge, while three mappers show "3".
        int courseCount = vo.getNurseClassFavoriteMapper() == null ? 0 : vo.getNurseClassFavoriteMapper().size();
        if (courseCount != 0) {
            holder.tvSumNumber.setText(String.valueOf(courseCount));
            holder.tvSumNumber.setVisibility(View.VISIBLE);
        } else {
            holder.tvSumNumber.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        public TextView tvDepartmentTitle;
        public TextView tvSumNumber;
    }
}
