/*
 * Backs the "my learning" course list in its select-and-delete mode, where each row shows a
 * course's thumbnail, title, introduction, study progress and a check icon. Check state lives on
 * the ElectiveCouserRespVO items themselves, so checkAllItems, the per-row check icon and
 * getCheckIds all read and write the same flags. After each change the adapter refreshes. Every
 * row bind pushes the "all checked" result into the activity's select-all switch, and
 * checkItemsByPaperId recolors the activity's delete button by whether anything is checked.
 * Tapping a row's body opens the course detail screen for a result.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.training.elective.activity.BeLearningActivity;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ElectiveCouserRespVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的学习点击编辑按钮的页面Adapter
 */
public class BeLearningAdapter extends BaseAdapter {

	private BeLearningActivity activity;
	/**
	 * Items are copied into this adapter-owned list, so later changes to the caller's list do not
	 * reach the rows; a null or empty argument leaves it empty.
	 */
	private List<ElectiveCouserRespVO> data = new ArrayList<ElectiveCouserRespVO>();

	public BeLearningAdapter(BeLearningActivity activity, List<ElectiveCouserRespVO> data) {
		this.activity = activity;
		if (!BaseUtil.isEmpty(data)) {
			this.data.addAll(data);
		}
	}

	public List<ElectiveCouserRespVO> getData() {
		return data;
	}

