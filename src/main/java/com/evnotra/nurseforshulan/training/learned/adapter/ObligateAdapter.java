/*
 * Shows courses grouped by month in a ListView: header rows (layout type 0) give a month and its
 * course count, and course rows (type 1) give a thumbnail, name, introduction and last-study date.
 * Items live in one owned list that the constructor copies into and addData extends, skipping a
 * header whose month is already listed. getView inflates one of two layouts by type, caches the
 * child views in a ViewHolder tag and rebinds the row on each call. Tapping any course opens its
 * detail screen, passing the overdue flag along without checking it.
 */
package com.evnotra.nurseforshulan.training.learned.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.LearnCouserRespVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ObligateAdapter extends BaseAdapter{
	private BaseActivity activity;
	private List<LearnCouserRespVO> data = new ArrayList<LearnCouserRespVO>();

	public ObligateAdapter(BaseActivity activity,List<LearnCouserRespVO> data) {
		this.activity = activity;
		if (!BaseUtil.isEmpty(data))
			this.data.addAll(data);
		}
	/**
	 * Appends a further page. A header whose month equals a listed header's month (null matching
	 * null) is dropped, so its courses fall under the existing header, whose count stays
	 * unchanged. Course rows are always added. Callers must call notifyDataSetChanged afterwards.
	 */
	public void addData(List<LearnCouserRespVO> extras){
		if (!BaseUtil.isEmpty(extras)){
			for (LearnCouserRespVO extra:extras){
				if (extra.getLayoutType() == 0){
					boolean isSame = false;
					for (LearnCouserRespVO exist:data){
						if (exist.getLayoutType() == 0 && TextUtils.equals(exist.getMonth(), extra.getMonth())){
							isSame = true;
							break;
						}
					}
					if (!isSame)
						data.add(extra);
				}else {
					data.add(extra);
				}
			}
		}
		}


	@Override
	public int getCount() {
		return data==null ? 0 : data.size();
	}

	@Override
	public LearnCouserRespVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The course's release id serves as the row id.
		return data.get(position).getReleaseId();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The layout type doubles as the view type, so each item's type must be 0 or 1: that is
		// the range of the two view types, and getView inflates a layout only for those two
		// values.
		return getItem(position).getLayoutType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LearnCouserRespVO vo = this.data.get(position);
		ViewHolder tag = null;
		// ListView only recycles a row of the same view type, so a reused tag already holds the
		// views this item's layout needs.
		if (convertView == null) {
			tag = new ViewHolder();
			if (vo.getLayoutType() == 0) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_train_subject_type1, null);
				tag.tvSortName = (TextView) convertView
						.findViewById(R.id.tv_sort_name);
			} else if(vo.getLayoutType() == 1){
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_train_subject, null);
				tag.ivCheck = (ImageView) convertView
						.findViewById(R.id.iv_check);
				tag.ivSubjectThumb = (ImageView) convertView
						.findViewById(R.id.iv_subject_thumb);
				tag.ivSubjectThumbFlag = (ImageView) convertView
						.findViewById(R.id.iv_subject_thumb_flag);
				tag.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				tag.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				tag.tvStartEndFlag = (TextView) convertView
						.findViewById(R.id.tv_start_end_flag);
				tag.tvTimeLine = (TextView) convertView
						.findViewById(R.id.tv_time_line);

				tag.pbStudying = (ProgressBar) convertView
						.findViewById(R.id.pb_studying);
				tag.tvTrainProgress = (TextView) convertView
						.findViewById(R.id.tv_train_progress);
				tag.ivSubjectNew = convertView.findViewById(R.id.iv_subject_new);
			}
			convertView.setTag(tag);
		} else {
			tag = (ViewHolder) convertView.getTag();
		}
		if (vo.getLayoutType() == 0) {
			// For example, month 12 with 3 courses reads "12月 (3)".
			tag.tvSortName.setText(vo.getMonth()+"月 ("+vo.getCourseNum()+")");
		} else {
				// A recycled row keeps what an earlier item left in it, so the progress, flag,
				// check, start/end and new-badge views are hidden on every bind.
				tag.tvTrainProgress.setVisibility(View.GONE);
				tag.pbStudying.setVisibility(View.GONE);
				// Levels 1 and 2 get fixed drawables; any other level loads an http cover
				// asynchronously or else clears the image.
				if (vo.getLevel() == 1) {
					tag.ivSubjectThumb.setImageResource(R.drawable.subject_level_dept);
				} else if (vo.getLevel() == 2) {
					tag.ivSubjectThumb.setImageResource(R.drawable.subject_level_hspt);
				} else if (!BaseUtil.isEmpty(vo.getCover()) && vo.getCover().startsWith("http")) {
					ImageLoader.getInstance().displayImage(vo.getCover(), tag.ivSubjectThumb);
				} else {
					// Cancelling matters on a recycled row: a load begun for its previous item
					// could finish later and show the wrong cover.
					ImageLoader.getInstance().cancelDisplayTask(tag.ivSubjectThumb);
					tag.ivSubjectThumb.setImageDrawable(null);
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String str = sdf.format(vo.getLastLearnTime());
				tag.tvTitle.setText(vo.getCourseName());
				tag.tvTimeLine.setText(str);
				tag.tvContent.setText(vo.getIntroduction());
				tag.tvTrainProgress.setText("100%");
				tag.pbStudying.setProgress(100);
				tag.ivSubjectThumbFlag.setVisibility(View.GONE);
				tag.ivCheck.setVisibility(View.GONE);
				tag.tvStartEndFlag.setVisibility(View.GONE);
				tag.ivSubjectNew.setVisibility(View.GONE);
		}
		// The listener is set on every bind because it captures this position's item; without
		// that, a recycled row would open the course it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vo.getLayoutType() == 0) return; // a month header opens no course
				// There is no overdue check here, so every course row opens the detail screen.
				Bundle bundle = new Bundle();
				bundle.putLong("releaseId",vo.getReleaseId());
				bundle.putInt("overdueFlag", vo.getOverdueFlag());
				TransitionUtil.startActivity(activity,TrainCourseDetailActivity.class,bundle);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView ivCheck;
		TextView tvSortName;
		TextView tvContent;
		ImageView ivSubjectThumb;
		ImageView ivSubjectThumbFlag;
		TextView tvTitle;
		TextView tvStartEndFlag;
		TextView tvTimeLine;

		ProgressBar pbStudying;
		TextView tvTrainProgress;

		View ivSubjectNew;
	}

}
