/*
 * Replays a submitted paper one question at a time, read-only. The paper comes from the launch
 * bundle or, when absent, from a GET keyed by releaseId. prepareData takes the question list, and
 * refreshUI draws the question at currentPosition through ReviewTestChoicesAdapter. Previous and
 * next move currentPosition and redraw after a slide transition hides the choices. The
 * answer-sheet button hands the whole paper to ReviewTestAnswerSheetActivity, which can return
 * here through onNewIntent with a chosen index. backViewIndex tells a first launch (-1) apart from
 * such a return.
 */
package com.evnotra.nurseforshulan.training.learned.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ReviewTestChoicesAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AccountPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseItemRespVO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewTestActivity extends BaseActivity implements View.OnClickListener {
	private View rootView;

	private ListView lvChoices;
	private TextView tvLastQuestion, tvNextQuestion, tvAnswerSheet;//上一页，下一页，答题卡
	private TextView tvQuestionNo, tvQuestionType, tvQuestionContent;//题号
	private ReviewTestChoicesAdapter choicesAdapter;//题目及选项adapter
	private AccountPaperAnswerRespVO accountPaperAnswerRespVO;//试卷
	private String GET_EXERCISE_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exercise/getPaperRecordDetail";//请求方法
	/**
	 * Indexed by question type minus one, so types 1, 2 and 3 map to single choice, multiple
	 * choice and true/false.
	 */
	private String[] questionTypes = {"单选", "多选", "判断"};//试题类型
	private int currentPosition = 0;//默认显示的题目顺序
	private int totalSize = 0;//题目总数
	/**
	 * -1 marks a normal launch; any other value is a question index picked on the answer sheet.
	 */
	private int backViewIndex;//根据答题卡点击当前题目选项
	private String titleName;//标题
	private List<ExerciseAnswerRespVO> exerciseAnswerRespDTOList = new ArrayList<ExerciseAnswerRespVO>();//题目列表
	private List<ExerciseItemRespVO> exerciseItemRespDTOList = new ArrayList<ExerciseItemRespVO>();//当前题目选项列表
	private long releaseId;

	@Override
	public void setUpUI(Bundle arg0) {
		rootView = getLayoutInflater().inflate(R.layout.activity_review_examination, null);
		setContentView(rootView);

		releaseId = getBundle().getLong("releaseId", 0);
		accountPaperAnswerRespVO = (AccountPaperAnswerRespVO) getBundle().getSerializable("accountPaperAnswerRespVO");
		currentPosition = getBundle().getInt("currentPosition", 0);
		backViewIndex = getBundle().getInt("backViewIndex",-1);
		titleName = getBundle().getString("titleName","试题解析");
		setTitle(titleName);
		initViews();
		getData();
	}

	private void initViews() {
		tvQuestionNo = (TextView) findViewById(R.id.tv_question_no);
		tvQuestionType = (TextView) findViewById(R.id.tv_question_type);
		tvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
		lvChoices = (ListView) findViewById(R.id.lv_choices);
		tvLastQuestion = (TextView) findViewById(R.id.tv_last_question);
		tvNextQuestion = (TextView) findViewById(R.id.tv_next_question);
		tvAnswerSheet = (TextView) findViewById(R.id.tv_answer_sheet);

		tvLastQuestion.setOnClickListener(this);
		tvNextQuestion.setOnClickListener(this);
		tvAnswerSheet.setOnClickListener(this);
	}

	private void getData() {
		// Data loads only when backViewIndex is -1. A paper passed in the bundle skips the network
		// request entirely.
		if (backViewIndex == -1) {
			if (accountPaperAnswerRespVO != null) {
				prepareData();
			} else {
				showLoading2("");
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", String.valueOf(releaseId));
				HttpUtil.sendGetRequest(ReviewTestActivity.this, GET_EXERCISE_DETAIL, params, false, new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException exception, String msg) {
						dismissProgressDialog();
					}

					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						if (result.isSuccess()) {
							accountPaperAnswerRespVO = result.toObject(AccountPaperAnswerRespVO.class);
							prepareData();
						} else {
							showToast(result.getErrMsg());
						}
					}
				});
			}
		}
	}
	
	private void prepareData() {
		// totalSize bounds forward navigation. currentPosition must be a valid index into this
		// list, e.g. a bundle value of 5 needs at least six questions.
		if (!BaseUtil.isEmpty(accountPaperAnswerRespVO.getExerciseAnswerRespDTOList())) {//返回数据是否为空
			totalSize = accountPaperAnswerRespVO.getExerciseAnswerRespDTOList().size();
			exerciseAnswerRespDTOList = accountPaperAnswerRespVO.getExerciseAnswerRespDTOList();
			// Only the current question's options are checked here. If they are empty, a toast is
			// shown and nothing is drawn.
			if (!BaseUtil.isEmpty(exerciseAnswerRespDTOList.get(currentPosition).getExerciseItemRespDTOList())) {
				exerciseItemRespDTOList = exerciseAnswerRespDTOList.get(currentPosition).getExerciseItemRespDTOList();
				refreshUI();
			} else {
				showToast("该试题选项为空");
			}
		} else {
			// With no questions, all three buttons stop responding, so navigation never indexes an
			// empty list.
			tvAnswerSheet.setClickable(false);
			tvLastQuestion.setClickable(false);
			tvNextQuestion.setClickable(false);
			showToast("该试卷题目为空");
		}
	}

	private void refreshUI() {
		// The adapter is created on the first draw, then reused with the new question and notified
		// on later draws.
		if (choicesAdapter == null) {//设置适配器
			choicesAdapter = new ReviewTestChoicesAdapter(this, exerciseAnswerRespDTOList.get(currentPosition));
			lvChoices.setAdapter(choicesAdapter);
		} else {
			choicesAdapter.setExerciseItemRespDTOList(exerciseAnswerRespDTOList.get(currentPosition));
			choicesAdapter.notifyDataSetChanged();
		}

		tvQuestionNo.setText(exerciseAnswerRespDTOList.get(currentPosition).getNo() + ".");//题号
		// Example: type 2 gives index 1, so "多选" is shown.
		tvQuestionType.setText(questionTypes[exerciseAnswerRespDTOList.get(currentPosition).getType() - 1]);//题目类型
		tvQuestionContent.setText(exerciseAnswerRespDTOList.get(currentPosition).getName());//题目名称

		// The buttons stay clickable at the ends; only their colour signals availability. Previous
		// is grey at position 0, and next is grey at totalSize-1, e.g. at position 9 of 10
		// questions.
		if (currentPosition <= 0) {
			tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
		} else {
			tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
		}
		if (currentPosition >= totalSize-1) {
			tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
		} else {
			tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A return from the answer sheet jumps straight to the chosen index and redraws without
		// reloading data.
		backViewIndex = intent.getIntExtra("backViewIndex",-1);
		currentPosition = backViewIndex;
		refreshUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_last_question://上一题
				// Navigation stops at 0. The index changes immediately, but the redraw waits in
				// the callback that runs after the 500 ms slide-right transition hides the choice
				// list; the callback then shows the list again.
				if (currentPosition > 0) {
					currentPosition--;
					tvNextQuestion.setVisibility(View.VISIBLE);
					TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE,
							TransitionType.SLIDE_RIGHT, 500, new TransitionUtil.TransitionDoneTrigger() {
								@Override
								public void exec() {
									refreshUI();
									lvChoices.setVisibility(View.VISIBLE);
								}
							});
				}
				break;
			case R.id.tv_answer_sheet://答题卡
				Bundle bundle = new Bundle();
				bundle.putSerializable("accountPaperAnswerRespVO", accountPaperAnswerRespVO);
				// The whole paper is passed on, so the answer sheet needs no request of its own.
				TransitionUtil.startActivity(this, ReviewTestAnswerSheetActivity.class, bundle);
				break;
			case R.id.tv_next_question://下一题
				// This mirrors the previous-question case: it stops at totalSize-1 and slides left
				// before redrawing.
				if (currentPosition < totalSize - 1) {
					currentPosition++;
					tvLastQuestion.setVisibility(View.VISIBLE);
					TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE,
							TransitionType.SLIDE_LEFT, 500, new TransitionUtil.TransitionDoneTrigger() {
								@Override
								public void exec() {
									refreshUI();
									lvChoices.setVisibility(View.VISIBLE);
								}
							});
				}
				break;
		}
	}
}
