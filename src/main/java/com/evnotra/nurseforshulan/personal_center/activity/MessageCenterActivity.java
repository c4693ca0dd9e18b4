/*
 * Shows one list that merges messages from two endpoints. getData asks for flags "5,6" for the
 * cached nurse id and fills `data`. getNewContentData asks a second endpoint for flag "101" and
 * fills `newContentList`. Both drop entries whose msgType is 1, then call setAdapterData, which
 * rebuilds `allData` from both lists and sorts it newest first. The two replies arrive
 * independently, so the list is redrawn after each one and may show only one source until the
 * other arrives. Reloads run in setUpUI, in every onResume, on pull-to-refresh and on a local
 * "RELOAD_MESSAGE_CENTER" broadcast. Back navigation reports whether any merged entry still has
 * unread messages.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MessageCenterAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ReceivePushMessageVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActionLog(currentId = "305") 
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_01) 
public class MessageCenterActivity extends BaseActivity {

	// 个人中心入口
	// 查看全部消息
	// 消息分为两组：推送消息和孕可优的消息

	class ReloadMessagesBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
			getNewContentData();
		}
	}

	private View rootView;
	private XListView xListView;
	private MessageCenterAdapter adapter;
	private LocalBroadcastManager manager;
	/**
	 * Created with the activity so that the same instance registered in setUpUI can be
	 * unregistered in onDestroy.
	 */
	private ReloadMessagesBroadcastReceiver reloadMessagesBroadcastReceiver = new ReloadMessagesBroadcastReceiver();
	private String GET_MESSAGES_LIST_URL = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX
			+ "/businessRecevicePushMessage/getNoReadNumAndLatestNews";

	// 总数据
	private List<ReceivePushMessageVO> allData = new ArrayList<ReceivePushMessageVO>();

	// 推送消息数据
	private List<ReceivePushMessageVO> data = new ArrayList<ReceivePushMessageVO>();

	// 孕可优的消息列表
	private List<ReceivePushMessageVO> newContentList = new ArrayList<ReceivePushMessageVO>();

	@Override
	public void setUpUI(Bundle arg0) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_center, null);
		setContentView(rootView);
		setTitle("消息中心");
		initViews();
		getBackView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		AnnotationScanner.inject(this);
		getNewContentData(); // 孕可优的消息

		getData(); // 获取推送消息

		manager = LocalBroadcastManager.getInstance(this);
		// Registration happens only here, and onDestroy unregisters it. The action string must
		// match what senders set.
		manager.registerReceiver(reloadMessagesBroadcastReceiver, new IntentFilter("RELOAD_MESSAGE_CENTER"));
	}

	private void initViews() {
		xListView = (XListView) findViewById(R.id.x_list_view);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getNewContentData();
				getData();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNewContentData();
		getData();
	}

	private void getData() {
		showLoading2("消息正在加载中");
		// Guava's ImmutableMap rejects null values, so a null cached user id throws here before
		// any request is sent.
		Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", "5,6");
		HttpUtil.sendPostRequest(this, GET_MESSAGES_LIST_URL, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException e, String msg) {
				dismissProgressDialog();
				xListView.stopRefresh();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				xListView.stopRefresh();
				if (result.isSuccess()) {
					// Cleared only on a successful reply, so a failed reload keeps the previous
					// push messages on screen.
					data.clear();
					List<ReceivePushMessageVO> receivePushMessageVOs = result.toArray(ReceivePushMessageVO.class);

					for (ReceivePushMessageVO vo : receivePushMessageVOs) {
						// Entries with msgType 1 are left out of the list.
						if (vo.getMsgType() != 1) {
							data.add(vo);
						}
					}
					setAdapterData();
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	private void getNewContentData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("api", "app.pushMessInfo");

		params.put("systemMsgFlag", "101");

		// Unlike getData, this request shows no loading dialog and does not stop the pull-refresh
		// animation. Failures toast the library message.
		HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess()) {
					newContentList.clear();

					List<ReceivePushMessageVO> receivePushMessageVOs = result.toArray(ReceivePushMessageVO.class);

					for (ReceivePushMessageVO vo : receivePushMessageVOs) {
						if (vo.getMsgType() != 1) {
							newContentList.add(vo);
						}
					}

					setAdapterData();

				} else {
					showToast(result.getErrMsg());
				}
			}

			@Override
			public void onFailed(HttpException e, String msg) {
				showToast(msg);
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.unregisterReceiver(reloadMessagesBroadcastReceiver);
	}

	/**
	 * Orders by date, newest first. The long difference is reduced to its sign, so large gaps do
	 * not overflow an int. For example, o1 at 2000 ms and o2 at 1000 ms gives 1000, which returns
	 * -1 and puts o1 first.
	 */
	private static Comparator<ReceivePushMessageVO> comp = new Comparator<ReceivePushMessageVO>() {
		@Override
		public int compare(ReceivePushMessageVO o1, ReceivePushMessageVO o2) {
			long result = o1.getDate().getTime() - o2.getDate().getTime();
			if (result == 0) {
				return 0;
			}
			return result > 0 ? -1 : 1;
		}
	};

	/**
	 * Rebuilds the merged list in place: push messages first, then the second source, after which
	 * sorting decides the final order.
	 */
	private void setAdapterData() {
		if (!BaseUtil.isEmpty(allData)) {
			allData.clear();
		}
		if (!BaseUtil.isEmpty(data)) {
			allData.addAll(data);
		}
		if (!BaseUtil.isEmpty(newContentList)) {
			allData.addAll(newContentList);
		}

		// The first call hands `allData` itself to the adapter. Later calls pass the same list
		// instance to setNeedData and refresh the view.
		if (adapter == null) {
			// 将推送消息和孕可优的消息列表合并之后进行排序获取最新的消息和时间
			if (!BaseUtil.isEmpty(allData)) {
				Collections.sort(allData, comp);
			}

			adapter = new MessageCenterAdapter(this, allData);
			xListView.setAdapter(adapter);
		} else {
			if (!BaseUtil.isEmpty(allData)) {
				Collections.sort(allData, comp);
			}
			adapter.setNeedData(allData);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 监听返回事件，通过返回结果告知上一页是否有未读消息
	 * 如果有某条消息的未读消息数量大于0，则在个人中心显示消息中心未读消息标志
	 */
	@Override
	public void onBackPressed() {
		// Any single entry with noReadNum above 0 is enough. An empty list reports false.
		boolean haveNewMsg = false;
		for (ReceivePushMessageVO vo : allData) {
			if (vo.getNoReadNum() > 0) {
				haveNewMsg = true;
				break;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("haveNewMsg", haveNewMsg);
		// The caller receives result code 100 with the boolean extra "haveNewMsg".
		setResult(100, intent);
		finish();
		LogUtils.e("回去告诉，个人中心要不要显示红点" + haveNewMsg);
	}

}
