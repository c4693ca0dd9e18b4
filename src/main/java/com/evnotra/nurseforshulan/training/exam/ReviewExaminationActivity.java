/*
 * Shows one question at a time from a finished exam paper, with its choices and answers, for
 * review. setUpUI reads the paper, start position and return index from the launch bundle. getData
 * then either uses the passed paper or fetches it by record id, and prepareData stores the
 * question list. refreshUI redraws whichever question currentPosition points to. The previous and
 * next buttons move currentPosition and redraw behind a slide animation, the answer-sheet button
 * hands the whole paper to another screen, and onNewIntent jumps to the index that comes back.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ReviewAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemAnswerRespVO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewExaminationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 获取考试记录详情的接口
	 */
	private String GET_EXAM_RECORD_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.1.2/recordDetail";
	/**
	 * Record id sent as the "id" query parameter, used only when no paper arrives in the bundle.
	 */
	private long recordId;
	/**
	 * The initial empty object is replaced in setUpUI, and Bundle.getSerializable returns null
	 * when the key is absent, so this can become null.
	 */
	private ExamPaperAnswerRespVO examPaperAnswerRespVO = new ExamPaperAnswerRespVO();//试卷详情
	private TextView tvQuestionNo;//试题编号
	private TextView tvQuestionType;
	private TextView tvQuestionContent;
	private ListView lvChoices;
	private TextView tvLastQuestion;
	private TextView tvNextQuestion;
	private TextView tvAnswerSheet;
	/**
	 * Indexed by question type minus one: type 1 is single choice, 2 is multiple choice, 3 is
	 * true/false.
	 */
	private String[] questionTypes = {"单选", "多选", "判断"};
	private int currentPosition = 0;//当前题目列表中的位置（默认第一题）
	/**
	 * Stays 0 until a non-empty question list is loaded, which keeps the next button from
	 * advancing.
	 */
	private int totalSize = 0;//题目总数
	private List<ExamQuestionAnswerRespVO> questionAnswerRespData = new ArrayList<ExamQuestionAnswerRespVO>();//试题列表
	private List<ExamQuestionItemAnswerRespVO> questionItemAnswerRespData = new ArrayList<ExamQuestionItemAnswerRespVO>();//试题选项
	private ReviewAdapter reviewAdapter;
	
	private View rootView;

	private String titleName;

	/**
	 * -1 means a normal entry that must load data; any other value means the list is already in
	 * place and only the position changes.
	 */
	private int backViewIndex;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		rootView = getLayoutInflater().inflate(R.layout.activity_review_examination, null);
		setContentView(rootView);
		
		recordId = getBundle().getLong("recordId", 0);
		examPaperAnswerRespVO = (ExamPaperAnswerRespVO) getBundle().getSerializable("examPaperAnswerRespVO");
	    currentPosition = getBundle().getInt("currentPosition", 0);
	    backViewIndex = getBundle().getInt("backViewIndex", -1);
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
	
	/**
	 * 初始化数据
	 */
	private void getData() {
		
		// 来源是答题卡更改题目列表的位置，所以不需要重新请求网络获取数据
		if(backViewIndex == -1){
			// A paper passed in the bundle is shown directly; only a missing paper triggers the
			// record-detail request.
			if (examPaperAnswerRespVO != null) {
				prepareData();
			} else {
				// The loading dialog is dismissed in both callbacks, so it closes on network
				// failure as well as on a server-side error.
				showLoading2("");
				final Map<String, String> params = new HashMap<String, String>();
				params.put("id", String.valueOf(recordId));
				HttpUtil.sendGetRequest(this, GET_EXAM_RECORD_DETAIL, params, false, new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException exception, String msg) {
						dismissProgressDialog();
					}
					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						// On a failed result only the server message is toasted, and the question
						// list stays empty.
						if (result.isSuccess()) {
							examPaperAnswerRespVO = result.toObject(ExamPaperAnswerRespVO.class);
							prepareData();
						} else {
							showToast(result.getErrMsg());
						}
					}
				});
			}
		}
	}
	
	private void prepareData(){
		// The current question needs non-empty choices before refreshUI runs; with no questions at
		// all, the three navigation buttons are made unclickable instead.
		if(!BaseUtil.isEmpty(examPaperAnswerRespVO.getExamQuestionAnswerRespList())){
			totalSize = examPaperAnswerRespVO.getExamQuestionAnswerRespList().size();
			questionAnswerRespData = examPaperAnswerRespVO.getExamQuestionAnswerRespList();
			if (!BaseUtil.isEmpty(questionAnswerRespData.get(currentPosition).getExamQuestionItemAnswerRespList())) {
				questionItemAnswerRespData = questionAnswerRespData.get(currentPosition).getExamQuestionItemAnswerRespList();
				refreshUI();
			} else {
				showToast("该试题选项为空");
			}
		}else{
			tvAnswerSheet.setClickable(false);
			tvLastQuestion.setClickable(false);
			tvNextQuestion.setClickable(false);
			showToast("该试卷题目为空");
		}
	}
	
	
	/**
	 * 刷新UI
	 */
	private void refreshUI() {
		// The adapter is created once and afterwards re-pointed at the current question, so the
		// ListView keeps a single adapter across navigation.
		if (reviewAdapter == null) {
			reviewAdapter = new ReviewAdapter(ReviewExaminationActivity.this,
					questionAnswerRespData.get(currentPosition));

			lvChoices.setAdapter(reviewAdapter);
		} else {
			reviewAdapter.setExamQuestionAnswerRespVO(questionAnswerRespData
					.get(currentPosition));
			reviewAdapter.notifyDataSetChanged();
		}

		tvQuestionNo.setText(questionAnswerRespData.get(currentPosition).getNo()
				+ ".");
		// A question with type 2 reads questionTypes[1], which is the multiple-choice label.
		tvQuestionType.setText(questionTypes[questionAnswerRespData.get(
				currentPosition).getType() - 1]);
		tvQuestionContent.setText(questionAnswerRespData.get(currentPosition)
				.getName());

		// The grey colour only marks the end of the list; the onClick bounds checks are what
		// actually stop movement. With totalSize 10, position 9 greys out next and position 0
		// greys out previous.
		if (currentPosition <= 0) {
			tvLastQuestion.setTextColor(ActivityCompat.getColor(
					ReviewExaminationActivity.this, R.color.grayd));// 设置上一题字体颜色为灰色，不可点
		} else {
			tvLastQuestion.setTextColor(ActivityCompat.getColor(
					ReviewExaminationActivity.this, R.color.blue_text));
		}

		if (currentPosition >= totalSize - 1) {
			tvNextQuestion.setTextColor(ActivityCompat.getColor(
					ReviewExaminationActivity.this, R.color.grayd));// 设置下一题字体颜色为灰色，不可点
		} else {
			tvNextQuestion.setTextColor(ActivityCompat.getColor(
					ReviewExaminationActivity.this, R.color.blue_text));
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The incoming extra becomes the new position directly, and the question is redrawn
		// without any network call.
		backViewIndex = intent.getIntExtra("backViewIndex",-1);
		currentPosition = backViewIndex;
		refreshUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_last_question:
			// The position changes first, then the choice list slides out over 500 ms, and only
			// when the animation ends is the new question drawn and the list shown again.
			if (currentPosition > 0) {
				currentPosition = currentPosition - 1;

				tvNextQuestion.setVisibility(View.VISIBLE);

				TransitionUtil.setVisibility((ViewGroup)rootView, lvChoices, View.GONE, TransitionType.SLIDE_RIGHT, 500, new TransitionUtil.TransitionDoneTrigger(){
					@Override
					public void exec() {
						refreshUI();
						lvChoices.setVisibility(View.VISIBLE);
					}
				});
			}
			break;
		case R.id.tv_next_question:
			// The upper bound is totalSize - 1, so with 10 questions the last move is from 8 to 9.
			if (currentPosition < totalSize - 1) {
				currentPosition = currentPosition + 1;

				tvLastQuestion.setVisibility(View.VISIBLE);

				TransitionUtil.setVisibility((ViewGroup)rootView, lvChoices, View.GONE, TransitionType.SLIDE_LEFT, 500, new TransitionUtil.TransitionDoneTrigger(){
					@Override
					public void exec() {
						refreshUI();
						lvChoices.setVisibility(View.VISIBLE);
					}
				});
			}
			break;
		case R.id.tv_answer_sheet:
			Bundle bundle = new Bundle();
			// The full paper goes to the answer sheet so it can list every question without
			// another request.
			bundle.putSerializable("examPaperAnswerRespVO", examPaperAnswerRespVO);//当前所有题目列表
			TransitionUtil.startActivity(ReviewExaminationActivity.this, ReviewExaminationAnswerSheetActivity.class, bundle);
			break;
		default:
			break;
		}
	}
}
