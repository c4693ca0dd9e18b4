/*
 * Backs a list of message-category rows: each row shows an icon chosen by its systemMsgFlag, two
 * titles, a relative time and an unread badge. A tap on a row opens a category screen, passing the
 * flag in a Bundle; flags 0 to 5 also log a browse action first. A long press opens a popup whose
 * read and delete buttons call one of four POST helpers, and flag 101 has its own pair of helpers.
 * Each helper shows a loading dialog, dismisses it in both callbacks, and on success sends a local
 * "RELOAD_MESSAGE_CENTER" broadcast so a listener can fetch fresh data and pass it to setNeedData.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterCommentActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterFlowerActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterNewContentRelease;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterSystemInHospitalActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterTestActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterTrainActivity;
import com.evnotra.nurseforshulan.ui.standard.UIDoubleLineItem;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.BeanUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ReceivePushMessageVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageCenterAdapter extends BaseAdapter {

	private BaseActivity activity;
	/**
	 * Holds the new VO instances built by setNeedData; the caller's list object itself is never
	 * stored here.
	 */
	private List<ReceivePushMessageVO> data = new ArrayList<>();

	private final DisplayImageOptions options;
	private LocalBroadcastManager manager;

	/**
	 * Both endpoints take accountId and systemMsgFlag and act on one whole category for the cached
	 * user; flag 101 uses the helpers that post to HTTP_YGY_PREFIX instead.
	 */
	private String DELETE_ALL_MSGS_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/deleteAllMessageByAccountId";
	private String SET_ALL_MSG_READ_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId";

	public MessageCenterAdapter(BaseActivity activity, List<ReceivePushMessageVO> data) {
		this.activity = activity;
		// Fetched once here so that sendReloadBroadcast can post without looking it up again.
		manager = LocalBroadcastManager.getInstance(this.activity);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_patient_avatar).showImageForEmptyUri(R.drawable.default_patient_avatar)
				.showImageOnFail(R.drawable.default_patient_avatar).build();
		// Running the copy here also sets the no-data view as soon as the adapter is built.
		setNeedData(data);
	}

	/**
	 * Clears and refills data with a fresh VO per item, filled by BeanUtil.copyProperties; an item
	 * whose copy throws is printed and skipped, so data can end up shorter than newData. newData
	 * must not be null, because the for-each would throw NullPointerException. The method does not
	 * notify the list view itself.
	 */
	public void setNeedData(List<ReceivePushMessageVO> newData){
		data.clear();
		for (ReceivePushMessageVO vo : newData) {
			ReceivePushMessageVO newVO = new ReceivePushMessageVO();
			try {
				BeanUtil.copyProperties(vo, newVO);
				data.add(newVO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Checks the copied list rather than newData, so if every copy fails the no-data view
		// shows even though input was given.
		if (BaseUtil.isEmpty(this.data))
			AbstractNoDataHandler.ViewHelper.show(activity);
		else
			AbstractNoDataHandler.ViewHelper.hide(activity);
	}

	public int getCount() {
		return data.size();
	}

	public ReceivePushMessageVO getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReceivePushMessageVO vo = getItem(position);
		ViewHolder holder;
		// Inflates and caches the child lookup only for a fresh view; a recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_center, null);
			holder.dliMsg = (UIDoubleLineItem) convertView.findViewById(R.id.dli_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only flags 0, 1, 2, 3, 5, 6 and 101 set an icon; any other flag leaves whatever image
		// the recycled view already showed.
		switch (vo.getSystemMsgFlag()) {
			case 0:// 住院
				holder.dliMsg.getLeftRoundImageView().setImageResource(R.drawable.msg_type_inhospital);
				break;
			case 1:// 系统
				holder.dliMsg.getLeftRoundImageView().setImageResource(R.drawable.msg_type_system2);
				break;
			case 2:// 鲜花
				holder.dliMsg.getLeftRoundImageView().setImageResource(R.drawable.msg_type_flower);
				break;
			case 3:// 后援团点赞评论
				holder.dliMsg.getLeftRoundImageView().setImageResource(R.drawable.msg_type_comment);
				break;
			case 5:// 培训考试
				holder.dliMsg.getLeftRoundImageView().setImageResource(R.drawable.msg_type_train);
				break;
			case 6:
				holder.dliMsg.getLeftRoundImageView().setImageResource(R.drawable.msg_type_test);
				break;
			case 101:
				holder.dliMsg.getLeftRoundImageView().setImageResource(R.drawable.msg_type_new_content_release);
				break;
		}
		holder.dliMsg.getMainHead().setText(vo.getBigtitle());
		holder.dliMsg.getSubHead().setText(vo.getTitle());
		holder.dliMsg.getRightTime().setText(DateUtil.getVisualizeTime(vo.getDate()));
		// The unread count is passed both as badge text and as a count, with the long narrowed to
		// int.
		holder.dliMsg.getRivLeftBadge().setTextAndCount(String.valueOf(vo.getNoReadNum()), (int) vo.getNoReadNum(), TextView.BufferType.NORMAL);
		// A new listener is set on every bind, replacing the one from the view's previous row, so
		// the closure always acts on this row's vo.
		holder.dliMsg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_msg_assist_content, null);
				final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams lp =
						((LinearLayout.LayoutParams)popupWindow.getContentView().findViewById(R.id.image).getLayoutParams());

				int[] location = new int[2];
				v.getLocationOnScreen(location);

				// PopupWindow needs a background drawable for outside touches to dismiss it, which
				// setOutsideTouchable relies on.
				popupWindow.setBackgroundDrawable( new ColorDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);

				int height = v.getHeight();
				int width = v.getWidth();

				contentView.findViewById(R.id.tv_read).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flag 101 goes to the content endpoint; all other flags go to the
						// account-based endpoint.
						if (vo.getSystemMsgFlag() == 101){
							readNewContentAllMsgs(vo.getSystemMsgFlag());
						} else{
							readAllMsgs(vo.getSystemMsgFlag());
						}
						// Dismissed right after the request is sent, not when it completes; the
						// loading dialog covers the wait.
						popupWindow.dismiss();
					}
				});
				contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (vo.getSystemMsgFlag() == 101){
							deleteNewContentAllMsgs(vo.getSystemMsgFlag());
						} else {
							deleteAllMsgs(vo.getSystemMsgFlag());
						}
						popupWindow.dismiss();
					}
				});

				// The y offset of -height lifts the popup from below the row to the row's top, and
				// the x offset starts it at the row's middle. Example: a 720x120 row places the
				// popup 360 px right of the row's left edge, level with its top.
				popupWindow.showAsDropDown(v,width/2,-height*1);

				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		// Flags 0 and 1 open the same screen, which tells them apart by the "systemMsgFlag" extra;
		// a flag with no branch does nothing on tap.
		holder.dliMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vo.getSystemMsgFlag() == 0) {// 住院
					AliyunLogUtil.sendBrowseActionInAdapter("30504");
					Bundle bundle = new Bundle();
					bundle.putString("systemMsgFlag", String.valueOf(vo.getSystemMsgFlag()));
					TransitionUtil.startActivity(activity, MessageCenterSystemInHospitalActivity.class, bundle);
				} else if (vo.getSystemMsgFlag() == 1) {// 系统
					AliyunLogUtil.sendBrowseActionInAdapter("30503");
					Bundle bundle = new Bundle();
					bundle.putString("systemMsgFlag", String.valueOf(vo.getSystemMsgFlag()));
					TransitionUtil.startActivity(activity, MessageCenterSystemInHospitalActivity.class, bundle);
				} else if (vo.getSystemMsgFlag() == 2) {// 鲜花
					AliyunLogUtil.sendBrowseActionInAdapter("30502");
					Bundle bundle = new Bundle();
					bundle.putString("systemMsgFlag", String.valueOf(vo.getSystemMsgFlag()));
					TransitionUtil.startActivity(activity, MessageCenterFlowerActivity.class, bundle);
				} else if (vo.getSystemMsgFlag() == 3) {// 后援团点赞评论
					AliyunLogUtil.sendBrowseActionInAdapter("30505");
					Bundle bundle = new Bundle();
					bundle.putString("systemMsgFlag", String.valueOf(vo.getSystemMsgFlag()));
					TransitionUtil.startActivity(activity, MessageCenterCommentActivity.class, bundle);
				} else if (vo.getSystemMsgFlag() == 5) {// 培训考试
					AliyunLogUtil.sendBrowseActionInAdapter("30506");
					Bundle bundle = new Bundle();
					bundle.putString("systemMsgFlag", String.valueOf(vo.getSystemMsgFlag()));
					TransitionUtil.startActivity(activity, MessageCenterTrainActivity.class, bundle);
				} else if (vo.getSystemMsgFlag() == 6) {
					Bundle bundle = new Bundle();
					bundle.putString("systemMsgFlag", String.valueOf(vo.getSystemMsgFlag()));
					TransitionUtil.startActivity(activity, MessageCenterTestActivity.class, bundle);
				} else if (vo.getSystemMsgFlag() == 101) {
					Bundle bundle = new Bundle();
					bundle.putString("systemMsgFlag", String.valueOf(vo.getSystemMsgFlag()));
					// Only flag 101 also passes the item's dt value, under the key "date".
					bundle.putString("date", vo.getDt());
					TransitionUtil.startActivity(activity, MessageCenterNewContentRelease.class, bundle);
				}
			}
		});

		// Set on every bind because recycled views move between positions; the last row gets style
		// "3", every other row gets "1".
		if (position == getCount() - 1)
			holder.dliMsg.setSplitStyle("3");
		else
			holder.dliMsg.setSplitStyle("1");

		return convertView;
	}

	/**
	 * "全部删除"本类下的消息列表
	 * @param systemMsgFlag 消息类型
	 */
	private void deleteAllMsgs(int systemMsgFlag){
		// The account id comes from CacheUtil at call time. A failed request only closes the
		// dialog, with no message; a result that is not a success shows its error text.
		activity.showLoading2("");

		Map<String, String> params = ImmutableMap.of(
				"accountId", CacheUtil.getUserId(),
				"systemMsgFlag", String.valueOf(systemMsgFlag));
		HttpUtil.sendPostRequest(activity, DELETE_ALL_MSGS_URL, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException e, String errorMsg) {
				activity.dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				activity.dismissProgressDialog();
				if (result.isSuccess())
					sendReloadBroadcast();
				else
					activity.showToast(result.getErrMsg());
			}
		});
	}

	/**
	 * "全部删除"本类下的消息列表
	 * @param systemMsgFlag 消息类型
	 */
	private void deleteNewContentAllMsgs(int systemMsgFlag){
		// Posts to the shared HTTP_YGY_PREFIX address and selects the action with the "api"
		// parameter; no accountId is sent.
		activity.showLoading2("");
		Map<String, String> params = ImmutableMap.of(
				"api", "app.delPushMess",
				"systemMsgFlag", String.valueOf(systemMsgFlag));
		HttpUtil.sendPostRequest(activity, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException e, String errorMsg) {
				activity.dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				activity.dismissProgressDialog();
				if (result.isSuccess())
					sendReloadBroadcast();
				else
					activity.showToast(result.getErrMsg());
			}
		});
	}

	/**
	 * "全部已读"本类下的消息列表
	 * @param systemMsgFlag 消息类型
	 */
	private void readAllMsgs(int systemMsgFlag){
		// Same flow as deleteAllMsgs, but marks the category read instead of deleting it.
		activity.showLoading2("");
		Map<String, String> params = ImmutableMap.of(
				"accountId", CacheUtil.getUserId(),
				"systemMsgFlag", String.valueOf(systemMsgFlag));
		HttpUtil.sendPostRequest(activity, SET_ALL_MSG_READ_URL, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException e, String errorMsg) {
				activity.dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				activity.dismissProgressDialog();
				if (result.isSuccess())
					sendReloadBroadcast();
				else
					activity.showToast(result.getErrMsg());
			}
		});
	}
	/**
	 * "全部已读"本类下的消息列表
	 * @param systemMsgFlag 消息类型
	 */
	private void readNewContentAllMsgs(int systemMsgFlag){
		// Same flow as deleteNewContentAllMsgs, but sends the read action name instead of the
		// delete one.
		activity.showLoading2("");
		Map<String, String> params = ImmutableMap.of(
				"api", "app.readPushMess",
				"systemMsgFlag", String.valueOf(systemMsgFlag));
		HttpUtil.sendPostRequest(activity, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException e, String errorMsg) {
				activity.dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				activity.dismissProgressDialog();
				if (result.isSuccess())
					sendReloadBroadcast();
				else
					activity.showToast(result.getErrMsg());
			}
		});
	}

	/**
	 * The adapter does not reload itself; only receivers registered with this
	 * LocalBroadcastManager for this action get the intent, inside this app's process.
	 */
	private void sendReloadBroadcast(){
		Intent updateIntent = new Intent();
		updateIntent.setAction("RELOAD_MESSAGE_CENTER");
		manager.sendBroadcast(updateIntent);// 发广播更新本页
	}

	/**
	 * Caches the row's single UIDoubleLineItem so findViewById runs once per inflated view.
	 */
	class ViewHolder{
		UIDoubleLineItem dliMsg;
	}
}
