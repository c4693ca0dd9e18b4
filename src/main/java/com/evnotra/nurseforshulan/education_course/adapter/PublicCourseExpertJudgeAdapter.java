/*
 * Builds a sectioned list of expert evaluations where each ExpertAssessRecordVO declares its own
 * row kind through getLayoutType: 0 is a compact expert summary, 1 a detailed review with four
 * sub-scores and a comment, and 2 a section title with an optional "more" link. getViewTypeCount
 * and getItemViewType report these three kinds, so the list recycles a view only into a row of the
 * same kind. getView relies on this when it reuses the ViewHolder stored as the tag. One
 * ViewHolder class carries fields for all three layouts, and only the fields of the inflated
 * layout are filled. Dates are printed as year-month-day from each record's creation time.
 */
package com.evnotra.nurseforshulan.education_course.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.ui.view.MyTextView;
import com.evnotra.nurseforshulan.ui.view.RoundImageView;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.vo.ExpertAssessRecordVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 专家点评适配器
 * @Title: PublicCourseExpertJudgeAdapter.java
 */
public class PublicCourseExpertJudgeAdapter extends BaseAdapter {
	private Context context;
	private List<ExpertAssessRecordVO> list = new ArrayList<ExpertAssessRecordVO>();
	
	public PublicCourseExpertJudgeAdapter(Context context, List<ExpertAssessRecordVO> list) {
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
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Must be 0, 1 or 2 to fit getViewTypeCount; the same value selects the layout in getView.
		return list.get(position).getLayoutType();
	}
	
	/**
	 * Set to the record of the row being bound at the start of each getView call and read for the
	 * rest of that call.
	 */
	private ExpertAssessRecordVO bean;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bean = list.get(position);
		// A new holder is created up front; it is filled when a view is inflated and replaced by
		// the tag of a recycled view.
		ViewHolder holder  = new ViewHolder();
		
