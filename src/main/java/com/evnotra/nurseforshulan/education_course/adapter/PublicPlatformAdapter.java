/*
 * Binds a list of public-platform courses to rows of a list view, one row per course. Each row
 * shows name, price, department and hospital, a cover image, a truncated score bar with a
 * one-decimal score label, an expert-review line and a strip of expert avatars. Rows are recycled
 * through a ViewHolder stored as the view tag, so every binding pass sets or clears each view.
 * Tapping a row logs a browse action and opens PublicCourseDetailActivity with the row's course
 * object passed in a Bundle.
 */
package com.evnotra.nurseforshulan.education_course.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.evnotra.nurseforshulan.ui.view.RoundImageView;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共平台课程列表适配器
 */
public class PublicPlatformAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The initial empty list is replaced by the constructor argument; the adapter then reads the
	 * caller's list object directly for both counts and rows.
	 */
	private List<ExpertReviewClassVO> list = new ArrayList<ExpertReviewClassVO>();

	public PublicPlatformAdapter(Context context, List<ExpertReviewClassVO> list) {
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
		// The row id is the course's own id, not the position.
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ExpertReviewClassVO bean = list.get(position);
		// The layout is inflated and its views are looked up only for a new row; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.public_platform_item, null);
			holder.rl_course = (LinearLayout) convertView.findViewById(R.id.rl_course);
			holder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
			holder.tv_diseaseName = (TextView) convertView.findViewById(R.id.tv_diseaseName);
			holder.tv_addressName = (TextView) convertView.findViewById(R.id.tv_addressName);
			holder.tv_coursePrice = (TextView) convertView.findViewById(R.id.tv_course_price);
			holder.progress_score = (ProgressBar) convertView.findViewById(R.id.progress_score);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_expertDescription = (TextView) convertView.findViewById(R.id.tv_expertDescription);

			holder.ll_expertHead = (LinearLayout) convertView.findViewById(R.id.ll_expertHead);
			holder.rl_expertHead = (RelativeLayout) convertView.findViewById(R.id.rl_expertHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_diseaseName.setText(bean.getName());

		// 科室名称
		String deptName = bean.getDeptName();
		// A missing price shows as "0" rather than leaving the previous row's price on a recycled
		// view.
		if (bean.getPrice() != null) {
			holder.tv_coursePrice.setText(String.valueOf(bean.getPrice()));
		} else {
			holder.tv_coursePrice.setText("0");
		}

		// 医院名称
		if (bean.getHospital() != null) {
			String hospitalName = bean.getHospital().getName();
			// With an empty department only the hospital is shown; otherwise both are joined, so
			// department "内科" and hospital "H" display as "内科 | H".
			if (deptName == null || deptName.equals("")) {
				holder.tv_addressName.setText(hospitalName);
			} else {
				holder.tv_addressName.setText(deptName + " | " + hospitalName);
			}
		} else {
			// Clearing the text here stops a recycled row from keeping another course's hospital.
			holder.tv_addressName.setText("");
		}

		ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getImageId(), holder.course_img);

		// The listener is set again on every bind so that it captures this position's course and
		// not the one the recycled view last showed.
		holder.rl_course.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AliyunLogUtil.sendBrowseActionInAdapter("20108");

				Bundle bundle = new Bundle();
				bundle.putSerializable("expertReviewClassVO", bean);
				Log.e("=公共课程列表页=11111=", "==editAssessFlag===" + bean.getEditAssessFlag() + "====versionId=" + bean.getVersionId());
				// The detail screen reads the course from the key "expertReviewClassVO".
				TransitionUtil.startActivity(context, PublicCourseDetailActivity.class, bundle);
			}
		});
		// The cast drops the fraction, so an average of 4.73 sets the bar to 4, while the label
		// below keeps one decimal.
		holder.progress_score.setProgress((int) bean.getExpertAverageScore());

		// The pattern keeps at least one integer digit and exactly one decimal, so 4.73 becomes
		// "4.7分" and 0 becomes "0.0分".
		DecimalFormat df = new DecimalFormat("##0.0");
		holder.tv_score.setText(df.format(bean.getExpertAverageScore()) + "分");

		// Without a description a grey placeholder line is shown; otherwise the description
		// follows a grey prefix.
		if (BaseUtil.isEmpty(bean.getDescription())) {
			holder.tv_expertDescription.setText(Html.fromHtml("<font color=#B7B7B7>暂无专家点评</font>"));
		} else {
			holder.tv_expertDescription.setText(Html.fromHtml("<font color=#B7B7B7>专家点评: </font>" + "<font color=#B7B7B7>" + bean.getDescription() + "</font>"));
		}

		// The avatar strip is rebuilt on every bind, so views added for a previously shown course
		// are removed first.
		holder.ll_expertHead.removeAllViews();

		// Avatars show the default nurse image while loading, for an empty URI and on failure;
		// they are cached on disk but not in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_nurse_avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_nurse_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_nurse_avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayImageOption对象

		// With more than five reviews, only the first four avatars are drawn, followed by a count
		// badge; 7 reviews give four heads and a badge reading "7+".
		if (bean.getExpertAssessRecords() != null && bean.getExpertAssessRecords().size() > 5) {
			holder.rl_expertHead.setVisibility(View.VISIBLE);
			for (int i = 0; i < 4; i++) {
				RoundImageView imageHead = new RoundImageView(context);
				// Each avatar is 35dp square with 3dp of space on each side, converted to pixels
				// for the current screen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseUtil.dip2px(context, 35), BaseUtil.dip2px(context, 35));
				params.setMargins(BaseUtil.dip2px(context, 3), 0, BaseUtil.dip2px(context, 3), 0);
				imageHead.setLayoutParams(params);
				holder.ll_expertHead.addView(imageHead);
				ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getExpertAssessRecords().get(i).getExpertImageId(), imageHead, options);
			}
			TextView textView = new TextView(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(BaseUtil.dip2px(context, 35), BaseUtil.dip2px(context, 35));
			params2.setMargins(BaseUtil.dip2px(context, 3), 0, BaseUtil.dip2px(context, 3), 0);
			textView.setLayoutParams(params2);
			textView.setBackgroundResource(R.drawable.expert_defult_head);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			// The badge shows the full review count, not the number of reviews left out.
			textView.setText(bean.getExpertAssessRecords().size() + "+");
			holder.ll_expertHead.addView(textView);

		} else if (bean.getExpertAssessRecords() != null && bean.getExpertAssessRecords().size() != 0 && !bean.getExpertAssessRecords().equals("")) {
			holder.rl_expertHead.setVisibility(View.VISIBLE);
			for (int i = 0; i < bean.getExpertAssessRecords().size(); i++) {
				RoundImageView imageHead = new RoundImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseUtil.dip2px(context, 35), BaseUtil.dip2px(context, 35));
				params.setMargins(BaseUtil.dip2px(context, 3), 0, BaseUtil.dip2px(context, 3), 0);
				imageHead.setLayoutParams(params);
				holder.ll_expertHead.addView(imageHead);
				ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + bean.getExpertAssessRecords().get(i).getExpertImageId(), imageHead, options);
			}
		} else {
			// With no reviews the whole avatar area is hidden, so a recycled row does not show an
			// empty strip.
			holder.rl_expertHead.setVisibility(View.GONE);
			Log.e("================", "bean.getExpertAssessRecords()========null========0======");
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		ImageView course_img;
		TextView tv_diseaseName, tv_addressName, tv_coursePrice, tv_score, tv_expertDescription;

		ProgressBar progress_score;
		LinearLayout rl_course, ll_expertHead;
		RelativeLayout rl_expertHead;
	}

}
