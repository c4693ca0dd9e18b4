/*
 * Binds course collections to list rows and switches each row between browse mode and edit mode.
 * In browse mode a tap opens the course detail screen. In edit mode a checkbox shows, and a tap
 * toggles the item's checked flag and redraws the list. Edit and checked flags live on each
 * CourseCollection item, so they survive row recycling. The host fragment's isInEdit and the two
 * bulk setters drive these flags. getDeleteMsgId reads back the checked ids as one comma-joined
 * string.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.graphics.drawable.Drawable;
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
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.personal_center.fragment.MyCollectBaseFragment;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.CourseCollection;
import com.google.common.base.Joiner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyHsptCollectAdapter extends BaseAdapter {
	private List<CourseCollection> data = new ArrayList<CourseCollection>(); // 课程的数据集
	private MyCollectionActivity activity;
	private MyCollectBaseFragment fragment;
	
	public MyHsptCollectAdapter(MyCollectionActivity activity,
			MyCollectBaseFragment fragment, List<CourseCollection> data) {
		this.activity = activity;
		// The list is stored by reference and never null-checked, so it must be non-null: getCount
		// and getView call it directly.
		this.data = data;
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		final CourseCollection vo = data.get(i);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.video_child_item, null);
			holder.rlCourse = (RelativeLayout) view.findViewById(R.id.rl_course);
			holder.ivCourse = (ImageView) view.findViewById(R.id.course_img);
			holder.tvDiseaseName = (TextView) view
					.findViewById(R.id.tv_diseaseName);
			holder.tvDepartmentName = (TextView) view
					.findViewById(R.id.tv_departmentName);
			holder.tvAddressName = (TextView) view
					.findViewById(R.id.tv_addressName);
			holder.ivCollectCheckbox = (ImageView) view
					.findViewById(R.id.iv_collect_checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvDiseaseName.setText(vo.getClassName());
		String departmentNameStr = "";
		String areaStr = "";
		if (vo.getDeptName() != null)
			departmentNameStr = vo.getDeptName();
		if (vo.getWardName() != null)
			areaStr = vo.getWardName();
		// Department text appears only when both department and ward are non-empty, joined without
		// a separator. For example, "Surgery" and "3" give "Surgery3", while a missing ward blanks
		// the field.
		if (departmentNameStr == null || departmentNameStr.equals("")
				|| areaStr.equals("") || areaStr == null) {
			holder.tvDepartmentName.setText("");
		}else {
			holder.tvDepartmentName.setText(departmentNameStr + areaStr);
		}
		if (vo.getHospitalName() != null) {
			String s = vo.getHospitalName();
			holder.tvAddressName.setText(s);
		} else {
			holder.tvAddressName.setText("");
		}

		ImageLoader.getInstance().displayImage(
				Constants.GET_IMAGE_PREFIX + vo.getBookImage(), holder.ivCourse);

		// This only ever turns an item's edit flag on, so leaving edit mode needs
		// changeAllEditStatus(false) to clear it.
		if (fragment.isInEdit()) {
			vo.setInEdit(true);
		}
		if (vo.isInEdit()) {
			holder.ivCollectCheckbox.setVisibility(View.VISIBLE);

			// Listeners are reassigned on every bind because a recycled row view may still hold
			// the other mode's listener.
			holder.rlCourse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (vo.isChecked()) {
						vo.setChecked(false);
					} else {
						vo.setChecked(true);
					}
					// Redraws all rows so the checkbox images show the new state.
					notifyDataSetChanged();
				}
			});

			if (vo.isChecked()) {
				holder.ivCollectCheckbox.setBackgroundResource(R.drawable.rectangle_check_icon1);
			} else {
				holder.ivCollectCheckbox.setBackgroundResource(R.drawable.rectangle_uncheck_icon1);
				Drawable drawableLeft = activity.getResources().getDrawable(
						R.drawable.rectangle_uncheck_icon1);
				drawableLeft.setBounds(0, 0,
						drawableLeft.getMinimumWidth(),
						drawableLeft.getMinimumHeight());
				activity.getBtnCheck().setCompoundDrawablesWithIntrinsicBounds(
						drawableLeft, null, null, null);
				activity.getBtnCheck().setText("  " + "全选");
			}
		} else {
			holder.ivCollectCheckbox.setVisibility(View.GONE);
			holder.rlCourse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", String.valueOf(vo.getId())); // id
					bundle.putString("title", vo.getClassName()); // 标题
					// The URL is the course URL followed by id, "/" and user id. For example, url
					// "u/" with id 7 and user 9 gives "u/7/9".
					bundle.putString("webUrl", vo.getUrl() + vo.getId() + "/" +CacheUtil.getUserId()); 
					bundle.putString("fromCollect", "1"); // 来自收藏
					TransitionUtil
							.startActivity(
									activity,
									HomeCourseDetailActivity.class,
									bundle);
				}
			});
		}
		return view;
	}
	
	/**
	 * Turning edit mode off also clears every checked flag, so the next edit session starts with
	 * nothing selected.
	 */
	public void changeAllEditStatus(boolean inEdit) {
		if (!BaseUtil.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setInEdit(inEdit);
				if (!inEdit) {
					changeAllCheckStatus(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void changeAllCheckStatus(boolean checked) {
		if (!BaseUtil.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setChecked(checked);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps list order. For example, checked ids 3 and 8 give "3,8", and nothing checked gives an
	 * empty string.
	 */
	public String getDeleteMsgId(){
		StringBuilder sb = new StringBuilder();
		List<Long> idList = new ArrayList<Long>(); 
		for(CourseCollection vo : data){
			if(vo.isChecked()){
				idList.add(vo.getId());
			}
		}
		return Joiner.on(",").appendTo(sb, idList).toString();
	}
	
	class ViewHolder {
		ImageView ivCourse;
		RelativeLayout rlCourse;
		TextView tvDiseaseName;
		TextView tvDepartmentName;
		TextView tvAddressName;
		ImageView ivCollectCheckbox;
	}
	
}
