package com.evnotra.nurseforshulan.training.obligate.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.CompulsoryCouserRespVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 必修课程列表
 * One row per required course: cover, name, introduction and learning progress. A tap opens the
 * course detail with request code 101; the detail returns result 101 with the releaseId, which
 * the host uses to refresh that one row through replaceOneItem.
 */
public class ObligateSubjectAdapter extends BaseAdapter {
	private static final int REQUEST_SUBJECT_DETAIL = 101;

	private Activity activity;
	private List<CompulsoryCouserRespVO> data = new ArrayList<CompulsoryCouserRespVO>();

	/**
	 * The rows are copied into the adapter's own list, which getData returns for the host to
	 * append later pages to.
	 */
	public ObligateSubjectAdapter(Activity activity, List<CompulsoryCouserRespVO> data) {
		this.activity = activity;
		if (!BaseUtil.isEmpty(data)) {
			this.data.addAll(data);
		}
	}

	/**
	 * Replaces every row with the given list; the caller redraws.
	 */
	public void setData(List<CompulsoryCouserRespVO> data) {
		this.data.clear();
		if (!BaseUtil.isEmpty(data)) {
			this.data.addAll(data);
		}
	}

	public List<CompulsoryCouserRespVO> getData() {
		return data;
	}

	/**
	 * Swaps in the fresh copy of the course with the same releaseId and redraws. A course not in
	 * the list is ignored.
	 */
	public void replaceOneItem(CompulsoryCouserRespVO vo) {
		if (vo == null) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getReleaseId() == vo.getReleaseId()) {
				data.set(i, vo);
				notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CompulsoryCouserRespVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CompulsoryCouserRespVO vo = data.get(position);
		ViewHolder tag;
		if (convertView == null) {
			tag = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_train_subject, null);
			tag.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			tag.ivSubjectThumb = (ImageView) convertView.findViewById(R.id.iv_subject_thumb);
			tag.ivSubjectThumbFlag = (ImageView) convertView.findViewById(R.id.iv_subject_thumb_flag);
			tag.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tag.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			tag.tvStartEndFlag = (TextView) convertView.findViewById(R.id.tv_start_end_flag);
			tag.tvTimeLine = (TextView) convertView.findViewById(R.id.tv_time_line);
			tag.pbStudying = (ProgressBar) convertView.findViewById(R.id.pb_studying);
			tag.tvTrainProgress = (TextView) convertView.findViewById(R.id.tv_train_progress);
			tag.ivSubjectNew = convertView.findViewById(R.id.iv_subject_new);
			convertView.setTag(tag);
		} else {
			tag = (ViewHolder) convertView.getTag();
		}
		// Levels 1 and 2 use fixed drawables; otherwise the cover is loaded when it is a web
		// address.
		if (vo.getLevel() == 1) {
			tag.ivSubjectThumb.setImageResource(R.drawable.subject_level_dept);
		} else if (vo.getLevel() == 2) {
			tag.ivSubjectThumb.setImageResource(R.drawable.subject_level_hspt);
		} else if (!BaseUtil.isEmpty(vo.getCover()) && vo.getCover().startsWith("http")) {
			ImageLoader.getInstance().displayImage(vo.getCover(), tag.ivSubjectThumb);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(tag.ivSubjectThumb);
			tag.ivSubjectThumb.setImageDrawable(null);
		}
		tag.tvTitle.setText(vo.getCourseName());
		tag.tvContent.setText(vo.getIntroduction());
		tag.pbStudying.setVisibility(View.VISIBLE);
		tag.tvTrainProgress.setVisibility(View.VISIBLE);
		tag.pbStudying.setProgress(vo.getLearnProgress());
		tag.tvTrainProgress.setText(vo.getLearnProgress() + "%");
		tag.tvTimeLine.setVisibility(View.GONE);
		tag.ivSubjectThumbFlag.setVisibility(View.GONE);
		tag.ivCheck.setVisibility(View.GONE);
		tag.tvStartEndFlag.setVisibility(View.GONE);
		tag.ivSubjectNew.setVisibility(View.GONE);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putLong("releaseId", vo.getReleaseId());
				bundle.putLong("courseId", vo.getCourseId());
				TransitionUtil.startActivityForResult(activity, ObligateSubjectDetailActivity.class, bundle, REQUEST_SUBJECT_DETAIL);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView ivCheck;
		ImageView ivSubjectThumb;
		ImageView ivSubjectThumbFlag;
		TextView tvTitle;
		TextView tvContent;
		TextView tvStartEndFlag;
		TextView tvTimeLine;
		ProgressBar pbStudying;
		TextView tvTrainProgress;
		View ivSubjectNew;
	}
}
