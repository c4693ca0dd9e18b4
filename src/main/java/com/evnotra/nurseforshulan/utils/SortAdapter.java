/*
 * Backs a list whose rows share group letters. The first row of each group shows the letter as a
 * header, and the later rows hide it. getPositionForSection finds a group's first row by scanning
 * from the top. The headers are correct only when rows of one group sit next to each other, for
 * example after sorting with PinyinComparator.
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.SortModelVO;

import java.util.List;

/**
 * 按首字母分组的病区列表，每组第一行显示分组字母
 */
public class SortAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference. Changes made by the caller show only after the adapter is told its data
	 * changed.
	 */
	private List<SortModelVO> list;

	public SortAdapter(Context context, List<SortModelVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; the holder saves repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ward_sort, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_ward_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModelVO vo = list.get(position);
		String letters = vo.getSortLetters();
		// The header shows only when this row is its group's first row. For letters A, A, B, rows
		// 0 and 2 show headers.
		if (position == getPositionForSection(letters.charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letters);
		} else {
			// It must be hidden explicitly, because a recycled view may still show an earlier
			// row's header.
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(vo.getName());
		return convertView;
	}

	/**
	 * Position of the first row whose group starts with section, or -1.
	 */
	public int getPositionForSection(int section) {
		// A linear scan, so each getView costs time in proportion to the list size. Rows whose
		// letters are null or empty are skipped here.
		for (int i = 0; i < list.size(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
	}
}
