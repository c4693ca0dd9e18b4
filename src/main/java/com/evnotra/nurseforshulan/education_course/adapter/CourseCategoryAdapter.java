/*
 * Keeps the caller's category list (an empty one for null) and binds each category name into a
 * row, reusing inflated rows through the ViewHolder stored as the row's tag. A new click listener
 * is set on every bind, so a recycled row opens the category it currently shows.
 */
package com.evnotra.nurseforshulan.education_course.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.activity.PublicPlatformBySortActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ClassCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室分类列表适配器
 * One row per course category; a tap opens the public-platform courses of that category, with
 * the category id and name as the extras "id" and "title".
 */
public class CourseCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<ClassCategory> list = new ArrayList<ClassCategory>();

	public CourseCategoryAdapter(Context context, List<ClassCategory> listData) {
		this.context = context;
		// The list is kept by reference, not copied, so later changes by the caller show after
		// notifyDataSetChanged.
		if (listData != null) {
			this.list = listData;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ClassCategory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Final so the click listener below captures this row's category.
		final ClassCategory vo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout_* attributes on the row's root element are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_category, null);
			holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCategoryName.setText(vo.getName());
		// Replaces the listener a recycled row had for its earlier category.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The numeric id goes as a string, e.g. 12 becomes "12".
				bundle.putString("id", String.valueOf(vo.getId()));
				bundle.putString("title", vo.getName());
				TransitionUtil.startActivity(context, PublicPlatformBySortActivity.class, bundle);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvCategoryName;
	}
}
