/*
 * Shows a list of search words as plain text rows, one row per string in the list given to the
 * constructor. Each row is drawn from item_history_text, and a small holder kept in the row's tag
 * lets a recycled row skip the view lookup.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per earlier search word of the training course search; what a tap does is up to the
 * host's item click listener.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> data = new ArrayList<>();

    public SearchHistoryAdapter(Context context, List<String> data) {
        this.context = context;
        if (data != null) {
            // The caller's list is kept as is, so later changes to it show after
            // notifyDataSetChanged; a null list leaves the empty one.
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder tag;
        if (convertView == null) {
            tag = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_text, null);
            tag.tvHistory = (TextView) convertView.findViewById(R.id.tv_history);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        tag.tvHistory.setText(data.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView tvHistory;
    }
}
