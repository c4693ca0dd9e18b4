/*
 * Lists the user's uploaded courses, showing per row the name, upload time, a review-status icon,
 * department and hospital, and a cover image. Each bind attaches a fresh click listener. It opens
 * the course detail page for passed courses and MyCourseDetailActivity for any other status.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MyCourseVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter extends BaseAdapter{
	private Context context;
	private List<MyCourseVO> list = new ArrayList<MyCourseVO>();

	public MyCourseAdapter(Context context,List<MyCourseVO> list) {
		this.context = context;
		this.list = list;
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
		// Rows report the course record's id, the same value the click listener passes for courses
		// that have not passed.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyCourseVO bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_course, null);
			holder.rl_course = (RelativeLayout) convertView.findViewById(R.id.rl_course);
			holder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
			holder.tv_diseaseName = (TextView) convertView.findViewById(R.id.tv_diseaseName);
			holder.tv_addressName = (TextView) convertView.findViewById(R.id.tv_addressName);
			holder.tv_courseUploadTime = (TextView) convertView.findViewById(R.id.tv_course_upload_time);
			holder.iv_courseReviewStatus = (ImageView) convertView.findViewById(R.id.iv_course_review_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_diseaseName.setText(bean.getName());
		holder.tv_courseUploadTime.setText(bean.getCreateTime());
		
		String hospitalReview = bean.getHospitalReview();
		// hospitalReview must be non-null, because both this String switch and the click listener
		// dereference it. An unknown status leaves the icon a recycled row had.
		switch (hospitalReview) {
		case "PASSED":
			holder.iv_courseReviewStatus.setImageResource(R.drawable.course_review_success);
			break;
		case "FAILED":
			holder.iv_courseReviewStatus.setImageResource(R.drawable.course_review_fail);
			break;
		case "PENDING":
			holder.iv_courseReviewStatus.setImageResource(R.drawable.course_review_ing);
			break;
		case "TEMP_STORE":
			holder.iv_courseReviewStatus.setImageResource(R.drawable.course_review_nosubmit);
			break;
		default:
			break;
		}
		
		// getDept is dereferenced before the hospital check, so every course needs a department
		// object. With a hospital, a null or empty department name shows the hospital alone;
		// otherwise both are joined, for example "Cardiology | City Hospital". Without a hospital
		// the text is cleared.
		String deptName = bean.getDept().getName();
		if (bean.getHospital() != null) {
			String hospitalName = bean.getHospital().getName();
			if (deptName == null || deptName.equals("")) {
				holder.tv_addressName.setText(hospitalName);
			}else{
				holder.tv_addressName.setText(deptName + " | " + hospitalName);
			}
		}else{
			holder.tv_addressName.setText("");
		}
		
		// The cover URL is Constants.GET_IMAGE_PREFIX followed directly by the image id, with no
		// separator added here.
		ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getImageId(), holder.course_img);
		
		// The listener captures this bind's final bean and replaces any earlier listener on a
		// recycled view, so a click always acts on the row currently shown.
		holder.rl_course.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean.getHospitalReview().equals("PASSED")) {
					Bundle bundle = new Bundle();
					bundle.putString("id", String.valueOf(bean.getClassId()));
					bundle.putString("title", bean.getName());
					// The page address joins url, classId and the cached user id. For example, a
					// url ending in "/", classId 42 and user 7 give that url followed by "42/7".
					bundle.putString("webUrl", bean.getUrl() + bean.getClassId() + "/" + CacheUtil.getUserId());
					TransitionUtil.startActivity(context, HomeCourseDetailActivity.class, bundle);
				}else{
					Bundle bundle = new Bundle();
					bundle.putLong("id", bean.getId());
					TransitionUtil.startActivity(context, MyCourseDetailActivity.class, bundle);
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_course;
		ImageView course_img;
		TextView tv_diseaseName,tv_addressName,tv_courseUploadTime;
		ImageView iv_courseReviewStatus;
	}

}
