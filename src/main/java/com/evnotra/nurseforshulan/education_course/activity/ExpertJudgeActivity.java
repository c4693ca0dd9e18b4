/*
 * Lets an expert score a course on four criteria with SeekBars, write a comment and submit it,
 * either as a new assessment or as an edit of their saved one. The editAssessFlag extra picks the
 * mode in setUpUI: add mode starts every score at 8.0 and builds the form right away, while edit
 * mode first fetches the saved record and builds the form from that callback. Each SeekBar move
 * updates its score and recomputes the rounded average shown in the title, and submit posts
 * everything to the endpoint chosen at startup.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertAssessRecord;
import com.lidroid.xutils.exception.HttpException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;


public class ExpertJudgeActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private View rootView;
	private SeekBar sb_score1;
	private SeekBar sb_score2;
	private SeekBar sb_score3;
	private SeekBar sb_score4;
	private TextView tv_handle_score;
	private TextView tv_content_score;
	private TextView tv_make_score;
	private TextView tv_expressions_score;
	private EditText et_expertPurpose;
	/**
	 * Scores hold progress divided by 10, so progress 80 is a score of 8.0; score1 to score4 are
	 * sent as operation, content, production and express.
	 */
	private float score1;
	private float score2;
	private float score3;
	private float score4;
	private float averageScore;
	private boolean isAnonym = false;
	private ImageButton check_anonym;
	private String POST_EXPERT_JUDGE_REQUEST;
	private String POST_EXPERT_JUDGE_CONTENT = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/expertAssessRecord/queryByAccountIdAndClassId";
	private String id;
	private String judgeContent;
	private long versionId;
	/**
	 * Saved record id, filled only by the edit-mode fetch and sent as "id" when editing.
	 */
	private String judgeId;
    private boolean editAssessFlag;
	@Override
	public void setUpUI(Bundle arg0) {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_expert_judge, null);
		setContentView(rootView);
		// The launching intent must carry extras with "id" (the class id), "versionId" and
		// "editAssessFlag".
		id = getIntent().getExtras().getString("id");
		versionId=getIntent().getExtras().getLong("versionId");
		editAssessFlag=getIntent().getExtras().getBoolean("editAssessFlag");
		setTitle(Html.fromHtml("<font color=#000000>当前总分:</font><font color=#55A3E6> 8.0</font>"));
		// check_anonym is bound here rather than in initView because the edit-mode fetch callback
		// sets its image before it calls initView.
		check_anonym = (ImageButton) findViewById(R.id.check_anonym);
		if(editAssessFlag){
			POST_EXPERT_JUDGE_REQUEST = Constants.HTTP_REQUEST_PREFIX
					+ "/care-nurse/expertAssessRecord/edit";
			getExpertJudgeContent();
		}else{
			POST_EXPERT_JUDGE_REQUEST = Constants.HTTP_REQUEST_PREFIX
					+ "/care-nurse/expertAssessRecord/add";
			score1 = 8.0f;
			score2 = 8.0f;
			score3 = 8.0f;
			score4 = 8.0f;
			initView();
		}
	}

	private void initView() {
		sb_score1 = (SeekBar) findViewById(R.id.sb_score1);
		sb_score2 = (SeekBar) findViewById(R.id.sb_score2);
		sb_score3 = (SeekBar) findViewById(R.id.sb_score3);
		sb_score4 = (SeekBar) findViewById(R.id.sb_score4);
		// Progress is set before the listeners are attached, so these calls do not reach
		// onProgressChanged and initData at the end renders the values instead. The cast
		// truncates, e.g. 8.0 gives progress 80.
		sb_score1.setProgress((int) (score1 * 10));
		sb_score2.setProgress((int) (score2 * 10));
		sb_score3.setProgress((int) (score3 * 10));
		sb_score4.setProgress((int) (score4 * 10));
		
		sb_score1.setOnSeekBarChangeListener(this);
		sb_score2.setOnSeekBarChangeListener(this);
		sb_score3.setOnSeekBarChangeListener(this);
		sb_score4.setOnSeekBarChangeListener(this);

		tv_handle_score = (TextView) findViewById(R.id.tv_handle_score);
		tv_content_score = (TextView) findViewById(R.id.tv_content_score);
		tv_make_score = (TextView) findViewById(R.id.tv_make_score);
		tv_expressions_score = (TextView) findViewById(R.id.tv_expressions_score);
		check_anonym.setOnClickListener(this);
		et_expertPurpose = (EditText) findViewById(R.id.et_expertPurpose);	
		// In edit mode this restores the fetched comment; in add mode judgeContent is still null
		// and the box keeps its layout text.
		if(judgeContent!=null){
			et_expertPurpose.setText(judgeContent);
		}
		setRightText("提交");
		setRightTextClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				postData();
			}
		});
		initData();
	}

	private void initData() {
		averageScore = (score1 + score2 + score3 + score4) / 4.0f;
		// The average is built from each float's string form in BigDecimal, so the sum is exact in
		// decimal: 8.2, 8.0, 8.0 and 8.0 sum to 32.2, divide to 8.05 and round half-up to 8.1. A
		// finite decimal divided by 4 always terminates, so the unscaled divide cannot throw.
		BigDecimal b = new BigDecimal(String.valueOf(score1))
				.add(new BigDecimal(String.valueOf(score2)))
				.add(new BigDecimal(String.valueOf(score3)))
				.add(new BigDecimal(String.valueOf(score4)))
				.divide(new BigDecimal(4));
		averageScore = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		setTitle(Html.fromHtml("<font color=#000000>当前总分:</font><font color=#55A3E6>"
				+ averageScore + "</font>"));

		tv_handle_score.setText("" + score1);
		tv_content_score.setText("" + score2);
		tv_make_score.setText("" + score3);
		tv_expressions_score.setText("" + score4);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each change rewrites only the matching score, then initData refreshes the average and
		// all four labels; e.g. progress 85 gives 8.5.
		switch (seekBar.getId()) {
		case R.id.sb_score1:
			score1 = progress / 10.0f;
			initData();
			break;

		case R.id.sb_score2:
			score2 = progress / 10.0f;
			initData();
			break;
		case R.id.sb_score3:
			score3 = progress / 10.0f;
			initData();
			break;
		case R.id.sb_score4:
			score4 = progress / 10.0f;
			initData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_anonym:
			// Toggles the flag and swaps the icon together so the image matches isAnonym, which
			// postData sends as YES or NO.
			if (isAnonym) {
				isAnonym = false;
				check_anonym
						.setImageResource(R.drawable.rectangle_uncheck_icon1);
			} else {
				isAnonym = true;
				check_anonym
						.setImageResource(R.drawable.rectangle_check_icon1);
			}
			break;
		default:
			break;
		}
	}

	private void postData() {
		String expertPurpose;
		Map<String, String> params = new HashMap<String, String>();
		
		expertPurpose = et_expertPurpose.getText().toString().trim();
		Log.e("====", "匿名====="+isAnonym);
		// The trimmed comment must be at least 15 characters; otherwise a toast appears and
		// nothing is sent, before any loading dialog is shown.
		if (expertPurpose==null||expertPurpose.equals("")||expertPurpose.length()<15) {
			showToast("您对本课程的评语不能少于15字！");
			return;
		}
		showLoading2("正在提交");
		// Only edits carry the record id from the earlier fetch; add requests omit it.
		if(editAssessFlag){
			params.put("id", judgeId);
		}
		params.put("webAccountId", CacheUtil.getUserId());
		params.put("classId", id);
		params.put("classVersionId", String.valueOf(versionId));
		params.put("total", String.valueOf(averageScore));
		params.put("operation", String.valueOf(score1));
		params.put("content", String.valueOf(score2));
		params.put("production", String.valueOf(score3));
		params.put("express", String.valueOf(score4));
		params.put("description", expertPurpose);
		if (isAnonym) {
			params.put("isAnonymous", "YES");
		} else {
			params.put("isAnonymous", "NO");
		}
		HttpUtil.sendPostRequest(this, POST_EXPERT_JUDGE_REQUEST, params,
				false, new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						dismissProgressDialog();
						showToast(msg);
					}

					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						if (result.isSuccess()) {
							showToast("提交成功，感谢您对本次课程的评审！");
							Intent intent=new Intent();
							intent.putExtra("editAssessFlag", true);
							// On success the screen returns result code 100 with
							// editAssessFlag=true and closes; on failure it stays open so the form
							// can be sent again.
							setResult(100, intent);
							finish();
						} else {
							showToast("提交失败，请检查网络设置！");
						}
					}
				});
	}
	
	/**
	 * Loads this expert's saved assessment by account id and class id. On success it copies the
	 * four scores, record id, comment and anonymity into the fields and sets the checkbox icon,
	 * then calls initView, so the form is built only once the saved values are in place.
	 */
	private void getExpertJudgeContent() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("webAccountId", CacheUtil.getUserId());
		params.put("classId", id);
		HttpUtil.sendPostRequest(this, POST_EXPERT_JUDGE_CONTENT, params,
				false, new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						showToast(msg);
					}

					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						if (result.isSuccess()) {
							ExpertAssessRecord bean = result.toObject(ExpertAssessRecord.class);
							score1 = Float.parseFloat((bean.getOperation()).toString());
							score2 = Float.parseFloat((bean.getContent()).toString());
							score3 = Float.parseFloat((bean.getProduction()).toString());
							score4 = Float.parseFloat((bean.getExpress()).toString());
							judgeId=String.valueOf(bean.getId());
							judgeContent = bean.getDescription();
							// Only the exact string "YES" counts as anonymous; any other value
							// clears the flag.
							if(bean.getIsAnonymous().equals("YES")){
								isAnonym = true;
								check_anonym.setImageResource(R.drawable.rectangle_check_icon1);
							}else{
								isAnonym = false;
								check_anonym.setImageResource(R.drawable.rectangle_uncheck_icon1);
							}
							initView();
						} else {
							dismissProgressDialog();
							showToast("数据加载失败");
						}
					}
				});
	}
	
	
}
