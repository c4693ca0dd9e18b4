/*
 * Feeds the right-hand course list for one department: each row has a title that opens the course
 * detail page and a check button for picking courses to push. Toggling a course updates the left
 * department adapter's count badge, the activity's selected-sum text, its select-all button and
 * its push button colour. For that reason setLeftAdapter must be called before any row is clicked.
 * Courses already pushed show their own icon and only warn when clicked, and getCheckIds leaves
 * them out.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.ArrayList;
import java.util.List;

public class CourseResultByDeptAdapterNewTwo extends BaseAdapter{

	private List<GuidanceClass> Data = new ArrayList<GuidanceClass>();
	private PushCourseActivity activity;
	private CourseResultByDeptAdapterNew leftAdapter;
	public CourseResultByDeptAdapterNewTwo(PushCourseActivity activity,
			List<GuidanceClass> Data) {
		this.activity = activity;
		if(!BaseUtil.isEmpty(Data)){
			this.Data = Data;
		}
	}

	public void setLeftAdapter(CourseResultByDeptAdapterNew leftAdapter) {
		this.leftAdapter = leftAdapter;
	}

	@Override
	public int getCount() {
		return Data != null ? Data.size() : 0;
	}

	
	@Override
	public GuidanceClass getItem(int position_section) {
			return Data.get(position_section);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Overwritten on every bind, so it holds the department of whichever row was bound last.
	 */
	private long id;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GuidanceClass vo = Data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_department_patient, null);
			holder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
			holder.checkBox = (ImageButton) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		holder.tvCourseTitle.setText(vo.getName().trim());
		if(vo.getIsPushed() == 1){
			holder.checkBox.setImageResource(R.drawable.circle_check_icon3);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.showToast("该课程已经推送，请勿重复推送！");
				}
			});
		}else{
			if(vo.getCheck()){
				holder.checkBox.setImageResource(R.drawable.circle_check_icon2);
			}else{
				holder.checkBox.setImageResource(R.drawable.circle_check_icon1);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkSubCascadeParent(vo);
					// The badge gets the number of checked, not-yet-pushed courses in this list,
					// keyed by the clicked course's department id.
					leftAdapter.setRightSumNumber(vo.getDept().getId(), getCheckIds().size());
					notifyDataSetChanged();
					activity.setTvSelectSum2(String.valueOf(activity.getCheck2AllIds().size()));
				}
			});
		}
		// Runs on every bind. The select-all button is checked only when every course, pushed ones
		// included, is checked, and the push button turns blue once the activity reports any
		// selected id.
		activity.getCheckBtn2().setCheck(checkAllBtnTrue());
		if(activity.getCheck2AllIds().size() > 0 ){
			activity.getPushBtn().setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
		}else {
			activity.getPushBtn().setBackgroundColor(activity.getResources().getColor(R.color.modify_text_color));
		}
		
		// When nothing is checked, each row's icon is reset from its pushed flag alone: 0 gives
		// the empty circle and 1 the pushed icon.
		if(!checkAllBtnTrue() && checkAllBtnFalse()){
			if(vo.getIsPushed() == 0){
				holder.checkBox.setImageResource(R.drawable.circle_check_icon1);
			}else if(vo.getIsPushed() == 1){
				holder.checkBox.setImageResource(R.drawable.circle_check_icon3);
			}
		}
		id = vo.getDept().getId();
		holder.tvCourseTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(vo.getId()));
				bundle.putString("title", vo.getTitle());
				// The detail URL appends the course id, a slash and the cached user id to the
				// course's base URL, so course id 12 with user id 5 adds "12/5".
				bundle.putString("webUrl", vo.getUrl() + vo.getId()+"/"+ CacheUtil.getUserId());
				TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
			}
		});
		
		return convertView;
	}
	
	private Boolean checkAllBtnTrue() {
		for (GuidanceClass vo : Data) {
			if(!vo.getCheck()){
				return false;
			}
		}
		return true;
	}
	private Boolean checkAllBtnFalse() {
		for (GuidanceClass vo : Data) {
			if(vo.getCheck()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Toggles the check state of the given course.
	 */
	private void checkSubCascadeParent(GuidanceClass vo) {
		if(vo.getCheck()){
			vo.setCheck(vo.getCheck() ? false : true);
		}else{
			vo.setCheck(vo.getCheck() ? false : true);
		}
		
	}
	
	public List<Long> getCheckIds(){
		List<Long> checkids = new ArrayList<Long>();
		for (GuidanceClass vo : Data) {
			if(vo.getCheck() && vo.getIsPushed() != 1){
				checkids.add(vo.getId());
			}
		}
		return checkids;
	}
	
	/**
	 * Returns true as soon as one course has a pushed flag of 0; an all-pushed or empty list gives
	 * false.
	 */
	public Boolean getAllNoSelection(){
		Boolean flag = false;
		for (GuidanceClass vo : Data) {
			if(vo.getIsPushed() == 0){
				flag = true;
				break;
			}
			else{
				flag = false;
				
			}
		}
		return flag;
		
	}
	
	public long getDeptId(){
		return this.id;
	}
	/**
	 * Sets every course, pushed ones included, to the given state and redraws. An empty list is
	 * left untouched and gets no redraw.
	 */
	public void checkAllItems(boolean check){
		if(!BaseUtil.isEmpty(Data)){
			for(GuidanceClass vo : Data){
				vo.setCheck(check);
			}
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder {
        public TextView tvCourseTitle;
        public ImageButton checkBox;
	}
}
