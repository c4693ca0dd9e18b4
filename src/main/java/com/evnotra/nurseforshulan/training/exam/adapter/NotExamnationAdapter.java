/*
 * Shows exams not yet taken, with each row's look and click action depending on where now falls
 * against the plan window. getView asks DateUtil.convertTimeToFormat for a day code from the plan
 * start and end. The value -2 is handled as expired, -1 as open, 0 as a countdown to the start, 1
 * and 2 as tomorrow and the day after, and anything else as a number of days ahead. Each branch
 * also fixes a status text, a start time and a can-exam flag. The row click hands these values to
 * the instructions screen, resumes an exam in progress, or shows a toast for an expired exam.
 */
package com.evnotra.nurseforshulan.training.exam.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.DoExaminationActivity;
import com.evnotra.nurseforshulan.training.exam.ExamInstructionsActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.ui.view.TimeTextView;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ReleaseStudentRespVO;

import java.util.ArrayList;
import java.util.List;

public class NotExamnationAdapter extends BaseAdapter{

	private BaseActivity activity;
	/**
	 * Created here, so this class never leaves it null.
	 */
	private List<ReleaseStudentRespVO> data = new ArrayList<>();
	
	public NotExamnationAdapter(HomeExamnationActivity activity,ArrayList<ReleaseStudentRespVO> results){
		this.activity = activity;
		// A null or empty result leaves the list empty.
		if(BaseUtil.isEmpty(results))
			return;
		
		data.addAll(results);
	}
	
