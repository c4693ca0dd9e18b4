/*
 * Backs the left-hand category list of the course search results. The activity hands in its
 * categories, and this adapter draws them in order. Rows are coloured by each item's selected
 * flag, and each row's badge comes from its count. setRightSumNumber lets the activity push a new
 * count for one category and redraw.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类课程搜索结果-左侧分类列表
 * Each row shows the category name and a badge with the number of checked courses under it.
 */
public class SearchCourseResultAdapterNewLeft extends BaseAdapter {

    private List<GuidanceClass> data = new ArrayList<>();
    private SearchCourseActivity activity;

    /**
     * The first category starts selected. The list is not copied, so the flag is set on the
     * caller's object.
     */
    public SearchCourseResultAdapterNewLeft(SearchCourseActivity activity, List<GuidanceClass> data) {
        this.activity = activity;
        // On a null or empty list the default empty list stays, so getCount returns 0 and nothing
        // is marked selected.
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
    public GuidanceClass getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position rather than by item
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final GuidanceClass vo = data.get(position);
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
        viewHolder.tvDepartmentTitle.setText(vo.getName());
        // A count of 3 shows "3"; a count of 0 hides the badge, so a recycled row never shows a
        // stale number.
        if (vo.getSunNumber() != 0) {
            viewHolder.tvSumNumber.setText(String.valueOf(vo.getSunNumber()));
            viewHolder.tvSumNumber.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSumNumber.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sets size on every category whose id equals sid, so duplicates all change; with no match
     * nothing changes, yet the list still redraws.
     */
    public void setRightSumNumber(long sid, int size) {
        for (GuidanceClass vo : data) {
            if (vo.getId() == sid) {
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
