/*
 * Shows the course search history as a single list that mixes section headers and search words,
 * driven by each SearchCourseVO's layout type. ListView recycles rows by view type, so a reused
 * row always carries a ViewHolder whose TextView matches that type. Header text is chosen from the
 * VO's type, and word rows show the VO's content.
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
import com.evnotra.nurseforshulan.vo.SearchCourseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程搜索历史
 * Rows of layout type 0 are section headers (type 0 "最近搜索", type 1 "常用搜索"); rows of layout
 * type 1 are search words, whose content is shown.
 */
public class SearchCourseHistoryAdapter extends BaseAdapter {

    private SearchCourseActivity activity;
    private List<SearchCourseVO> data = new ArrayList<>();

    /**
     * When BaseUtil.isEmpty reports the list empty, the adapter keeps its own empty list.
     * Otherwise it uses the caller's list as is.
     */
    public SearchCourseHistoryAdapter(SearchCourseActivity activity, List<SearchCourseVO> data) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(data)) {
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public SearchCourseVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * getItemViewType returns the layout type, so every layout type must be 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands getView only a convertView from a row of the same type, so a recycled
        // header row always has tvTitle set and a word row has tvContent.
        return data.get(position).getLayoutType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCourseVO vo = data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only the field for this layout is looked up; the other holder field stays null.
            if (vo.getLayoutType() == 0) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_history_title, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_history_content, null);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (vo.getLayoutType() == 0) {
            // Any type other than 0 shows 常用搜索, not only type 1.
            if (vo.getType() == 0) {
                holder.tvTitle.setText("最近搜索");
            } else {
                holder.tvTitle.setText("常用搜索");
            }
        } else {
            holder.tvContent.setText(vo.getContent());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
    }
}
