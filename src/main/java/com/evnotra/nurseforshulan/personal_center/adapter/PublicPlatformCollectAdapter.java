/*
 * Turns a list of CourseCollection records into rows of the public_platform_item layout, showing
 * course name, hospital, price, averaged expert score, review text and a row of expert avatars.
 * Each row has two modes. In edit mode, taken from the fragment and stored on each record, a tap
 * toggles the record's checked flag and a checkbox is shown. Otherwise a tap opens the course
 * detail screen. Callers switch modes and bulk-check rows through changeAllEditStatus and
 * changeAllCheckStatus, and read the checked ids with getDeleteMsgId.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.activity.PublicCourseDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.personal_center.fragment.MyCollectBaseFragment;
import com.evnotra.nurseforshulan.ui.view.RoundImageView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.CourseCollection;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.evnotra.nurseforshulan.vo.Hospital;
import com.google.common.base.Joiner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PublicPlatformCollectAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, so the adapter holds the caller's list itself; changes
	 * made to it show after notifyDataSetChanged.
	 */
	private List<CourseCollection> data = new ArrayList<CourseCollection>();
	private MyCollectionActivity activity;
	private MyCollectBaseFragment fragment;

	public PublicPlatformCollectAdapter(MyCollectionActivity activity, MyCollectBaseFragment fragment, List<CourseCollection> data) {
		this.activity = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Fetched before the holder is set up because the click listeners below capture it and
		// change its flags.
		final CourseCollection vo = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.public_platform_item, null);

			holder.rlCourse = (LinearLayout) convertView.findViewById(R.id.rl_course);
			holder.ivCourse = (ImageView) convertView.findViewById(R.id.course_img);

			holder.tvDiseaseName = (TextView) convertView.findViewById(R.id.tv_diseaseName);
			holder.tvAddressName = (TextView) convertView.findViewById(R.id.tv_addressName);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tvCoursePrice = (TextView) convertView.findViewById(R.id.tv_course_price);
			holder.progressScore = (ProgressBar) convertView.findViewById(R.id.progress_score);
			holder.tvExpertDescription = (TextView) convertView.findViewById(R.id.tv_expertDescription);
			holder.llExpertHead = (LinearLayout) convertView.findViewById(R.id.ll_expertHead);
			holder.rlExpertHead = (RelativeLayout) convertView.findViewById(R.id.rl_expertHead);
			
			holder.llCourseItem = (LinearLayout) convertView.findViewById(R.id.ll_course_item);
			holder.ivCollectCheckbox = (ImageView) convertView.findViewById(R.id.iv_collect_checkbox);

			// The holder is cached in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCoursePrice.setText(String.valueOf(vo.getPrice()));
		holder.tvDiseaseName.setText(vo.getClassName());
		// A null hospital name is replaced with blank text, so a recycled row does not keep the
		// previous record's hospital.
		if (vo.getHospitalName() != null) {
			String hospitalName = vo.getHospitalName();
			holder.tvAddressName.setText(hospitalName);
		} else {
			holder.tvAddressName.setText("");
		}
		// One decimal with at least one integer digit: a score of 4.56 shows as "4.6分" and 0.3 as
		// "0.3分".
		DecimalFormat df = new DecimalFormat("##0.0");
		holder.tvScore.setText(df.format(vo.getExpertAverageScore()) + "分");
		ImageLoader.getInstance().displayImage(
				Constants.GET_IMAGE_PREFIX + vo.getBookImage(), holder.ivCourse);

		// The bar gets the score truncated to an int, so 4.56 fills to 4.
		holder.progressScore.setProgress((int) vo.getExpertAverageScore());
		// A null or empty description shows the grey "no expert review yet" text instead of the
		// labelled review.
		if (vo.getDescription() != null && !vo.getDescription().equals("")) {
			holder.tvExpertDescription.setText(Html.fromHtml("<font color=#B7B7B7>专家点评: </font><font color=#B7B7B7>" + vo.getDescription()
					+ "</font>"));
		} else {
			holder.tvExpertDescription.setText(Html.fromHtml("<font color=#B7B7B7>暂无专家点评</font>"));
		}

		// Recycled rows still hold the previous record's avatars, so they are cleared before new
		// ones are added.
		holder.llExpertHead.removeAllViews();
		// The default nurse avatar is shown while loading, for an empty URI and on failure; images
		// are cached on disk only.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_nurse_avatar) // resource
																															// or
																															// drawable
					.showImageForEmptyUri(R.drawable.default_nurse_avatar) // resource
																															// or
																															// drawable
					.showImageOnFail(R.drawable.default_nurse_avatar) // resource
																															// or
																															// drawable
					.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();
		// With more than five ids, only the first four avatars are drawn, followed by a count
		// tile: 8 ids give four avatars and "8+".
		if (vo.getExpertImageIds() != null && vo.getExpertImageIds().size() > 5) {
			holder.rlExpertHead.setVisibility(View.VISIBLE);
			for (int j = 0; j < 4; j++) {
				RoundImageView imageHead = new RoundImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseUtil.dip2px(activity, 35),
						BaseUtil.dip2px(activity, 35));
				params.setMargins(BaseUtil.dip2px(activity, 3), 0, BaseUtil.dip2px(activity, 3), 0);
				imageHead.setLayoutParams(params);
				holder.llExpertHead.addView(imageHead);
				ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getExpertImageIds().get(j), imageHead, options);
			}
			// The count tile uses the same 35dp size and 3dp side margins as the avatars, so it
			// lines up with them.
			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(BaseUtil.dip2px(activity, 35),
					BaseUtil.dip2px(activity, 35));
			params2.setMargins(BaseUtil.dip2px(activity, 3), 0, BaseUtil.dip2px(activity, 3), 0);
			textView.setLayoutParams(params2);
			textView.setBackgroundResource(R.drawable.expert_defult_head);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setText(vo.getExpertImageIds().size() + "+");
			holder.llExpertHead.addView(textView);
		} else if (vo.getExpertImageIds() == null || vo.getExpertImageIds().size() == 0 || vo.getExpertImageIds().equals("")) {
			holder.rlExpertHead.setVisibility(View.GONE);
			Log.e("================", "bean.getExpertAssessRecords()========null========0======");
		} else {
			// Between one and five ids, every avatar is drawn.
			holder.rlExpertHead.setVisibility(View.VISIBLE);
			for (int j = 0; j < vo.getExpertImageIds().size(); j++) {
				RoundImageView imageHead = new RoundImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseUtil.dip2px(activity, 35),
						BaseUtil.dip2px(activity, 35));
				params.setMargins(BaseUtil.dip2px(activity, 3), 0, BaseUtil.dip2px(activity, 3), 0);
				imageHead.setLayoutParams(params);
				holder.llExpertHead.addView(imageHead);
				ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getExpertImageIds().get(j), imageHead, options);
			}
		}
		
		// The fragment's edit flag only ever sets the record's flag to true here; it is cleared
		// through changeAllEditStatus.
		if(fragment.isInEdit()) {
			vo.setInEdit(true);
		}
		if (vo.isInEdit()) {
			// In edit mode the item loses its side margins to make room for the checkbox.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llCourseItem.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			holder.llCourseItem.setLayoutParams(lp);
			holder.ivCollectCheckbox.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind because the view, and its old listener, may
			// come from another record.
			holder.rlCourse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vo.isChecked()) {
						vo.setChecked(false);
					} else {
						vo.setChecked(true);
					}
					notifyDataSetChanged();
				}
			});
			
			if (vo.isChecked()) {
				holder.ivCollectCheckbox.setBackgroundResource(R.drawable.rectangle_check_icon1);
			} else {
				holder.ivCollectCheckbox.setBackgroundResource(R.drawable.rectangle_uncheck_icon1);
				
				// Whenever an unchecked record is bound, the activity's select-all button is reset
				// to the unchecked icon and "select all" label.
				Drawable left = activity.getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				activity.getBtnCheck().setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
				activity.getBtnCheck().setText("  全选");
			}
		} else {
			// Outside edit mode the item gets 10dp margins on both sides.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llCourseItem.getLayoutParams();
			lp.leftMargin = CommonUtil.dip2px(activity, 10);
			lp.rightMargin = CommonUtil.dip2px(activity, 10);
			holder.llCourseItem.setLayoutParams(lp);
			holder.ivCollectCheckbox.setVisibility(View.GONE);
			holder.rlCourse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen receives an ExpertReviewClassVO built from this record's
					// fields, passed in the bundle under "expertReviewClassVO".
					ExpertReviewClassVO classVO = new ExpertReviewClassVO();
					classVO.setName(vo.getClassName());

					Hospital hos = new Hospital();
					hos.setName(vo.getHospitalName());
					classVO.setHospital(hos);

					classVO.setExpertAverageScore(vo.getExpertAverageScore());
					classVO.setId(vo.getId());

					classVO.setVersionId(vo.getVersionId());
					classVO.setUploadName(vo.getCreateName());
					classVO.setPrice(vo.getPrice());
					// "1" tells the detail screen that it was opened from the collection list.
					classVO.setFromCollect("1");
					Bundle bundle = new Bundle();
					bundle.putSerializable("expertReviewClassVO", classVO);
					TransitionUtil.startActivity(activity, PublicCourseDetailActivity.class, bundle);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Sets every record's edit flag and redraws the list. Leaving edit mode also unchecks every
	 * record. An empty list only triggers the redraw.
	 */
	public void changeAllEditStatus(boolean inEdit) {
		if (!BaseUtil.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setInEdit(inEdit);
				if(!inEdit) {
					changeAllCheckStatus(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets every record's checked flag and redraws, for select-all or clear-all.
	 */
	public void changeAllCheckStatus(boolean checked) {
		if (!BaseUtil.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setChecked(checked);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the ids of checked records joined by commas in list order: checked ids 3 and 7 give
	 * "3,7", and none checked gives an empty string.
	 */
	public String getDeleteMsgId(){
		StringBuilder sb = new StringBuilder();
		List<Long> idList = new ArrayList<Long>();
		for(CourseCollection vo : data){
			if (vo.isChecked()) {
				idList.add(vo.getId());
			}
		}
		return Joiner.on(",").appendTo(sb, idList).toString();
	}

	/**
	 * Holds the child views found once per inflated row.
	 */
	class ViewHolder {
		LinearLayout rlCourse;
		ImageView ivCourse;
		TextView tvAddressName;
		TextView tvDiseaseName;
		TextView tvScore;
		TextView tvCoursePrice;
		ProgressBar progressScore;
		TextView tvExpertDescription;
		LinearLayout llExpertHead;
		RelativeLayout rlExpertHead;
		LinearLayout llCourseItem;
		ImageView ivCollectCheckbox;
	}
}
