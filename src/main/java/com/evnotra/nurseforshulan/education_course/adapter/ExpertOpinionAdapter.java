/*
 * Binds expert review records to rows of a single layout, one ExpertAssessRecordVO per row.
 * getView inflates the row once and caches its views in a ViewHolder kept as the view's tag. On
 * every call it rewrites the avatar, name, total score, progress bar, four sub-scores and the
 * comment text from the record at that position. Sub-scores and the comment are built as small
 * HTML snippets and turned into styled text with Html.fromHtml, so label and value get different
 * font colors within one TextView.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 专家点评适配器
 * @Title: ExpertOpinionAdapter.java
 */
public class ExpertOpinionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Overwritten by the constructor with the caller's list, which the adapter then reads
	 * directly.
	 */
	private List<ExpertAssessRecordVO> list = new ArrayList<ExpertAssessRecordVO>();

	public ExpertOpinionAdapter(Context context, List<ExpertAssessRecordVO> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertAssessRecordVO bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.expert_opinion_item, null);
			holder.expert_head = (RoundImageView) convertView.findViewById(R.id.expert_head);
			holder.expert_name = (TextView) convertView.findViewById(R.id.expert_name);
			holder.progress_score = (ProgressBar) convertView.findViewById(R.id.progress_score);
			holder.tv_expertScore = (TextView) convertView.findViewById(R.id.tv_expertScore);
			holder.tv_handleScore = (TextView) convertView.findViewById(R.id.tv_handleScore);
			holder.tv_contentScore = (TextView) convertView.findViewById(R.id.tv_contentScore);
			holder.tv_makeScore = (TextView) convertView.findViewById(R.id.tv_makeScore);
			holder.tv_expressionScore = (TextView) convertView.findViewById(R.id.tv_expressionScore);
			holder.tv_expertComment = (MyTextView) convertView.findViewById(R.id.tv_expertComment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar address is Constants.GET_IMAGE_PREFIX followed by the expert image id; the
		// same address is written to the error log on each bind.
		ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getExpertImageId(), holder.expert_head);
		Log.e("专家头像", "=================" + Constants.GET_IMAGE_PREFIX + bean.getExpertImageId());
		holder.expert_name.setText(bean.getExpertName());
		// The total is appended as text with the "分" suffix, e.g. a total of 87.5 shows as
		// "87.5分".
		holder.tv_expertScore.setText(bean.getTotal()+"分");
		// The progress bar takes only the integer part of the total, so 87.5 sets progress 87.
		holder.progress_score.setProgress(bean.getTotal().intValue());
		
		// Each sub-score line is a gray label followed by the value and "分" in a second color,
		// built as HTML and parsed by Html.fromHtml.
		holder.tv_handleScore.setText(Html .fromHtml("<font color=#C7C7CC>操作流程: </font>"+ "<font color=#55A3E6>"+ bean.getOperation()+"分</font>"));
		holder.tv_contentScore.setText(Html .fromHtml("<font color=#C7C7CC>内容质量: </font>"+ "<font color=#55A3E6>"+ bean.getContent()+"分</font>"));
		holder.tv_makeScore.setText(Html .fromHtml("<font color=#C7C7CC>制作质量: </font>"+ "<font color=#55A3E6>"+ bean.getProduction()+"分</font>"));
		holder.tv_expressionScore.setText(Html .fromHtml("<font color=#C7C7CC>表达形式: </font>"+ "<font color=#55A3E6>"+ bean.getExpress()+"分</font>"));
		// The comment goes into the inner text view returned by MyTextView.getContentTextView
		// rather than into MyTextView itself, with the description in black after a gray label.
		holder.tv_expertComment.getContentTextView().setText(Html .fromHtml("<font color=#C7C7CC>专家点评: </font>"+ "<font color=#000000>"+ bean.getDescription()+ "</font>"));
		
		return convertView;
	}

	/**
	 * Holds the views found once at inflation, so later binds of a recycled row skip findViewById.
	 */
	private class ViewHolder {
		RoundImageView expert_head;
		TextView expert_name;
		TextView expert_seniority;
		ProgressBar progress_score;
		TextView tv_expertScore;
		TextView tv_handleScore;
		TextView tv_contentScore;
		TextView tv_makeScore;
		TextView tv_expressionScore;
		MyTextView tv_expertComment;
	}
}
