/*
 * Renders a course list in which each GuidanceClass row is either a section heading (layout type
 * 0) or a course entry (layout type 1), taking the type straight from the bean. getViewTypeCount
 * and getItemViewType tell the list there are two row kinds, so a recycled view is only handed
 * back to a row of the same kind. That is what lets getView trust the holder it reads from a
 * recycled view's tag. Course entries show the name, department plus ward, hospital and a cover
 * image loaded by ImageLoader from Constants.GET_IMAGE_PREFIX followed by the image id.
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
 * @Title: AccordingCourseListAdapter.java
 */
public class AccordingCourseListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this list with the caller's, so the adapter reads the caller's list
	 * directly and changes to it appear after notifyDataSetChanged.
	 */
	private List<GuidanceClass> list = new ArrayList<GuidanceClass>();

	public AccordingCourseListAdapter(Context context, List<GuidanceClass> listData) {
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
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Must return 0 or 1 to stay within getViewTypeCount; the same value picks the layout in
		// getView.
		return list.get(position).getLayoutType();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuidanceClass bean = list.get(position);
		ViewHolder holder = null ;
		
		if (convertView == null) {
			holder = new ViewHolder();
			// A view is inflated and its holder filled only for layout types 0 and 1; any other
			// type leaves convertView null.
			if (bean.getLayoutType() == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.video_parent_item, null);
				holder.tv_parentItem_name = (TextView) convertView.findViewById(R.id.tv_parentItem_name);
			} else if (bean.getLayoutType() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.video_child_item, null);
				holder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
				holder.tv_diseaseName = (TextView) convertView.findViewById(R.id.tv_diseaseName);
				holder.tv_departmentName = (TextView) convertView.findViewById(R.id.tv_departmentName);
				holder.tv_addressName = (TextView) convertView.findViewById(R.id.tv_addressName);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every shown field is set on each call, including to empty strings, because a recycled
		// view still holds the previous row's text.
		if (bean.getLayoutType() == 0) {
			holder.tv_parentItem_name.setText(bean.getName());
		} else if (bean.getLayoutType() == 1) {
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
			// Department text appears only when both names are non-empty and is the two joined
			// without a separator, e.g. "Surgery" and "Ward 2" give "SurgeryWard 2"; a missing
			// dept or ward clears it.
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
				holder.tv_addressName.setText("");
			}
			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getImageId(), holder.course_img);
		}
		return convertView;
	}

	class ViewHolder {
		// 小标题
		TextView tv_parentItem_name;
        ImageView course_img;
        TextView tv_diseaseName;
        TextView tv_departmentName;
        TextView tv_addressName;

	}
}
