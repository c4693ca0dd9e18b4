/*
 * Drives the left-hand list of the course-push screen, one row per course category with a white
 * background when selected and a count badge. The first category is marked selected when data
 * arrives. The right-hand adapter calls setRightSumNumber after each checkbox click, so the badge
 * shows how many items are selected in the matching category.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送课程页面-左侧列表
 *
 */

public class CourseResultBySortAdapterNew extends BaseAdapter {
    private List<GuidanceClass> data = new ArrayList<GuidanceClass>();
    private BaseActivity activity;

    /**
     * A non-empty list is used directly and its first element is marked selected, which changes
     * the caller's object; an empty or null list keeps the empty default and selects nothing.
     */
    public CourseResultBySortAdapterNew(BaseActivity activity, List<GuidanceClass> outerData) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(outerData)) {
            data = outerData;
            data.get(0).setSelected(true);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GuidanceClass getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * ListView needs each getItemViewType result to fall within 0 to 1 for two types, so every
     * item's layout type must be 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getLayoutType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final GuidanceClass vo = data.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_department, null);
            holder.tvDepartmentTitle = (TextView) view.findViewById(R.id.tv_department_title);
            holder.tvSumNumber = (TextView) view.findViewById(R.id.tv_sum_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Selection is read from the item's own flag, so moving the highlight means updating those
        // flags and refreshing the list.
        if (getItem(i).isSelected()) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.left_list_bg));
        }


        holder.tvDepartmentTitle.setText(vo.getName());
        // A count of zero removes the badge with GONE, so it takes no space; any other value, for
        // example 3, shows "3".
        if (vo.getSunNumber() != 0) {
            holder.tvSumNumber.setText("" + vo.getSunNumber());
            holder.tvSumNumber.setVisibility(View.VISIBLE);
        } else {
            holder.tvSumNumber.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Updates every category whose id matches sid, not only the first, then redraws so the badge
     * changes straight away.
     */
    public void setRightSumNumber(long sid, int size) {
        for (GuidanceClass cienceDepartment : data) {
            if (cienceDepartment.getId() == sid) {
                cienceDepartment.setSunNumber(size);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tvDepartmentTitle;
        public TextView tvSumNumber;
    }
}
