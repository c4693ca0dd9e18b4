/*
 * Lists courses using only the course-entry row layout, one GuidanceClass per row, binding them
 * the same way as the course rows of AccordingCourseListAdapter but without heading rows or view
 * types. getView inflates video_child_item once per recycled view and keeps its views in a
 * ViewHolder tag. On every call it then sets the course name, department plus ward, hospital name
 * and the cover image loaded from Constants.GET_IMAGE_PREFIX followed by the image id.
 */
package com.evnotra.nurseforshulan.education_course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐课程列表适配器
 * @Title: MoreCourseListAdapter.java
 */
public class MoreCourseListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced by the constructor's list, which the adapter reads without copying.
	 */
	private List<GuidanceClass> list = new ArrayList<GuidanceClass>();
	public MoreCourseListAdapter(Context context, List<GuidanceClass> listData) {
		this.context = context;
		this.list = listData;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuidanceClass bean = list.get(position);
		ViewHolder holder = null ;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.video_child_item, null);
			holder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
			holder.tv_diseaseName = (TextView) convertView.findViewById(R.id.tv_diseaseName);
			holder.tv_departmentName = (TextView) convertView.findViewById(R.id.tv_departmentName);
			holder.tv_addressName = (TextView) convertView.findViewById(R.id.tv_addressName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four views are rebound on every call, since a recycled row would otherwise keep the
		// previous course's values.
		holder.tv_diseaseName.setText(bean.getName());
		// 科室、病区
		String deptName = "";
		String wardName = "";
		if (bean.getDept() != null) {
			deptName = bean.getDept().getName();
		}
		if (bean.getWard() != null) {
			wardName = bean.getWard().getName();
		}
		// Department text is shown only when both the department and ward names are present and
		// non-empty, joined with nothing between them, e.g. "Pediatrics" and "Ward 5" become
		// "PediatricsWard 5"; otherwise it is cleared so a recycled row shows no stale value.
		if (deptName == null || deptName.equals("") || wardName == null || wardName.equals("")) {
			holder.tv_departmentName.setText("");
		}else {
			holder.tv_departmentName.setText(deptName+wardName);
		}
		// 医院
		if (bean.getHospital() != null) {
			String hospitalName = bean.getHospital().getName();
			holder.tv_addressName.setText(hospitalName);
		} else {
			// A missing hospital clears the address text for the same recycling reason.
			holder.tv_addressName.setText("");
		}
		ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getImageId(), holder.course_img);
		
		return convertView;
	}

	class ViewHolder {
        ImageView course_img;
        TextView tv_diseaseName;
        TextView tv_departmentName;
        TextView tv_addressName;

	}


}
