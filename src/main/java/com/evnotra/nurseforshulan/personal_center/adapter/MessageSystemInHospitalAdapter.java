/*
 * Shows in-hospital system push messages in a list, newest first, and handles their taps and a
 * batch edit mode. The constructor takes the caller's list and sorts it with OrderByTime.
 * notifyDataSetChanged sorts again on every refresh, so each batch change or checkbox tap ends
 * with a re-sort and a rebind. getView chooses each row's look and tap behavior from the message's
 * flags: clickable rows open a course review screen or first fetch details over HTTP, while in
 * edit mode non-clickable rows toggle their checked flag instead. The id getters then turn those
 * flags into comma-joined id strings for batch requests.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.MsgDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.CourseReviewActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.evnotra.nurseforshulan.vo.enums.BusinessPushMessageType;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageSystemInHospitalAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * Endpoint that returns one message's full detail by id; it is posted to when a clickable row
	 * of any type other than CLASS_CHECK is tapped.
	 */
	private String GET_MSG_DETAIL = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX
			+ "/businessRecevicePushMessage/find/byId";
	private String UPDATE_MSG_READ_STATUS = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX
			+ "/businessRecevicePushMessage/updateReadStatus";
	private List<BusinessReceivePushMessage> data = new ArrayList<>();
	/**
	 * Holds the type badge background of the last row bound; getView reassigns it on every call,
	 * so it only ever refers to the row drawn most recently.
	 */
	private GradientDrawable gdTvMsgType;
	private int itemWidth;// Item的宽度
	private int itemHeight;// Item的高度

	public MessageSystemInHospitalAdapter(BaseActivity activity, List<BusinessReceivePushMessage> data) {
		this.activity = activity;

		// The image width is the screen width minus BaseUtil.dip2px(activity, 48), and the height
		// keeps a 540:300 ratio using integer division, so a width of 936 px gives 936 * 300 / 540
		// = 520 px.
		itemWidth = BaseUtil.getScreenWidth(activity) - BaseUtil.dip2px(activity, 48);
		itemHeight = itemWidth * 300 / 540;

		// When data is null, the empty list created at the field stays in place and getCount
		// returns 0; otherwise the adapter keeps the caller's own list object and sorts it in
		// place, which reorders it for the caller too.
		if (data != null) {
			LogUtils.e("未排序");
			LogUtils.e(data);
			this.data = data;
			sort();
			LogUtils.e("已排序");
			LogUtils.e(data);
		}
	}

	/**
	 * Sorts data in place with OrderByTime wrapped in a Guava Ordering; the wrapper adds no
	 * ordering rule of its own.
	 */
	private void sort() {
		Ordering<BusinessReceivePushMessage> mixedOrdering = Ordering.from(new OrderByTime());
		Collections.sort(data, mixedOrdering);
	};

	/**
	 * Sorts before every refresh, so items changed through getData or the batch methods show
	 * newest first again.
	 */
	@Override
	public void notifyDataSetChanged() {
		sort();
		super.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position and vo are final because the click listeners below capture them.
		final BusinessReceivePushMessage vo = data.get(position);
		final ViewHolder holder;
		// Each row is inflated once and its child views are cached in a ViewHolder stored as the
		// tag; recycled rows reuse it, so every branch below must reset each view it touches.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg_system, null);
			holder.ll_msg_block = (LinearLayout) convertView.findViewById(R.id.ll_msg_block);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.tv_msg_type = (TextView) convertView.findViewById(R.id.tv_msg_type);
			holder.tv_upload_name = (TextView) convertView.findViewById(R.id.tv_upload_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_msg_no_read = (ImageView) convertView.findViewById(R.id.iv_msg_no_read);
			holder.iv_msg_checkbox = (ImageView) convertView.findViewById(R.id.iv_msg_checkbox);
			holder.tv_msg_read = (TextView) convertView.findViewById(R.id.tv_msg_read);
			holder.tv_msg_no_read = (TextView) convertView.findViewById(R.id.tv_msg_no_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(vo.getTitle());

		// Content where containsRegex is false is fixed at exactly two lines; other content may
		// grow to any number of lines.
		if (!vo.containsRegex()) {
			holder.tv_content.setLines(2);
		} else {
			holder.tv_content.setMaxLines(Integer.MAX_VALUE);
		}
		holder.tv_content.setText(vo.getFormatContent());
		holder.tv_msg_type.setText(vo.getTypeName());
		// mutate() gives this view its own drawable state, so recoloring its badge leaves other
		// rows that share the background resource unchanged; the type's color string must be valid
		// for Color.parseColor, which throws IllegalArgumentException otherwise.
		gdTvMsgType = (GradientDrawable) holder.tv_msg_type.getBackground().mutate();
		gdTvMsgType.setColor(Color.parseColor(vo.getType().getColor()));
		// Only CLASS_CHECK messages show the uploader's name; the name is hidden for other types
		// so a recycled row keeps no stale name.
		if (BusinessPushMessageType.CLASS_CHECK.equals(vo.getType())) {
			holder.tv_upload_name.setVisibility(View.VISIBLE);
			holder.tv_upload_name.setText(vo.getMsgFromName());
		} else {
			holder.tv_upload_name.setVisibility(View.GONE);
		}

		if (vo.isClickable()) {
			holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.bg_msg_center_system_block_clickable));
			holder.ll_msg_block.setClickable(true);
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.ll_msg_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Course review messages open CourseReviewActivity directly with the resource
					// id, list position, uploader name and upload time formatted with
					// DateUtil.DEFAULT_PATTERN.
					if (BusinessPushMessageType.CLASS_CHECK.equals(vo.getType())) {
						Bundle bundle = new Bundle();
						bundle.putLong("id", vo.getResource());
						bundle.putInt("position", position);
						bundle.putString("uploadName", vo.getMsgFromName());
						bundle.putString("createTime", DateUtil.formatDate(DateUtil.DEFAULT_PATTERN, vo.getUploadTime()));
						TransitionUtil.startActivity(activity, CourseReviewActivity.class, bundle);
					} else {
						// 查询详情接口
						activity.showLoading2("");
						// The loading dialog is dismissed in both callbacks; the detail screen
						// opens only when the result reports success, and a failed request or an
						// unsuccessful result shows the same toast.
						Map<String, String> params = ImmutableMap.of("id", String.valueOf(vo.getId()));
						HttpUtil.sendPostRequest(activity, GET_MSG_DETAIL, params, false,
								new HttpStringCallback<String>() {
									@Override
									public void onFailed(HttpException exception, String msg) {
										activity.dismissProgressDialog();
										activity.showToast("数据获取错误，无法打开");
									}

									@Override
									public void onSucceed(BaseResult result) {
										activity.dismissProgressDialog();
										if (result.isSuccess()) {
											// The response becomes a full message object, and its
											// decorated content, not the list's formatted content,
											// goes to MsgDetailActivity with the title and
											// position.
											BusinessReceivePushMessage detailVO = result
													.toObject(BusinessReceivePushMessage.class);
											Bundle bundle = new Bundle();
											bundle.putString("title", detailVO.getTitle());
											bundle.putString("content", detailVO.getDecorateContent());
											bundle.putInt("position", position);
											TransitionUtil.startActivity(activity, MsgDetailActivity.class, bundle);
										} else {
											activity.showToast("数据获取错误，无法打开");
										}
									}
								});
					}
				}
			});
		} else {
			// Non-clickable rows get the unclickable background, hide the bottom bar and ignore
			// taps unless the edit-mode block below enables them.
			holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.bg_msg_center_system_block_unclickable));
			holder.ll_msg_block.setClickable(false);
			holder.ll_bottom.setVisibility(View.GONE);
		}

		holder.tv_datetime.setText(DateUtil.formatDate(DateUtil.TIMESTAMP_PATTERN, vo.getCreateTime()));
		// A row with a book image sizes the image view to itemWidth by itemHeight with an 8 px top
		// margin (setMargins takes pixels) and loads GET_IMAGE_PREFIX plus the image path;
		// otherwise the view is hidden.
		if (!BaseUtil.isEmpty(vo.getBookImage())) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			params.setMargins(0, 8, 0, 0);
			holder.iv_img.setLayoutParams(params);
			holder.iv_img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getBookImage(), holder.iv_img);
		} else {
			holder.iv_img.setVisibility(View.GONE);
		}
		// In edit mode every row shows the checkbox, but only non-clickable rows are rewired: they
		// take the clickable background, or the no-read variant when readStatus is 0, and a tap
		// flips checked and calls notifyDataSetChanged so the list re-sorts and the checkbox
		// redraws.
		if (vo.isInEdit()) {
			holder.iv_msg_checkbox.setVisibility(View.VISIBLE);
			if (!vo.isClickable()) {
				holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.bg_msg_center_system_block_clickable));
				if (vo.getReadStatus() == 0) {
					holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.bg_msg_center_system_block_clickable_no_read));
				}
				holder.ll_msg_block.setClickable(true);
				holder.ll_msg_block.setOnClickListener(new View.OnClickListener() {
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
				// Returning false leaves the long press unconsumed.
				holder.ll_msg_block.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
			}

			// The checkbox image follows the checked flag on every bind.
			if (vo.isChecked()) {
				holder.iv_msg_checkbox.setBackgroundResource(R.drawable.rectangle_check_icon1);
			} else {
				holder.iv_msg_checkbox.setBackgroundResource(R.drawable.rectangle_uncheck_icon1);
				Drawable left = activity.getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			}
		} else {
			holder.iv_msg_checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_msg_block;
		LinearLayout ll_bottom;
		ImageView iv_img;
		TextView tv_datetime;
		TextView tv_msg_type;// 消息类型
		TextView tv_upload_name;// 上传者姓名
		TextView tv_title;
		TextView tv_content;

		ImageView iv_msg_no_read;
		ImageView iv_msg_checkbox;

		TextView tv_msg_read;
		TextView tv_msg_no_read;
	}

	/**
	 * Sorts by creation time, newest first: lhs at 2000 ms against rhs at 1000 ms gives -1, so lhs
	 * comes first. Equal times give 0, and Collections.sort is stable, so those keep their order.
	 * A null createTime throws NullPointerException.
	 */
	private class OrderByTime implements Comparator<BusinessReceivePushMessage> {
		@Override
		public int compare(BusinessReceivePushMessage lhs, BusinessReceivePushMessage rhs) {
			int flag = 0;
			if (lhs.getCreateTime().getTime() > rhs.getCreateTime().getTime()) {
				flag = -1;
			} else if (lhs.getCreateTime().getTime() < rhs.getCreateTime().getTime()) {
				flag = 1;
			}
			return flag;
		}
	}

	private class OrderByStatus implements Comparator<BusinessReceivePushMessage> {
		@Override
		public int compare(BusinessReceivePushMessage lhs, BusinessReceivePushMessage rhs) {
			return lhs.getReadStatus() - rhs.getReadStatus();
		}
	}

	private float downX;
	private float downY;

	/**
	 * 批量操作
	 */
	public void changeAllClickStatus(boolean click) {
		for (BusinessReceivePushMessage vo : data) {
			vo.setClickable(click);
		}
		notifyDataSetChanged();
	}

	/**
	 * 批量操作
	 */
	public void changeAllEditStatus(boolean inEdit) {
		if (!BaseUtil.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setInEdit(inEdit);
				if (!inEdit) {
					changeAllCheckStatus(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 批量操作
	 */
	public void changeAllCheckStatus(boolean checked) {
		for (BusinessReceivePushMessage vo : data) {
			vo.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	/**
	 * 批量操作
	 */
	public String getDeleteMsgId() {
		StringBuilder sb = new StringBuilder();
		List<Long> idList = new ArrayList<>();
		for (BusinessReceivePushMessage vo : data) {
			if (vo.isChecked()) {
				idList.add(vo.getId());
			}
		}
		return Joiner.on(",").appendTo(sb, idList).toString();
	}

	/**
	 * 批量操作
	 */
	public String getReadMsgId() {
		StringBuilder sb = new StringBuilder();
		List<Long> idList = new ArrayList<>();
		for (BusinessReceivePushMessage vo : data) {
			if (vo.getReadStatus() == 0) {
				idList.add(vo.getId());
			}
		}
		return Joiner.on(",").appendTo(sb, idList).toString();
	}

	/**
	 * Returns the live list, not a copy; after changing it, call notifyDataSetChanged so it is
	 * sorted and drawn again.
	 */
	public List<BusinessReceivePushMessage> getData() {
		return data;
	}
}
