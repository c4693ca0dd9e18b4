/*
 * Shows finished exams in a list and lets each row open its exam records or start the exam again.
 * The constructor copies the given results into the adapter's own list. getView binds one row: the
 * level picks the thumbnail, isPass picks green or red colours and the pass label, and canTest
 * decides whether the retake button shows. Tapping the row opens the records screen. Tapping the
 * button either resumes the exam in progress or opens the instructions screen, depending on
 * isGoOn. A private ViewHolder caches the row's child views so recycled rows skip the findViewById
 * lookups.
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
import com.evnotra.nurseforshulan.training.exam.ExamRecordsActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ReleaseStudentRespVO;

import java.util.ArrayList;
import java.util.List;

public class FinishedExamnationAdapter extends BaseAdapter{

	/**
	 * Kept as BaseActivity so it can serve as the inflater context, the resource source and the
	 * origin for started activities.
	 */
	private BaseActivity activity;
	/**
	 * Created here, so this class never leaves it null; getCount's null check only matters if a
	 * caller replaces the list.
	 */
	private List<ReleaseStudentRespVO> data = new ArrayList<>();
	
	public FinishedExamnationAdapter(HomeExamnationActivity activity,ArrayList<ReleaseStudentRespVO> results){
		this.activity = activity;
		// A null or empty result leaves data empty, so the list shows no rows rather than failing.
		if(BaseUtil.isEmpty(results))
			return;
		
		data.addAll(results);
	}
	
	/**
	 * Returns the live internal list, not a copy; callers that change it must call
	 * notifyDataSetChanged before the list shows the change.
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
		// Position must lie in 0..getCount()-1, which the list widget guarantees.
		final ReleaseStudentRespVO vo = data.get(position);
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row gets its holder
		// back from the view tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_finished_exam, null);
			holder.llLayoutRoot = (LinearLayout)convertView.findViewById(R.id.ll_layout_root);
			holder.ivExamThumb = (ImageView)convertView.findViewById(R.id.iv_exam_thumb);
			holder.tvExamTitle = (TextView)convertView.findViewById(R.id.tv_exam_title);
			holder.tvExamScore = (TextView)convertView.findViewById(R.id.tv_exam_score);
			holder.tvExamZi = (TextView)convertView.findViewById(R.id.tv_exam_zi);
			holder.tvExamPassFlag = (TextView)convertView.findViewById(R.id.tv_exam_pass_flag);
			holder.tvStartDate = (TextView)convertView.findViewById(R.id.tv_start_date);
			holder.tvStartExam = (TextView)convertView.findViewById(R.id.tv_start_exam);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		// Level 1 gets the dept image; every other level value gets the hspt image.
		if(vo.getLevel() == 1)
			holder.ivExamThumb.setImageResource(R.drawable.exam_level_dept);
		else
			holder.ivExamThumb.setImageResource(R.drawable.exam_level_hspt);
		
		holder.tvExamTitle.setText(vo.getReleasePaperName());
		
		DateUtil.convertTimeToFormat(vo.getPlanStartTime(), vo.getPlanStartTime());
		
		// isPass 1 gives green; any other value gives red. Both branches set every colour, text
		// and background, so a recycled row never keeps the other state's look.
		if(vo.getIsPass() == 1){//通过
			// Appending "" makes a String; passing a bare int to setText would be read as a string
			// resource id.
			holder.tvExamScore.setText(vo.getScore()+"");
			holder.tvExamScore.setTextColor(activity.getResources().getColor(R.color.exam_pass_flag_green));
			holder.tvExamZi.setTextColor(activity.getResources().getColor(R.color.exam_pass_flag_green));
			holder.tvExamPassFlag.setText("已通过");
			holder.tvExamPassFlag.setTextColor(activity.getResources().getColor(R.color.exam_pass_flag_green));
			holder.tvExamPassFlag.setBackgroundResource(R.drawable.bg_subject_type_green);
		}else{
			holder.tvExamScore.setText(vo.getScore()+"");
			holder.tvExamScore.setTextColor(activity.getResources().getColor(R.color.exam_pass_flag_red));
			holder.tvExamZi.setTextColor(activity.getResources().getColor(R.color.exam_pass_flag_red));
			holder.tvExamPassFlag.setText("未通过");
			holder.tvExamPassFlag.setTextColor(activity.getResources().getColor(R.color.exam_pass_flag_red));
			holder.tvExamPassFlag.setBackgroundResource(R.drawable.bg_subject_type_red);
		}
		
		// When canTest is 0, the date line shows the full plan window and the button is hidden.
		// Otherwise the button shows "继续考试" or "再考一次" from isGoOn, and the date line is handed to
		// DateUtil with the plan end time.
		if(vo.getCanTest() == 0){ //不能再考
			holder.tvStartDate.setText(DateUtil.timeMillis2TimeStr2(vo.getPlanStartTime())+"至"+DateUtil.timeMillis2TimeStr2(vo.getPlanEndTime()));
			holder.tvStartExam.setVisibility(View.GONE);
		}else{ //还能再考
			holder.tvStartExam.setVisibility(View.VISIBLE);
			if(vo.isGoOn()){
				holder.tvStartExam.setText("继续考试");
			}else{
				holder.tvStartExam.setText("再考一次");
			}
			DateUtil.setTextTime(holder.tvStartDate, vo.getPlanEndTime());
			DateUtil.timeCount(holder.tvStartDate, vo.getPlanEndTime());
		}
		
		/**
		 * 查看考试记录
		 */
		holder.llLayoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are set again on every bind, so a recycled row acts on the vo captured
				// for its current position.
				Bundle bundle = new Bundle();
				bundle.putLong("releasePaperId", vo.getReleasePaperId());
				bundle.putString("examTitle", vo.getReleasePaperName());
				TransitionUtil.startActivity(activity, ExamRecordsActivity.class, bundle);
			}
		});
		
		/**
		 * 继续考试或再考一次
		 */
		holder.tvStartExam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A test in progress resumes directly, with the paper id sent under "paperId".
				// Otherwise the instructions screen gets the same values NotExamnationAdapter
				// sends for an open exam: "开始考试", startExam 0 and isCanExam true.
				if(vo.isGoOn()){
					Bundle bundle = new Bundle();
					bundle.putLong("paperId",vo.getReleasePaperId());
					bundle.putLong("releaseStudentId",vo.getId());
					TransitionUtil.startActivity(activity, DoExaminationActivity.class,bundle);
				}else{
					AliyunLogUtil.sendBrowseActionInAdapter("4020101");
					Bundle bundle = new Bundle();
					bundle.putString("textString", "开始考试");
					bundle.putLong("startExam", 0);
					bundle.putBoolean("isCanExam", true);
					bundle.putLong("releaseStudentId", vo.getId());
					bundle.putLong("releasePaperId", vo.getReleasePaperId()); //试卷id
					bundle.putString("examTitle", vo.getReleasePaperName());
					TransitionUtil.startActivity(activity, ExamInstructionsActivity.class,bundle);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views of one row, stored as the row view's tag.
	 */
	private class ViewHolder{
		private LinearLayout llLayoutRoot;
		private ImageView ivExamThumb;
		private TextView tvExamTitle,tvExamScore,tvExamZi,tvExamPassFlag,tvStartDate,tvStartExam;
	}
}