		if (convertView == null) {
			// Only layout types 0, 1 and 2 inflate a view; any other value leaves convertView
			// null.
			if (bean.getLayoutType() == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.expert_opinion_group_item, null);
				holder.expert_group_head = (RoundImageView) convertView.findViewById(R.id.expert_group_head);
				holder.expert_group_name = (TextView) convertView.findViewById(R.id.expert_group_name);
				holder.progress_group_score = (ProgressBar) convertView.findViewById(R.id.progress_group_score);
				holder.tv_expertGroupScore = (TextView) convertView.findViewById(R.id.tv_expertGroupScore);
				holder.tv_groupJudgeTime = (TextView) convertView.findViewById(R.id.tv_groupJudgeTime);
				convertView.setTag(holder);
			} else if (bean.getLayoutType() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.expert_opinion_item, null);
				holder.expert_head = (RoundImageView) convertView.findViewById(R.id.expert_head);
				holder.expert_name = (TextView) convertView.findViewById(R.id.expert_name);
				holder.progress_score = (ProgressBar) convertView.findViewById(R.id.progress_score);
				holder.tv_expertScore = (TextView) convertView.findViewById(R.id.tv_expertScore);
				holder.tv_judgeTime = (TextView) convertView.findViewById(R.id.tv_judgeTime);
				holder.tv_handleScore = (TextView) convertView.findViewById(R.id.tv_handleScore);
				holder.tv_contentScore = (TextView) convertView.findViewById(R.id.tv_contentScore);
				holder.tv_makeScore = (TextView) convertView.findViewById(R.id.tv_makeScore);
				holder.tv_expressionScore = (TextView) convertView.findViewById(R.id.tv_expressionScore);
				holder.tv_expertComment = (MyTextView) convertView.findViewById(R.id.tv_expertComment);
				convertView.setTag(holder);
			} else if (bean.getLayoutType() == 2) {
				convertView = LayoutInflater.from(context).inflate(R.layout.expert_group_item, null);
				holder.tv_groupTitle = (TextView) convertView.findViewById(R.id.tv_groupTitle);
				holder.tv_moreJudge = (TextView) convertView.findViewById(R.id.tv_moreJudge);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // A formatter is created on each call and used for the creation time of types 0 and 1.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		if (bean.getLayoutType() == 0) {

			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getExpertImageId(), holder.expert_group_head);
			holder.expert_group_name.setText(bean.getExpertName());
			// The progress bar gets the integer part of the total, e.g. 92.5 sets 92, while the
			// label shows the full value in a second color through Html.fromHtml.
			holder.progress_group_score.setProgress(bean.getTotal().intValue());
			holder.tv_expertGroupScore.setText(Html .fromHtml("<font color=#55A3E6>"+bean.getTotal()+"</font>" ));
			holder.tv_groupJudgeTime.setText(df.format(bean.getCreateTime()));
		} else if (bean.getLayoutType() == 1) {
			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getExpertImageId(), holder.expert_head);
			Log.e("专家头像","================="+Constants.GET_IMAGE_PREFIX + bean.getExpertImageId());
			holder.expert_name.setText(bean.getExpertName());
			// Scores in this adapter are shown as the bare value, without the unit suffix that
			// ExpertOpinionAdapter adds.
			holder.tv_expertScore.setText(bean.getTotal()+"");
			holder.progress_score.setProgress(bean.getTotal().intValue());
			holder.tv_judgeTime.setText(df.format(bean.getCreateTime()));
			// Each sub-score is a gray label followed by the value in a second color, parsed from
			// HTML by Html.fromHtml.
			holder.tv_handleScore.setText(Html .fromHtml("<font color=#C7C7CC>操作流程: </font>"+ "<font color=#55A3E6>"+ bean.getOperation()+"</font>"));
			holder.tv_contentScore.setText(Html .fromHtml("<font color=#C7C7CC>内容质量: </font>"+ "<font color=#55A3E6>"+ bean.getContent()+"</font>"));
			holder.tv_makeScore.setText(Html .fromHtml("<font color=#C7C7CC>制作质量: </font>"+ "<font color=#55A3E6>"+ bean.getProduction()+"</font>"));
			holder.tv_expressionScore.setText(Html .fromHtml("<font color=#C7C7CC>表达形式: </font>"+ "<font color=#55A3E6>"+ bean.getExpress()+"</font>"));
			// The comment text goes into MyTextView's inner content view, with both the label and
			// the description in the gray label color.
			holder.tv_expertComment.getContentTextView().setText(Html .fromHtml("<font color=#C7C7CC>专家点评: </font>"+ "<font color=#C7C7CC>"+ bean.getDescription()+ "</font>"));

		} else if (bean.getLayoutType() == 2) {
			// For a section title row the description field holds the title text, and the total
			// decides whether the "more" link shows.
			holder.tv_groupTitle.setText(bean.getDescription());
			// The link shows when the total is 3 or more, e.g. 3 shows it and 2 hides it; both
			// branches set visibility because a recycled title row keeps its earlier state.
			if ( bean.getTotal() >= 3) {
				holder.tv_moreJudge.setVisibility(View.VISIBLE);
			}else {
				holder.tv_moreJudge.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Shared by all three layouts; each inflated row fills only its own subset of fields and
	 * leaves the rest null.
	 */
	class ViewHolder {
		RoundImageView expert_group_head;
		RoundImageView expert_head;
		TextView expert_group_name;
		TextView expert_name;
		TextView expert_seniority;
		ProgressBar progress_group_score;
		ProgressBar progress_score;
		TextView tv_expertGroupScore;
		TextView tv_expertScore;
		TextView tv_groupJudgeTime;
		TextView tv_judgeTime;
		TextView tv_handleScore;
		TextView tv_contentScore;
		TextView tv_makeScore;
		TextView tv_expressionScore;
		MyTextView tv_expertComment;
		TextView tv_groupTitle;
		TextView tv_moreJudge;
	}
}
