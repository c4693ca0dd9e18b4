/*
 * Shows the result report for one finished test: pass or fail, the counts of correct and wrong
 * answers, a grid of answers, and buttons to review all answers, review only the wrong ones, or
 * take the test again. setUpUI reads the record id and the course ids from the intent extras, and
 * then initView binds the views and calls getData. getData posts the record id and, on success,
 * fills listAll, builds the wrong-answer copy, binds the grid and shows the retake button based on
 * the remaining attempt count. The two review buttons need the loaded record, so they do nothing
 * until the request has succeeded. Each review click also sends a browse-action log whose page id
 * depends on which screen opened this one.
 */
package com.evnotra.nurseforshulan.training.elective.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.elective.adapter.TestPerformanceAdapter;
import com.evnotra.nurseforshulan.training.exam.DoTestActivity;
import com.evnotra.nurseforshulan.training.exam.ReviewTestAnalysisActivity;
import com.evnotra.nurseforshulan.training.learned.activity.LearnedDetailActivity;
import com.evnotra.nurseforshulan.training.learned.activity.ReviewTestActivity;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.ui.view.MyGridView;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AccountPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 测验报告
 */
public class TestPerformanceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llIsPass;
    private TextView tvTestScore;
    private TextView tvIsPass;
    private TextView tvTestCount;
    private TextView tvExamNumber;

    private Button btnTestReportAll;
    private Button btnTestReportError;
    private MyGridView gvTestReport;
    private RelativeLayout btnRevival;

    private View rootView;

    /**
     * Id of the test record sent to the server; it is 0 if the extra is missing.
     */
    private long paperRecordId;
    /**
     * 剩余考试次数
     */
    private int remainExamCount;

    /**
     * Endpoint that returns the full answer record for paperRecordId.
     */
    private String GET_PAPER_RECORD_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX
            + "/nursetrain/app/exercise/getPaperRecordDetail";

    /**
     * The first field holds the full record and the second a copy with only the incorrect answers.
     * Both stay null until getData succeeds.
     */
    private AccountPaperAnswerRespVO accountPaperAnswerRespVO, resultsError;
    /**
     * Data list for the answer grid, filled from the record's answer list.
     */
    private List<ExerciseAnswerRespVO> listAll = new ArrayList<>();
    private TestPerformanceAdapter adapter;
    /**
     * The course, content and release ids and courseName are only passed on to DoTestActivity for
     * a retake.
     */
    private Long courseId;
    private Long contentId;
    private Long releaseId;
    private String courseName;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_test_performance, null);
        }
        setContentView(rootView);
        // The extras must be present: each read calls getExtras() directly. Missing ids default to
        // 0 and a missing courseName to "".
        paperRecordId = getIntent().getExtras().getLong("paperRecordId", 0L);
        // When no count is given it defaults to 0, which hides the retake button.
        remainExamCount = getBundle().getInt("remainExamCount", 0);
        courseId = getIntent().getExtras().getLong("courseId", 0L);
        contentId = getIntent().getExtras().getLong("contentId", 0L);
        releaseId = getIntent().getExtras().getLong("releaseId", 0L);
        courseName = getIntent().getExtras().getString("courseName", "");
        setTitle("测验报告");
        initView();
    }

    private void initView() {

        llIsPass = (LinearLayout) findViewById(R.id.ll_is_pass);
        tvTestScore = (TextView) findViewById(R.id.tv_test_score);
        tvIsPass = (TextView) findViewById(R.id.tv_is_pass);
        tvTestCount = (TextView) findViewById(R.id.tv_test_count);
        btnTestReportAll = (Button) findViewById(R.id.btn_test_report_all);
        btnTestReportAll.setOnClickListener(this);
        btnTestReportError = (Button) findViewById(R.id.btn_test_report_error);
        btnTestReportError.setOnClickListener(this);
        gvTestReport = (MyGridView) findViewById(R.id.gv_test_report);
        btnRevival = (RelativeLayout) findViewById(R.id.btn_revival);
        btnRevival.setOnClickListener(this);
        tvExamNumber = (TextView) findViewById(R.id.tv_exam_number);

        getData();
    }

    private void getData() {
        showLoading2("");
        Map<String, String> reqMap = new HashMap<>();

        reqMap.put("id", String.valueOf(paperRecordId));
        HttpUtil.sendPostRequest(TestPerformanceActivity.this, GET_PAPER_RECORD_DETAIL, reqMap, false,
                new HttpStringCallback<String>() {

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        if (result.isSuccess()) {

                            accountPaperAnswerRespVO = result.toObject(AccountPaperAnswerRespVO.class);
                            if (accountPaperAnswerRespVO != null) {
                                // The answers are appended to listAll, which is then passed to the
                                // grid adapter built just below.
                                listAll.addAll(accountPaperAnswerRespVO.getExerciseAnswerRespDTOList());
                                // The wrong-answer copy is built here, so the wrong-answer button
                                // has data as soon as the grid shows.
                                getErrorExam(accountPaperAnswerRespVO);
                                adapter = new TestPerformanceAdapter(TestPerformanceActivity.this,
                                        accountPaperAnswerRespVO, listAll);
                                gvTestReport.setAdapter(adapter);
                                setView(accountPaperAnswerRespVO);
                                // 剩余考试次数为0时不可重考
                                if (remainExamCount == 0) {
                                    // Without remaining attempts the retake button is hidden
                                    // completely rather than disabled.
                                    btnRevival.setVisibility(View.GONE);
                                } else {
                                    btnRevival.setVisibility(View.VISIBLE);
                                    // For example, remainExamCount 2 shows "（2次重考机会）".
                                    tvExamNumber.setText("（" + remainExamCount + "次重考机会）");
                                }
                            }
                        } else {
                            showToast(result.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(HttpException e, String error) {
                        // A network failure leaves both records null, so the review buttons only
                        // log their click.
                        showToast(error);
                        dismissProgressDialog();
                    }
                });
    }

    private void setView(AccountPaperAnswerRespVO tempResults) {
        // The pass flag chooses both the verdict text and the blue or red background behind the
        // score.
        if (tempResults.isPass()) {
            tvIsPass.setText("测验合格");
            tvTestScore.setBackground(getResources().getDrawable(R.drawable.test_bg_blue));
        } else {
            tvIsPass.setText("测验不合格");
            tvTestScore.setBackground(getResources().getDrawable(R.drawable.test_bg_red));
        }
        // The counts are placed into HTML font tags, so 8 correct and 2 wrong read "正确8题,错误2题",
        // with grey labels and differently coloured numbers.
        tvTestCount.setText(Html.fromHtml("<font color=#ABABAB>正确</font><font color=#FF151515>"
                + tempResults.getSuccessCount() + "</font><font color=#ABABAB>题,错误</font><font color=#FF7B7B>"
                + tempResults.getFailCount() + "</font><font color=#ABABAB>题</font>"));

    }

    /**
     * Copies the summary fields into a new record whose answer list keeps only entries where
     * isCorrect() is false. For example, 10 answers with 3 wrong give a list of 3.
     */
    private void getErrorExam(AccountPaperAnswerRespVO results) {
        resultsError = new AccountPaperAnswerRespVO();
        resultsError.setTotal(results.getTotal());
        resultsError.setFailCount(results.getFailCount());
        resultsError.setPass(results.isPass());
        resultsError.setSuccessCount(results.getSuccessCount());
        resultsError.setStatus(results.getStatus());

        List<ExerciseAnswerRespVO> examQuestionAnswerRespList = new ArrayList<ExerciseAnswerRespVO>();
        for (ExerciseAnswerRespVO tempResults : results.getExerciseAnswerRespDTOList()) {
            if (!tempResults.isCorrect()) {
                examQuestionAnswerRespList.add(tempResults);
            }
        }
        resultsError.setExerciseAnswerRespDTOList(examQuestionAnswerRespList);

    }

    @Override
    public void onClick(View v) {
        // These locals are shared by the switch cases; each case assigns them before use.
        Map<String, String> reqMap;
        Bundle bundle;
        Random random;

        switch (v.getId()) {
            case R.id.btn_test_report_error:// 错题分析
                // Before the data loads nothing opens. A full-marks test shows a toast instead of
                // an empty analysis.
                if (resultsError != null) {
                    if (resultsError.getExerciseAnswerRespDTOList().size() > 0) {
                        // 如果有错题,传错题
                        bundle = new Bundle();
                        bundle.putInt("currentPosition", 0);
                        // The analysis screen receives both the wrong-answer record and the full
                        // record, starting at the first question.
                        bundle.putSerializable("examErrorPaperAnswerRespVO", resultsError);
                        bundle.putSerializable("examAllPaperAnswerRespVO", accountPaperAnswerRespVO);
                        bundle.putString("titleName", "错题分析");
                        TransitionUtil.startActivity(this, ReviewTestAnalysisActivity.class, bundle);
                    } else {
                        showToast("您的考试全对，没有错题！");
                    }
                }

                // 阿里云click埋点
                reqMap = new HashMap<>();
                // The logged page id depends on the calling screen's class name. Coming from
                // JoinInTrainActivity, one of two ids is chosen at random with equal chance, and
                // other callers add no page id.
                if (JoinInTrainActivity.class.getCanonicalName().equals(getFromClass())) {

                    random = new Random();
                    if (random.nextInt(2) == 1) {// 随机产生页面id
                        reqMap.put("browse_in_page_id", "40301050102");
                    } else {
                        reqMap.put("browse_in_page_id", "4030201040102");
                    }

                } else if (ObligateSubjectDetailActivity.class.getCanonicalName().equals(getFromClass())) {
                    reqMap.put("browse_in_page_id", "40101030102");

                } else if (LearnedDetailActivity.class.getCanonicalName().equals(getFromClass())) {
                    reqMap.put("browse_in_page_id", "4040402");
                }
                reqMap.put("browse_in_page_type", "click");// 按钮
                // The click log is sent on every press, even when no data is loaded or there are
                // no wrong answers.
                AliyunLogUtil.sendBrowseActionLog(this, "317hu_android_browse_action",
                        "bz_317hu_prod_app_browse_action", reqMap);
                break;

            case R.id.btn_revival:
                bundle = new Bundle();
                bundle.putLong("courseId", courseId);
                bundle.putString("courseName", courseName);
                bundle.putLong("contentId", contentId);
                bundle.putLong("releaseId", releaseId);
                // The retake is started for a result, with request code 200, and is given the
                // course, content and release ids plus the course name.
                TransitionUtil.startActivityForResult(this, DoTestActivity.class, bundle, 200);
                break;

            case R.id.btn_test_report_all:// 全部解析
                // The full review opens only once the record is loaded, starting at the first
                // question.
                if (accountPaperAnswerRespVO != null) {
                    bundle = new Bundle();
                    bundle.putInt("currentPosition", 0);
                    bundle.putSerializable("accountPaperAnswerRespVO", accountPaperAnswerRespVO);
                    bundle.putString("titleName", "全部分析");
                    TransitionUtil.startActivity(this, ReviewTestActivity.class, bundle);
                }

                // 阿里云click埋点
                reqMap = new HashMap<>();
                // The same caller-based page-id choice as for the wrong-answer button, using this
                // button's own ids.
                if (JoinInTrainActivity.class.getCanonicalName().equals(getFromClass())) {

                    random = new Random();
                    if (random.nextInt(2) == 1) {// 随机产生页面id
                        reqMap.put("browse_in_page_id", "40301050103");
                    } else {
                        reqMap.put("browse_in_page_id", "4030201040103");
                    }

                } else if (ObligateSubjectDetailActivity.class.getCanonicalName().equals(getFromClass())) {
                    reqMap.put("browse_in_page_id", "40101030103");

                } else if (LearnedDetailActivity.class.getCanonicalName().equals(getFromClass())) {
                    reqMap.put("browse_in_page_id", "4040403");
                }
                reqMap.put("browse_in_page_type", "click");// 按钮
                AliyunLogUtil.sendBrowseActionLog(this, "317hu_android_browse_action",
                        "bz_317hu_prod_app_browse_action", reqMap);
                break;

            default:
                break;
        }

    }

}
