/*
 * Builds the "Me" tab. It shows the nurse's name and mobile number from the cached account, a
 * message-centre row with an unread dot, and a set of entry views that each open a personal-centre
 * page. Unread state comes from two requests sent in setUpUI and from the result the message
 * centre returns. The name and mobile are redrawn on a RELOAD_NURSE_INFO local broadcast, whose
 * receiver is removed in onDestroy.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeJoinExpertActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountGoldDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountPointDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCourseActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyGoldCoinActivity;
import com.evnotra.nurseforshulan.personal_center.activity.RankingListActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.personal_center.adapter.MyCenterLayoutAdapter;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MyCenterLayoutVo;
import com.evnotra.nurseforshulan.vo.ReceivePushMessageVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页"我的"：个人信息与个人中心各功能入口
 */
public class HomeMeActivity extends BaseActivity implements View.OnClickListener {

	/** 入口视图与其打开的页面，一一对应；课程审核从院内消息中的审核消息进入 */
	private static final int[] ENTRY_IDS = {R.id.rl_me_info, R.id.ll_me_message, R.id.tv_me_gold, R.id.tv_me_gold_detail,
			R.id.tv_me_point, R.id.tv_me_course, R.id.tv_me_review, R.id.tv_me_collect, R.id.tv_me_ranking,
			R.id.tv_me_expert, R.id.tv_me_setting};
	/**
	 * Matched by index with ENTRY_IDS, so both arrays must keep the same length and order. For
	 * example, tv_me_setting at index 10 opens SettingActivity. ll_me_message at index 1 is caught
	 * earlier in onClick and opens the message centre for a result instead.
	 */
	private static final Class<?>[] ENTRY_CLASSES = {ModifyPersonalInfoActivity.class, MessageCenterActivity.class,
			MyGoldCoinActivity.class, MyAccountGoldDetailActivity.class, MyAccountPointDetailActivity.class,
			MyCourseActivity.class, com.evnotra.nurseforshulan.activity.MessageCenterActivity.class, MyCollectionActivity.class, RankingListActivity.class,
			ChangeJoinExpertActivity.class, SettingActivity.class};

	/** 消息中心入口（栏目 id 11），返回时告知有无未读消息 */
	private static final int MSG_CENTER_ID = 11;
	/**
	 * onActivityResult reads the message centre's reply only when this request code comes back.
	 */
	private static final int REQUEST_MSG_CENTER = 100;

	private TextView tvName;
	private TextView tvMobile;
	private MyCenterLayoutAdapter msgCenterAdapter;

	/** 修改个人信息后刷新 */
	private BroadcastReceiver reloadNurseInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNurseInfo();
		}
	};

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_me);
		setTitle("我的");
		setBackViewGone();
		disableSlideBack();
		tvName = (TextView) findViewById(R.id.tv_me_name);
		tvMobile = (TextView) findViewById(R.id.tv_me_mobile);
		// The message-centre row is a single-item MyCenterLayoutAdapter whose view is created once
		// and inserted into ll_me_message. The adapter is kept in a field so its red-dot view can
		// be reached later.
		MyCenterLayoutVo msgCenter = new MyCenterLayoutVo();
		msgCenter.setId(MSG_CENTER_ID);
		msgCenter.setIcon("drawable://" + R.drawable.msg_center_icon);
		msgCenter.setName("消息中心");
		List<MyCenterLayoutVo> items = new ArrayList<MyCenterLayoutVo>();
		items.add(msgCenter);
		msgCenterAdapter = new MyCenterLayoutAdapter(this, items);
		ViewGroup msgEntry = (ViewGroup) findViewById(R.id.ll_me_message);
		msgEntry.addView(msgCenterAdapter.getView(0, null, msgEntry));
		// Every id in ENTRY_IDS must exist in this layout, or findViewById returns null here.
		for (int id : ENTRY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showNurseInfo();
		getNoReadMessages();
		// Registered after the first showNurseInfo, so the receiver only handles later changes.
		LocalBroadcastManager.getInstance(this).registerReceiver(reloadNurseInfo, new IntentFilter("RELOAD_NURSE_INFO"));
	}

	private void showNurseInfo() {
		// Reads the cached account on every call, so the labels follow whatever was last saved to
		// the cache.
		WebAccountVO account = CacheUtil.getUserInfo();
		tvName.setText(account.getName());
		tvMobile.setText(account.getMobile());
	}

	/** 与消息中心同样的两个请求：有未读消息则显示红点 */
	private void getNoReadMessages() {
		// Both requests use the same callback shape. Either response can turn the dot on and
		// neither turns it off, so the dot stays lit if one source reports unread items.
		HttpUtil.sendPostRequest(this, Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/businessRecevicePushMessage/getNoReadNumAndLatestNews",
				ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", "5,6"), false, noReadCallback());
		HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX,
				ImmutableMap.of("api", "app.pushMessInfo", "systemMsgFlag", "101"), false, noReadCallback());
	}

	private HttpStringCallback<String> noReadCallback() {
		return new HttpStringCallback<String>() {
			// Failures are silent, and the dot keeps its current state.
			@Override
			public void onFailed(HttpException e, String msg) {
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (!result.isSuccess()) {
					return;
				}
				for (ReceivePushMessageVO vo : result.toArray(ReceivePushMessageVO.class)) {
					// Items with msgType 1 are ignored. Any other item with a positive unread
					// count lights the dot, and further such items just set it visible again.
					if (vo.getMsgType() != 1 && vo.getNoReadNum() > 0) {
						showMsgPoint(true);
					}
				}
			}
		};
	}

	private void showMsgPoint(boolean haveNewMsg) {
		msgCenterAdapter.getMsgCenterTargetView().setVisibility(haveNewMsg ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_me_message) {
			// Handled before the table lookup so that the message centre opens for a result and
			// can report unread state back.
			TransitionUtil.startActivityForResult(this, MessageCenterActivity.class, REQUEST_MSG_CENTER);
			return;
		}
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			if (v.getId() == ENTRY_IDS[i]) {
				TransitionUtil.startActivity(this, ENTRY_CLASSES[i]);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 消息中心以结果码 100 带回 haveNewMsg
		if (requestCode == REQUEST_MSG_CENTER && resultCode == 100 && data != null) {
			// A missing extra counts as no new messages and hides the dot.
			showMsgPoint(data.getBooleanExtra("haveNewMsg", false));
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadNurseInfo);
		super.onDestroy();
	}
}