	/**
	 * Finds the first item whose releaseId matches, copies only the read flag and progress from
	 * the replacement, refreshes once and stops; with no match nothing changes and no refresh
	 * happens.
	 */
	public void replaceOneItem(ElectiveCouserRespVO replace) {
		if (BaseUtil.isEmpty(data)) {
			return;
		}
		for (ElectiveCouserRespVO vo : data) {
			if (replace.getReleaseId() == vo.getReleaseId()) {
				vo.setReadFlag(replace.getReadFlag());
				vo.setProgress(replace.getProgress());
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ElectiveCouserRespVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		final ElectiveCouserRespVO vo = data.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_train_subject_type2, null);
			holder.ivCheck = (ImageView) view.findViewById(R.id.iv_check);
			holder.llCourseDetail = (LinearLayout) view.findViewById(R.id.ll_course_detail);
			holder.ivSubjectNew = view.findViewById(R.id.iv_subject_new);
			holder.ivSubjectThumb = (ImageView) view.findViewById(R.id.iv_subject_thumb);
			holder.ivSubjectThumbFlag = (ImageView) view.findViewById(R.id.iv_subject_thumb_flag);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.pbStudying = (ProgressBar) view.findViewById(R.id.pb_studying);
			holder.tvTrainProgress = (TextView) view.findViewById(R.id.tv_train_progress);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The check icon is hidden while the activity reports edit mode and shown otherwise; this
		// is reapplied on every bind because rows are recycled.
		if(activity.isEdit()){
			holder.ivCheck.setVisibility(View.GONE);
		}else {
			holder.ivCheck.setVisibility(View.VISIBLE);
		}

		// Both markers are cleared on each bind so a recycled row never keeps one.
		holder.ivSubjectNew.setVisibility(View.GONE);
		holder.ivSubjectThumbFlag.setVisibility(View.GONE);
		
		// Level 1 and level 2 courses use fixed drawables; other levels load the cover only when
		// it starts with "http".
		if (vo.getLevel() == 1) {
			holder.ivSubjectThumb.setImageResource(R.drawable.subject_level_dept);
		} else if (vo.getLevel() == 2) {
			holder.ivSubjectThumb.setImageResource(R.drawable.subject_level_hspt);
		} else {
			if(!BaseUtil.isEmpty(vo.getCover()) && vo.getCover().startsWith("http")){
				ImageLoader.getInstance().displayImage(vo.getCover(), holder.ivSubjectThumb);
			} else {
				// Cancelling the pending load stops an image requested for the row's previous
				// course from landing here after the view is reused, and clearing the drawable
				// hides the old picture.
				ImageLoader.getInstance().cancelDisplayTask(holder.ivSubjectThumb);
				holder.ivSubjectThumb.setImageDrawable(null);
			}
		}
		holder.tvTitle.setText(vo.getCourseName());
		holder.tvContent.setText(vo.getIntroduction());
		// The percent formatter multiplies by 100 and drops decimals, with at most three integer
		// digits so "100%" still fits.
		NumberFormat num = NumberFormat.getPercentInstance();
		num.setMaximumIntegerDigits(3);// 小数点前保留几位
		num.setMaximumFractionDigits(0);// 小数点后保留几位
		// Progress is a fraction: 0.456 gives a bar value of 45, since the cast truncates, while
		// the formatter rounds the same value to "46%".
		int studyProgress = (int) (vo.getProgress() * 100.0);
		holder.pbStudying.setProgress(studyProgress);
		holder.tvTrainProgress.setText(num.format(vo.getProgress()));

		if (vo.isCheck()) {
			holder.ivCheck.setImageResource(R.drawable.circle_check_icon2_big);
		} else {
			holder.ivCheck.setImageResource(R.drawable.circle_check_icon1_big);
		}

		// The listener captures this row's vo and asks for the opposite of its current check
		// state; checkItemsByPaperId applies it and refreshes the list.
		holder.ivCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkItemsByPaperId(!vo.isCheck(), vo.getReleaseId());
			}
		});

		// Reevaluated on every bind so the select-all switch follows the current flags after any
		// refresh; it is on only when no item is unchecked.
		activity.getBtnSwitch().setCheck(checkAllBtnTrue());

		holder.llCourseDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putLong("courseId", vo.getCourseId());
				bundle.putLong("releaseId", vo.getReleaseId());
				bundle.putInt("joinLearnFlag", 1);
				// Request code 101 lets the activity tell this result apart, and joinLearnFlag is
				// passed as 1 for every row.
				TransitionUtil.startActivityForResult(activity, TrainCourseDetailActivity.class, bundle, 101);
				AliyunLogUtil.sendBrowseActionInAdapter("4030201");
			}
		});

		return view;
	}

	/**
	 * Sets the same flag on every item and refreshes once; an empty list is left alone with no
	 * refresh.
	 */
	public void checkAllItems(boolean isCheck) {
		if (!BaseUtil.isEmpty(data)) {
			for (ElectiveCouserRespVO vo : data) {
				vo.setCheck(isCheck);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the releaseIds of checked items in list order; the same id appears more than once if
	 * several checked items share it.
	 */
	public List<Long> getCheckIds() {
		List<Long> ids = new ArrayList<Long>();
		for (ElectiveCouserRespVO vo : data) {
			if (vo.isCheck()) {
				ids.add(vo.getReleaseId());
			}
		}
		return ids;
	}

	/**
	 * Returns true for an empty list, since no item fails the check.
	 */
	private Boolean checkAllBtnTrue() {
		for (ElectiveCouserRespVO vo : data) {
			if (!vo.isCheck()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Every item with the given releaseId takes the new state, not only the tapped one; the delete
	 * button then gets the main color if at least one item is checked and the other color when
	 * none are.
	 */
	private void checkItemsByPaperId(boolean isCheck,Long releaseId) {
		if (!BaseUtil.isEmpty(data)) {
			for (ElectiveCouserRespVO vo : data) {
				if (releaseId == vo.getReleaseId()) {
					vo.setCheck(isCheck);
				}
			}
			notifyDataSetChanged();
			if(getCheckIds().size() > 0){
				((BeLearningActivity) activity).getBtnDelete().setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
			}else{
				((BeLearningActivity) activity).getBtnDelete().setBackgroundColor(activity.getResources().getColor(R.color.modify_text_color));
			}
		}
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {

		ImageView ivCheck;
		@ActionLog(currentId = "4020201")
		LinearLayout llCourseDetail;
		View ivSubjectNew;
		ImageView ivSubjectThumb;
		ImageView ivSubjectThumbFlag;
		TextView tvTitle;
		TextView tvContent;
		ProgressBar pbStudying;
		TextView tvTrainProgress;

	}
}
