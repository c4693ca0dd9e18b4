/*
 * Shows the report of one finished exam and is the starting point for reviewing it. setUpUI reads
 * the ids, title, paper and retake count from the extras. When the paper is already there it is
 * drawn at once; otherwise getData fetches it by paperId and draws it when the reply arrives.
 * setView counts right and wrong answers, shows the score and pass state, fills the grid and
 * offers a retake. The buttons and grid cells open the review screens with the paper, or
 * ExamInstructionsActivity for a retake, and do nothing until the paper is loaded.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试报告: score, pass or fail, right and wrong counts and a grid of the questions. The answered
 * paper comes with the extras after a submit; from the records list only the record id (paperId)
 * comes and the paper is loaded from the server.
 */
public class ExamReportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Endpoint for a single exam record; getData sends paperId as its id parameter.
	 */
	private String GET_EXAM_RECORD_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.1.2/recordDetail";

	private TextView tvExamScore;
	private TextView tvExamIsPass;
	private TextView tvExamCount;
	private GridView gvExamReport;
	private Button btnExamReportAll;
	private Button btnExamReportError;
	private LinearLayout llExamAgain;
	private TextView tvExamResitTimes;

	private long paperId;
	private long releaseStudentId;
	/**
	 * The release ids are only forwarded to ExamInstructionsActivity for a retake.
	 */
	private long releasePaperId;
	private String examTitle;
	private int remainExamCount;
	private ExamPaperAnswerRespVO examPaperAnswerRespVO;
	private List<ExamQuestionAnswerRespVO> questions = new ArrayList<ExamQuestionAnswerRespVO>();

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exam_report);
		paperId = getBundle().getLong("paperId", 0L);
		releaseStudentId = getBundle().getLong("releaseStudentId", 0L);
		releasePaperId = getBundle().getLong("releasePaperId", 0L);
		// Falls back to 考试报告 when no title is passed; the same title is passed on for a retake.
		examTitle = getBundle().getString("examTitle", "考试报告");
		examPaperAnswerRespVO = (ExamPaperAnswerRespVO) getBundle().getSerializable("examPaperAnswerRespVO");
		// The records list passes the count; a submit's result carries it.
		remainExamCount = getBundle().getInt("remainExamCount",
				examPaperAnswerRespVO == null ? 0 : examPaperAnswerRespVO.getRemainExamCount());
		setTitle(examTitle);

		tvExamScore = (TextView) findViewById(R.id.tv_exam_score);
		tvExamIsPass = (TextView) findViewById(R.id.tv_exam_is_pass);
		tvExamCount = (TextView) findViewById(R.id.tv_exam_count);
		gvExamReport = (GridView) findViewById(R.id.gv_exam_report);
		btnExamReportAll = (Button) findViewById(R.id.btn_exam_report_all);
		btnExamReportError = (Button) findViewById(R.id.btn_exam_report_error);
		llExamAgain = (LinearLayout) findViewById(R.id.ll_exam_again);
		tvExamResitTimes = (TextView) findViewById(R.id.tv_exam_resit_times);
		btnExamReportAll.setOnClickListener(this);
		btnExamReportError.setOnClickListener(this);
		llExamAgain.setOnClickListener(this);
		gvExamReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openReview(position, "试题解析");
			}
		});

		// Only one of the two paths runs, so setView is called once per screen, either here or
		// from the fetch reply.
		if (examPaperAnswerRespVO != null) {
			setView();
		} else {
			getData();
		}
	}

	private void getData() {
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(paperId));
		HttpUtil.sendGetRequest(this, GET_EXAM_RECORD_DETAIL, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					examPaperAnswerRespVO = result.toObject(ExamPaperAnswerRespVO.class);
					// A successful reply whose body does not convert leaves the screen empty and
					// the buttons inert, because onClick returns while the paper is null.
					if (examPaperAnswerRespVO != null) {
						setView();
					}
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	private void setView() {
		// A null question list keeps the previous list, which is empty before the first call.
		if (examPaperAnswerRespVO.getExamQuestionAnswerRespList() != null) {
			questions = examPaperAnswerRespVO.getExamQuestionAnswerRespList();
		}
		int rightNum = 0;
		for (ExamQuestionAnswerRespVO vo : questions) {
			if (vo.isCorrect()) {
				rightNum++;
			}
		}
		// For example, 10 questions with 7 correct gives 3 wrong; a question left unanswered
		// counts as wrong, since only isCorrect is checked.
		int wrongNum = questions.size() - rightNum;

		tvExamScore.setText(String.valueOf(examPaperAnswerRespVO.getScore()));
		if (examPaperAnswerRespVO.isPass()) {
			tvExamIsPass.setText("考试合格");
			tvExamScore.setBackgroundResource(R.drawable.test_bg_blue);
		} else {
			tvExamIsPass.setText("考试不合格");
			tvExamScore.setBackgroundResource(R.drawable.test_bg_red);
		}
		// The labels are grey and each count has its own colour; 7 right and 3 wrong reads
		// 正确7题,错误3题.
		tvExamCount.setText(Html.fromHtml("<font color=#ABABAB>正确</font><font color=#FF151515>" + rightNum
				+ "</font><font color=#ABABAB>题,错误</font><font color=#FF7B7B>" + wrongNum
				+ "</font><font color=#ABABAB>题</font>"));
		gvExamReport.setAdapter(new ReportAdapter());

		// A retake is offered only for a failed exam that still has chances left.
		if (!examPaperAnswerRespVO.isPass() && remainExamCount > 0) {
			llExamAgain.setVisibility(View.VISIBLE);
			tvExamResitTimes.setText("（" + remainExamCount + "次重考机会）");
		} else {
			llExamAgain.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the full-paper review at a zero-based index under the given title; both the grid and
	 * the all-questions button go through here.
	 */
	private void openReview(int position, String titleName) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("examPaperAnswerRespVO", examPaperAnswerRespVO);
		bundle.putInt("currentPosition", position);
		bundle.putString("titleName", titleName);
		TransitionUtil.startActivity(this, ReviewExaminationActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		// Until the paper arrives from the server there is nothing to review or retake, so every
		// button does nothing.
		if (examPaperAnswerRespVO == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_exam_report_all:
				// An empty paper opens no review.
				if (!questions.isEmpty()) {
					openReview(0, "全部解析");
				}
				break;
			case R.id.btn_exam_report_error:
				// The wrong answers keep their order from the paper.
				List<ExamQuestionAnswerRespVO> wrongList = new ArrayList<ExamQuestionAnswerRespVO>();
				for (ExamQuestionAnswerRespVO vo : questions) {
					if (!vo.isCorrect()) {
						wrongList.add(vo);
					}
				}
				if (wrongList.isEmpty()) {
					showToast("您的考试全对，没有错题！");
					break;
				}
				// A new paper holding only the wrong answers; its fields other than the list stay
				// at their defaults, and the full paper goes along under its own key.
				ExamPaperAnswerRespVO errorPaper = new ExamPaperAnswerRespVO();
				errorPaper.setExamQuestionAnswerRespList(wrongList);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPosition", 0);
				bundle.putInt("backViewIndex", -1);
				bundle.putSerializable("examErrorPaperAnswerRespVO", errorPaper);
				bundle.putSerializable("examAllPaperAnswerRespVO", examPaperAnswerRespVO);
				ReviewExaminationAnalysisActivity.currIndex = 1;
				TransitionUtil.startActivity(this, ReviewExaminationAnalysisActivity.class, bundle);
				break;
			case R.id.ll_exam_again:
				Bundle again = new Bundle();
				again.putString("textString", "开始考试");
				again.putLong("startExam", 0L);
				again.putBoolean("isCanExam", true);
				again.putLong("releaseStudentId", releaseStudentId);
				again.putLong("releasePaperId", releasePaperId);
				again.putString("examTitle", examTitle);
				TransitionUtil.startActivity(this, ExamInstructionsActivity.class, again);
				// The report is finished, so going back from the instructions does not return to
				// this old report.
				finish();
				break;
			default:
				break;
		}
	}

	private class ReportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ExamReportActivity.this).inflate(R.layout.item_answer_sheet, parent, false);
			}
			ExamQuestionAnswerRespVO vo = questions.get(position);
			TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_sheet_number);
			// The label is the question's own number from getNo, not the grid position as on the
			// exam answer sheet.
			tvNumber.setText(String.valueOf(vo.getNo()));
			tvNumber.setTextColor(getResources().getColor(R.color.white));
			if (vo.isCorrect()) {
				tvNumber.setBackgroundColor(getResources().getColor(R.color.main_bule));
			} else {
				tvNumber.setBackgroundColor(getResources().getColor(R.color.exam_sheet_wrong));
			}
			return convertView;
		}
	}
}
