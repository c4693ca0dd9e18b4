/*
 * Shows the exam answer sheet as a grid of the paper's exercises and ends the exam on
 * confirmation. Submitting asks for confirmation, logs click events and finishes with result code
 * 808; 809 is the code for an abnormal submit. While the screen is open, a broadcast receiver
 * watches screen, unlock and phone-call events. onPause marks the session abnormal, and each
 * watched broadcast schedules a handler message that clears the flag 2 seconds later. onDestroy
 * drops pending messages and unregisters the receiver.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.TestSheetAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.vo.PaperResponseVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 答题卡
 */
public class TestSheetActivity extends BaseActivity implements View.OnClickListener {

	private View rootView;
	private PaperResponseVO testPaperRespVO;
	private TestSheetAdapter answerSheetAdapter;
	private GridView gvQuestionNumbers;
	private TextView tvSubmitAnswers;
	private int currentPosition;
	
	@Override
	public void setUpUI(Bundle savedInstanceState) {
		rootView = getLayoutInflater().inflate(R.layout.activity_answer_sheet, null);
		setContentView(rootView);
		// Defaults to 1 when absent, and the title shows the value plus one: a passed position of
		// 4 reads as question 5.
		currentPosition = getBundle().getInt("currentPosition", 1);
		testPaperRespVO = (PaperResponseVO) getBundle().getSerializable("testPaperRespVO");
		setTitle("答题卡-当前 "+(currentPosition+1));
		initViews();
		
		registerCheatListener();
	}
	
	private void initViews() {
		gvQuestionNumbers = (GridView) findViewById(R.id.gv_question_numbers);
		tvSubmitAnswers = (TextView) findViewById(R.id.tv_submit_answers);
		tvSubmitAnswers.setOnClickListener(this);

		// The paper must be present in the bundle, since its exercise list is read here without a
		// null check.
		answerSheetAdapter = new TestSheetAdapter(this,testPaperRespVO.getExerciseRspDTOList());
		gvQuestionNumbers.setAdapter(answerSheetAdapter);
	}
	
	/**
	 * Registered in setUpUI and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private void registerCheatListener(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(mBatInfoReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit_answers:
			// Click event for the submit button is logged before the confirmation dialog opens.
			Map<String, String> params = new HashMap<String, String>();
			params.put("browse_in_page_type", "click");
			params.put("browse_in_page_id", "40201010201");
			AliyunLogUtil.sendBrowseActionLog(TestSheetActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
			
			//提交答案的对话框
			final AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.setDisplayMsg("温馨提示", "您确定要结束考试，并提交答案？", false);
			alertDialog.setNegative("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			// Confirming logs a second event, closes the dialog, then finishes with the normal
			// result code.
			alertDialog.setPositive("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("browse_in_page_type", "click");
					params.put("browse_in_page_id", "4020101020101");
					AliyunLogUtil.sendBrowseActionLog(TestSheetActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
					
					alertDialog.dismiss();
					submitAnswers(false);
				}
			});
			alertDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set true on pause or destroy and cleared by the handler 2 seconds after a watched broadcast.
	 */
	private boolean isAbnormal = false;//是否在切后台，接电话等假死操作
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		//检测答题中切后台事件
		super.onPause();
		isAbnormal = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isAbnormal = true;
		super.onDestroy();
		// Pending reset messages are removed before the receiver is unregistered, so no queued
		// message runs after destruction.
		broadcastReceiverHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mBatInfoReceiver);//注销广播
	}

	/**
	 * The parameter shadows the field of the same name; the caller reads 809 as an abnormal submit
	 * and 808 as a normal one.
	 */
	private void submitAnswers(boolean isAbnormal) {
		if(isAbnormal){
			setResult(809);
		}else{
			setResult(808);
		}
		this.finish();
	}
	
	//广播获取状态
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The action branches do nothing, so every registered action is treated alike and just
			// schedules the delayed reset.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			} else if (Intent.ACTION_CALL.equals(action)) {
			}
			//2秒后恢复属性
			broadcastReceiverHandler.sendEmptyMessageDelayed(100, 2000);
		}
	};
	
	/**
	 * Message 100 is the only handled code and clears the abnormal flag.
	 */
	private Handler broadcastReceiverHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				isAbnormal = false;
				break;
			default:
				break;
			}
		};
	};
}
