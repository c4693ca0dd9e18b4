/*
 * Shows a list of strings one per row, reusing rows through a ViewHolder tag. The list is kept as
 * passed (empty for null), so the caller can change it and notify the adapter.
 */
package com.evnotra.nurseforshulan.education_course.adapter;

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
 * 搜索历史列表适配器
 * One row per earlier search word; what a tap does is up to the host's item click listener.
 */
public class HistoryTextAdapter extends BaseAdapter {
	private Context context;
	private List<String> list = new ArrayList<String>();

	public HistoryTextAdapter(Context context, List<String> listData) {
		this.context = context;
		if (listData != null) {
			this.list = listData;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so a host click listener has to work from the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history_text, null);
			holder.tvHistory = (TextView) convertView.findViewById(R.id.tv_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled row never keeps an earlier word.
		holder.tvHistory.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tvHistory;
	}
}
