/*
 * Binds training push messages to item_msg_train rows that show a time, an optional course image
 * and text. The detail bar appears only when a message has a nonzero release id. Tapping it opens
 * HomeExamnationActivity with no extras, so nothing about the tapped message is passed on.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ReceivePushTrainMessagesVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageTestAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ReceivePushTrainMessagesVO> data = new ArrayList<>();

	/**
	 * Keeps the caller's list as is, without copying or sorting; it must not be null, because
	 * getCount calls size() on it.
	 */
	public MessageTestAdapter(BaseActivity activity, List<ReceivePushTrainMessagesVO> data) {
		this.activity = activity;
		this.data = data;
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

	public List<ReceivePushTrainMessagesVO> getData() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReceivePushTrainMessagesVO vo = data.get(position);
		// Child views are looked up once per inflated row and cached as the view tag for recycled
		// rows.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg_train, null);
			holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.ivCourseImg = (ImageView) convertView.findViewById(R.id.iv_course_img);
			holder.tvCourseDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
			holder.llBottomDetail = (LinearLayout) convertView.findViewById(R.id.ll_bottom_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each view is set on every bind, including hiding the image and the bar, so a recycled
		// row never shows the previous message's values.
		holder.tvDateTime.setText(DateUtil.formatDate(DateUtil.TIMESTAMP_PATTERN, vo.getDate()));
		if (!BaseUtil.isEmpty(vo.getBookImage())) {
			holder.ivCourseImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getBookImage(), holder.ivCourseImg);
		} else {
			holder.ivCourseImg.setVisibility(View.GONE);
		}
		holder.tvCourseDesc.setText(vo.getContent());
		// A releaseId of 0 hides the bottom bar; any other value shows it.
		if (vo.getReleaseId() != 0) {
			holder.llBottomDetail.setVisibility(View.VISIBLE);
		} else {
			holder.llBottomDetail.setVisibility(View.GONE);
		}
		// The listener does not read vo, and a hidden bar receives no taps.
		holder.llBottomDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TransitionUtil.startActivity(activity, HomeExamnationActivity.class);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tvDateTime, tvCourseDesc;
		ImageView ivCourseImg;
		LinearLayout llBottomDetail;
	}
}
