/*
 * Binds course search results to rows showing the course name, a combined department and ward
 * label, the hospital name and a cover image. Rows are recycled through a ViewHolder kept in the
 * view tag, and each bind sets every text view, clearing it when its data is missing.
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
import com.evnotra.nurseforshulan.vo.GuidanceClassSearchVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程适配器
 */
public class SearchByKeyAdapter extends BaseAdapter {
	private Context context;
	private List<GuidanceClassSearchVO> list = new ArrayList<GuidanceClassSearchVO>();

	public SearchByKeyAdapter(Context context, List<GuidanceClassSearchVO> listData){
		this.context = context;
		// The adapter keeps the caller's list object rather than its own copy, so the count and
		// rows follow that list.
		list = listData;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final GuidanceClassSearchVO bean = list.get(position);
		// Views are inflated and looked up once per new row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.video_child_item, null);
			holder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
			holder.tv_diseaseName = (TextView) convertView.findViewById(R.id.tv_diseaseName);
			holder.tv_departmentName = (TextView) convertView.findViewById(R.id.tv_departmentName);
			holder.tv_addressName = (TextView) convertView.findViewById(R.id.tv_addressName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_diseaseName.setText(bean.getName());

		// 科室名称和病房名称
		String deptName = "";
		String wardName = "";
		if (bean.getDept() != null) {
			deptName = bean.getDept().getName();
		}

		if (bean.getWard() != null) {
			wardName = bean.getWard().getName();
		}

		// The label appears only when both names are present, joined with no separator, so
		// department "外科" and ward "3病区" give "外科3病区"; if either is missing or empty the label is
		// cleared.
		if (deptName == null || deptName.equals("") || wardName == null || wardName.equals("")) {
			holder.tv_departmentName.setText("");
		} else {
			holder.tv_departmentName.setText(deptName + wardName);
		}

		// 医院名称
		if (bean.getHospital() != null) {
			String hospitalName = bean.getHospital().getName();
			holder.tv_addressName.setText(hospitalName);
		} else {
			// Clearing the hospital text keeps a recycled row from showing another course's
			// hospital.
			holder.tv_addressName.setText("");
		}
		ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getImageId(), holder.course_img);

		return convertView;
	}

	class ViewHolder {
		ImageView course_img;
		TextView tv_diseaseName;
		//专科
		TextView tv_departmentName;
		//医院
		TextView tv_addressName;
	}
}