	/**
	 * Returns the live list; after changing it, call notifyDataSetChanged.
	 */
	public List<ReleaseStudentRespVO> getData(){
		return data;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
		// Position is in 0..getCount()-1.
		final ReleaseStudentRespVO vo = data.get(position);
		final ViewHolder holder;
		// Row views are inflated once; recycled rows get their holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_not_exam, null);
			holder.llLayoutNot = (LinearLayout)convertView.findViewById(R.id.ll_layout_not);
			holder.ivExamThumb = (ImageView)convertView.findViewById(R.id.iv_exam_thumb);
			holder.tvExamTitle = (TextView)convertView.findViewById(R.id.tv_exam_title);
			holder.tvExamDate = (TextView)convertView.findViewById(R.id.tv_exam_date);
			holder.tvStartExam = (TextView)convertView.findViewById(R.id.tv_start_exam);
			holder.tvExamCountDown = (TimeTextView)convertView.findViewById(R.id.tv_exam_count_down);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		// The day code is computed once and reused for both the thumbnail choice and the status
		// branch below.
		final int dayNumber = DateUtil.convertTimeToFormat(vo.getPlanStartTime(),vo.getPlanEndTime());
		// Expired rows use the "_pass" variants of the level images; level 1 maps to dept and any
		// other level to hspt, as in the non-expired case.
		if(dayNumber == - 2){
			if(vo.getLevel() == 1)
				holder.ivExamThumb.setImageResource(R.drawable.exam_level_dept_pass);
			else
				holder.ivExamThumb.setImageResource(R.drawable.exam_level_hspt_pass);
		}else{
			if(vo.getLevel() == 1)
				holder.ivExamThumb.setImageResource(R.drawable.exam_level_dept);
			else
				holder.ivExamThumb.setImageResource(R.drawable.exam_level_hspt);
		}
		holder.tvExamTitle.setText(vo.getReleasePaperName());
		
		// Each branch sets textString. startExam keeps 0 and isCanExam stays false except in
		// branch -1 (isCanExam true) and branch 0 (startExam becomes the plan start time).
		String textString; //显示考试状态的内容
		long startExam = 0;
		boolean isCanExam = false;
		if(dayNumber == -2){
			textString = "已过期";
			startExam = 0;
			// Every branch sets the visibility of the button, the countdown and the date line,
			// because a recycled row may still show another state's views.
			holder.tvStartExam.setVisibility(View.GONE);
			holder.tvExamDate.setText(DateUtil.timeMillis2TimeStr2(vo.getPlanStartTime())+" 至 "+DateUtil.timeMillis2TimeStr2(vo.getPlanEndTime())+"  已过期");
			holder.tvExamCountDown.setVisibility(View.GONE);
			holder.tvExamDate.setVisibility(View.VISIBLE);
		}else if(dayNumber == -1){
			textString = "开始考试";
			isCanExam = true;
			startExam = 0;
			holder.tvStartExam.setVisibility(View.VISIBLE);
			// Only the open state uses the blue button; every not-yet-open state uses grey.
			holder.tvStartExam.setTextColor(activity.getResources().getColor( R.color.main_bule));
			holder.tvStartExam.setBackgroundResource(R.drawable.bg_rect_ripple_white_with_corner_blue);
			if(vo.isGoOn()){
				holder.tvStartExam.setText("继续考试");
			}else{
				holder.tvStartExam.setText("开始考试");
			}
			
			// Counts down to the plan end with mode 2, while branch 0 counts down to the plan
			// start with mode 1.
			holder.tvExamCountDown.setTimes(vo.getPlanEndTime(), 2);
			holder.tvExamCountDown.setVisibility(View.VISIBLE);
			holder.tvExamDate.setVisibility(View.GONE);
		}else if(dayNumber == 0){
			textString = "倒计时";
			startExam = vo.getPlanStartTime();
			holder.tvStartExam.setVisibility(View.VISIBLE);
			holder.tvStartExam.setTextColor(activity.getResources().getColor(R.color.button_grey));
			holder.tvStartExam.setBackgroundResource(R.drawable.bg_rect_ripple_white_with_corner_gray);
			holder.tvStartExam.setText("开始考试");
			holder.tvExamCountDown.setTimes(vo.getPlanStartTime(), 1);
			holder.tvExamCountDown.setVisibility(View.VISIBLE);
			holder.tvExamDate.setVisibility(View.GONE);
		}else if(dayNumber == 1){
			textString = "明天开始";
			holder.tvStartExam.setVisibility(View.VISIBLE);
			holder.tvStartExam.setTextColor(activity.getResources().getColor(R.color.button_grey));
			holder.tvStartExam.setBackgroundResource(R.drawable.bg_rect_ripple_white_with_corner_gray);
			holder.tvStartExam.setText("开始考试");
			holder.tvExamDate.setText("明天开始");
			holder.tvExamCountDown.setVisibility(View.GONE);
			holder.tvExamDate.setVisibility(View.VISIBLE);
		}else if(dayNumber == 2){
			textString = "后天开始";
			holder.tvStartExam.setVisibility(View.VISIBLE);
			holder.tvStartExam.setTextColor(activity.getResources().getColor(R.color.button_grey));
			holder.tvStartExam.setBackgroundResource(R.drawable.bg_rect_ripple_white_with_corner_gray);
			holder.tvStartExam.setText("开始考试");
			holder.tvExamDate.setText("后天开始");
			holder.tvExamCountDown.setVisibility(View.GONE);
			holder.tvExamDate.setVisibility(View.VISIBLE);
		}else{
			// For day codes other than those above, the status text is the start time formatted by
			// timeMillis2TimeStr4, followed by "开始".
			textString = DateUtil.timeMillis2TimeStr4(vo.getPlanStartTime())+"开始";
			holder.tvStartExam.setVisibility(View.VISIBLE);
			holder.tvStartExam.setTextColor(activity.getResources().getColor(R.color.button_grey));
			holder.tvStartExam.setBackgroundResource(R.drawable.bg_rect_ripple_white_with_corner_gray);
			holder.tvStartExam.setText("开始考试");
			holder.tvExamCountDown.setVisibility(View.GONE);
			holder.tvExamDate.setVisibility(View.VISIBLE);
			
			// The difference is in milliseconds, and 604800000 is 7×24×60×60×1000, one week. For
			// example, a start 10 days away gives a difference of about 864000000, which takes the
			// first branch: "10天后" plus the date, with no weekday.
			long diff = vo.getPlanStartTime() - System.currentTimeMillis();
			if(diff > 604800000L){ //超过一周
				holder.tvExamDate.setText(dayNumber+"天后 "+DateUtil.timeMillis2TimeStr3(vo.getPlanStartTime()));
			}else{
				// Indexed by getWeekOfDate, so that method must return 0..6 with Sunday as 0 to
				// match this order.
				String []weekDaysName = {"周日","周一","周二","周三","周四","周五","周六"};
				// A start on the same weekday as today is not greater, so it gets the "下" prefix.
				boolean isLastWeek = DateUtil.getWeekOfDate(vo.getPlanStartTime()) > DateUtil.getWeekOfDate(System.currentTimeMillis()); //开考日在本周内更靠后
				// The start is within a week. With today Wednesday (3), a start on Saturday (6)
				// shows "周六", while a start on Tuesday (2) shows "下周二".
				if(isLastWeek)
					holder.tvExamDate.setText(dayNumber+"天后 "+DateUtil.timeMillis2TimeStr3(vo.getPlanStartTime())+weekDaysName[DateUtil.getWeekOfDate(vo.getPlanStartTime())]);
				else
					holder.tvExamDate.setText(dayNumber+"天后 "+DateUtil.timeMillis2TimeStr3(vo.getPlanStartTime())+" 下"+weekDaysName[DateUtil.getWeekOfDate(vo.getPlanStartTime())]);
			}
		}
		
		// Final copies are needed because the branches reassign textString, startExam and
		// isCanExam, and the anonymous listener can capture only final locals.
		final String btnText = textString;
		final long startExamValue = startExam;
		final boolean canExamValue = isCanExam;
		holder.llLayoutNot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expired rows are recognised by the status text, so this literal must match the
				// one set in branch -2.
				if(btnText.equals("已过期"))
					activity.showToast("亲，考试已过期！");
				else{
					//继续考试
					if(vo.isGoOn()){
						// The exam screen takes the paper id under "paperId", while the
						// instructions screen below takes it under "releasePaperId".
						Bundle bundle = new Bundle();
						bundle.putLong("paperId",vo.getReleasePaperId());
						bundle.putLong("releaseStudentId",vo.getId());
						TransitionUtil.startActivity(activity, DoExaminationActivity.class,bundle);
					}else{//未参加考试
						// Logs a browse action with this fixed code before opening the
						// instructions screen.
						AliyunLogUtil.sendBrowseActionInAdapter("4020101");
						Bundle bundle = new Bundle();
						bundle.putString("textString", btnText);
						bundle.putLong("startExam", startExamValue);
						bundle.putBoolean("isCanExam", canExamValue);
						/**
						 * 进入考试说明 
						 */
						bundle.putLong("releaseStudentId",vo.getId());
						bundle.putLong("releasePaperId", vo.getReleasePaperId()); //试卷id
						bundle.putString("examTitle", vo.getReleasePaperName());
						TransitionUtil.startActivity(activity, ExamInstructionsActivity.class,bundle);
					}
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds one row's looked-up child views, stored as the row view's tag.
	 */
	private class ViewHolder{
		private LinearLayout llLayoutNot;
		private ImageView ivExamThumb;
		private TextView tvExamTitle,tvExamDate,tvStartExam;
		private TimeTextView tvExamCountDown;
	}
}
