/*
 * Feeds a course list that mixes category header rows (layout type 0) and course rows (layout type
 * 1), grouped by course category or by training category as sortType selects. Pages of results are
 * appended through addData, which skips a header whose category code is already present, so later
 * pages keep filling the existing group. getView inflates one layout per type, binding headers
 * with the category name and courses with thumbnail, speaker, learner count and a joined badge.
 * Tapping a course row opens its detail screen.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ElectiveCouserRespVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeElectiveAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<ElectiveCouserRespVO> data = new ArrayList<ElectiveCouserRespVO>();

	/**
	 * 1 groups by course category and 2 by training category; it decides both header deduplication
	 * in addData and which name a header shows, so it should be set before data is added.
	 */
	private int sortType;

	public HomeElectiveAdapter(BaseActivity activity, List<ElectiveCouserRespVO> data) {
		this.activity = activity;
		if (!BaseUtil.isEmpty(data)) {
			this.data.addAll(data);
		}
	}

	public void setSortType(int sortType){
		this.sortType = sortType;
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

	/**
	 * Two view types let the list recycle header views and course views separately, so a reused
	 * view always carries the holder fields its type needs.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The layout type is used directly as the view type, so each item must report 0 or 1.
		return getItem(position).getLayoutType();
	}

	/**
	 * Appends without refreshing, so the caller calls notifyDataSetChanged afterwards; course rows
	 * are always appended.
	 */
	public void addData(List<ElectiveCouserRespVO> vos){
		if(BaseUtil.isEmpty(vos)){
			return;
		}
		for (ElectiveCouserRespVO newVo : vos){
			if (newVo.getLayoutType() == 0) {
				// skip a category header that is already present
				boolean isSame = false;
				for (int i = 0; i < data.size(); i++) {
					ElectiveCouserRespVO oldVo = data.get(i);
					// Example: with sortType 1 and a header for course category code "A" already
					// in the list, a new header with code "A" is dropped and the courses after it
					// extend the existing group. With a sortType other than 1 or 2, no header is
					// ever treated as a duplicate.
					if(sortType == 1){
						if(oldVo.getLayoutType()==0 && oldVo.getCourseClassifyCode().equals(newVo.getCourseClassifyCode())){
							isSame = true;
							break;
						}
					}else if(sortType == 2){
						if(oldVo.getLayoutType()==0 && oldVo.getTrainClassifyCode().equals(newVo.getTrainClassifyCode())){
							isSame = true;
							break;
						}
					}
				}
				if(!isSame){
					data.add(newVo);
				}
			} else {
				data.add(newVo);
			}
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		final ElectiveCouserRespVO vo = data.get(position);
		if (view == null) {
			holder = new ViewHolder();
			// Only the fields for this row's layout type are filled; the other type's fields stay
			// null.
			if (vo.getLayoutType() == 0) {
				view = LayoutInflater.from(activity).inflate(R.layout.item_train_subject_type1, null);
				holder.tvSortName = (TextView) view.findViewById(R.id.tv_sort_name);
			} else if (vo.getLayoutType() == 1) {
				view = LayoutInflater.from(activity).inflate(R.layout.item_elective_subject_type2, null);
				holder.ivElectiveSubjectThumb = (ImageView) view.findViewById(R.id.iv_elective_subject_thumb);
				holder.tvSubjectTitle = (TextView) view.findViewById(R.id.tv_subject_title);
				holder.tvSubjectContent = (TextView) view.findViewById(R.id.tv_subject_content);
				holder.tvElectiveKeynoteSpeaker = (TextView) view.findViewById(R.id.tv_elective_keynote_speaker);
				holder.tvLearnNumber = (TextView) view.findViewById(R.id.tv_learn_number);
				holder.tvAddLearnFlag = (TextView) view.findViewById(R.id.tv_add_learn_flag);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Any sortType other than 1 shows the training category name.
		if (vo.getLayoutType() == 0) {
			if (sortType == 1) {
				holder.tvSortName.setText(vo.getCourseClassifyValue());
			} else if (sortType == 2) {
				holder.tvSortName.setText(vo.getTrainClassifyValue());
			}else {
				holder.tvSortName.setText(vo.getTrainClassifyValue());
			}
		} else if (vo.getLayoutType() == 1) {

			if (vo.getLevel() == 1) {
				holder.ivElectiveSubjectThumb.setImageResource(R.drawable.subject_level_dept);
			} else if (vo.getLevel() == 2) {
				holder.ivElectiveSubjectThumb.setImageResource(R.drawable.subject_level_hspt);
			} else {
				if(!BaseUtil.isEmpty(vo.getCover()) && vo.getCover().startsWith("http")){
					ImageLoader.getInstance().displayImage(vo.getCover(), holder.ivElectiveSubjectThumb);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.ivElectiveSubjectThumb);
					holder.ivElectiveSubjectThumb.setImageDrawable(null);
				}
			}
			holder.tvSubjectTitle.setText(vo.getCourseName());

			// The speaker line is filled on every bind, so a recycled row shows its own course's
			// speaker. The learner count text is set regardless but is hidden at 0.
			holder.tvElectiveKeynoteSpeaker.setText("主讲人：" + vo.getLecturerName());
			if (vo.getLearnNum() > 0) {
				holder.tvLearnNumber.setVisibility(View.VISIBLE);
			} else {
				holder.tvLearnNumber.setVisibility(View.GONE);
			}
			holder.tvLearnNumber.setText(vo.getLearnNum() + "人已学习");

			// Joined courses show the introduction on one line beside the joined badge; others get
			// two lines and no badge.
			if (vo.getJoinLearnFlag() == 1) {
				holder.tvSubjectContent.setLines(1);
				holder.tvSubjectContent.setText(vo.getIntroduction());
				holder.tvAddLearnFlag.setVisibility(View.VISIBLE);
			} else {
				holder.tvSubjectContent.setLines(2);
				holder.tvSubjectContent.setText(vo.getIntroduction());
				holder.tvAddLearnFlag.setVisibility(View.GONE);
			}

			// Only course rows get a click listener, and the separate view types keep a header
			// from reusing a course view. The detail screen receives trainType 2 and the item's
			// own joinLearnFlag.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putLong("courseId", vo.getCourseId());
					bundle.putLong("releaseId", vo.getReleaseId());
					bundle.putInt("joinLearnFlag", vo.getJoinLearnFlag());
					bundle.putInt("trainType", 2);
					TransitionUtil.startActivity(activity, TrainCourseDetailActivity.class, bundle);
				}
			});
		}
		return view;
	}

	/**
	 * Holds child views for both layouts; a given instance only has the fields of the layout it
	 * was created for.
	 */
	private class ViewHolder {
		TextView tvSortName;

		ImageView ivElectiveSubjectThumb;
		TextView tvSubjectTitle;
		TextView tvSubjectContent;
		TextView tvElectiveKeynoteSpeaker;
		TextView tvLearnNumber;
		TextView tvAddLearnFlag;
	}
}
