/*
 * Shows the rules of one released exam paper and controls the button that opens
 * DoExaminationActivity. setUpUI reads ids and flags from the launching extras. initView then sets
 * one of three button states: enabled at once when isCanExam is set, a countdown when a start time
 * is given, or a disabled label showing textString. It then fetches the notice and fills the
 * score, duration, retake, credit and leave-limit fields. The isStart flag, set by initView and
 * the timer, is the only condition onClick checks before opening the exam; onDestroy cancels the
 * timer.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExamNoticeRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 考试说明
 */
public class ExamInstructionsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTestTotalPoints;
    private TextView tvTestPassPoints;
    private TextView tvTestTotalDuration;
    private TextView tvTestResitTimes;
    private TextView tvTestForCredit;
    private TextView tvExamLeaveTime;
    private TextView btnStartTest;
    private View rootView;
    private String GET_TEST_INSTRUCTIONS = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.1.2/notice";
    private long releasePaperId;
    private long releaseStudentId;
    private String examTitle;
    private long startExam;
    private String textString;
    private boolean isCanExam;
    /**
     * Gate read by onClick. It becomes true straight from isCanExam or when the countdown
     * finishes, and each tick keeps it false while time remains.
     */
    private boolean isStart = false;
    private CountDownTimer timer;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // The layout is inflated only once per instance and kept in rootView, so a repeated
        // setUpUI reuses the same view tree.
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.activity_test_instructions, null);
        }
        setContentView(rootView);
        // A missing student id falls back to 0 and a missing paper id to 1. The paper id is read
        // from getBundle(), while the other values come straight from the intent extras.
        releaseStudentId = getIntent().getExtras().getLong("releaseStudentId", 0L);
        releasePaperId = getBundle().getLong("releasePaperId", 1L);
        examTitle = getIntent().getExtras().getString("examTitle");
        startExam = getIntent().getExtras().getLong("startExam", 0L);
        textString = getIntent().getExtras().getString("textString");
        isCanExam = getIntent().getExtras().getBoolean("isCanExam");

        setTitle(examTitle);
        initView();
    }

    private void initView() {
        tvTestTotalPoints = (TextView) findViewById(R.id.tv_test_total_points);
        tvTestPassPoints = (TextView) findViewById(R.id.tv_test_pass_points);
        tvTestTotalDuration = (TextView) findViewById(R.id.tv_test_total_duration);
        tvTestResitTimes = (TextView) findViewById(R.id.tv_test_resit_times);
        tvTestForCredit = (TextView) findViewById(R.id.tv_test_for_credit);
        tvExamLeaveTime = (TextView) findViewById(R.id.tv_exam_leave_time);
        btnStartTest = (TextView) findViewById(R.id.btn_start_test);
        btnStartTest.setOnClickListener(this);
        if (isCanExam) {
            isStart = true;
            btnStartTest.setBackgroundColor(getResources().getColor(R.color.main_bule));
            btnStartTest.setText("开始考试");
        } else {
            // startExam is treated as an absolute time in milliseconds, because the remaining time
            // is its difference from System.currentTimeMillis(). If that moment has already
            // passed, the difference is zero or negative and the CountDownTimer finishes at once,
            // which enables the button.
            if (startExam > 0L) {
                countDown(startExam - System.currentTimeMillis());
            } else {
                // With no start time and no permission, the button stays disabled and shows the
                // reason text the caller passed as textString.
                isStart = false;
                btnStartTest.setBackgroundColor(Color.parseColor("#ECECF0"));
                btnStartTest.setText(textString);
                btnStartTest.setTextColor(Color.parseColor("#ADADAD"));
            }
        }
        getData();
    }

    private void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("releasePaperId", String.valueOf(releasePaperId));
        params.put("releaseStudentId", String.valueOf(releaseStudentId));
        // Both callbacks close the loading dialog opened by showLoading2 first, so neither a
        // network failure nor an error result leaves it on screen.
        HttpUtil.sendGetRequest(this, GET_TEST_INSTRUCTIONS, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    ExamNoticeRespVO examNoticeRespVO = result.toObject(ExamNoticeRespVO.class);
                    // A successful result that does not map to ExamNoticeRespVO leaves the fields
                    // at their layout defaults and shows no message.
                    if (examNoticeRespVO != null) {
                        setView(examNoticeRespVO);
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void setView(ExamNoticeRespVO examNoticeRespVO) {
        tvTestTotalPoints.setText(examNoticeRespVO.getTotalScore() + "分");
        tvTestPassPoints.setText(examNoticeRespVO.getPassScore() + "分");
        tvTestTotalDuration.setText(examNoticeRespVO.getDuration() + "分钟");
        tvTestResitTimes.setText(examNoticeRespVO.getRetakeTime() + "次");
        tvTestForCredit.setText(examNoticeRespVO.getGainCredit() + "分");
        tvExamLeaveTime.setText("考试过程中离开页面超过" + examNoticeRespVO.getLeaveTime()+"次，自动结束考试");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_test:
                // Clicks while isStart is false are only logged, so the disabled and counting-down
                // states cannot open the exam.
                if (isStart) {
                    Map<String, String> params = new HashMap<>();
                    params.put("browse_in_page_type", "click");
                    params.put("browse_in_page_id", "402010101");
                    AliyunLogUtil.sendBrowseActionLog(this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
                    Bundle bundle = new Bundle();
                    bundle.putLong("paperId", releasePaperId);
                    bundle.putLong("releaseStudentId", releaseStudentId);
                    TransitionUtil.startActivity(this, DoExaminationActivity.class, bundle);
                    // finish() removes this screen, so coming back from the exam does not land on
                    // the instructions again.
                    finish();
                } else {
                    LogUtils.e("还不能考试啊====请耐心等待");
                }
                break;
        }
    }

    /**
     * 倒计时计算
     */
    private void countDown(long timeStr) {
        // Any earlier timer is cancelled so that two timers never write to the button at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(timeStr, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isStart = false;
                // Hours, minutes and seconds are each split out by integer division. For 3,725,000
                // ms left, hours are 3725000/3600000 = 1, minutes are 62 - 1*60 = 2 and seconds
                // are 3725 - 3600 - 2*60 = 5, shown as 01:02:05. Hours are not capped at 24, so a
                // start two days away shows 48 or more.
                String hour = String.format("%02d", millisUntilFinished / (1000 * 60 * 60));
                String minute = String.format("%02d", millisUntilFinished / (1000 * 60) - millisUntilFinished / (1000 * 60 * 60) * 60);
                String second = String.format("%02d", (
                        millisUntilFinished / 1000) - millisUntilFinished / (1000 * 60 * 60) * 60 * 60 - (millisUntilFinished / (1000 * 60) - millisUntilFinished / (1000 * 60 * 60) * 60) * 60);
                btnStartTest.setText(Html.fromHtml("<font color=#ADADAD>" + hour + ":" + minute + ":" + second + "  后开始</font>"));
                btnStartTest.setBackgroundColor(Color.parseColor("#ECECF0"));
            }

            @Override
            public void onFinish() {
                // When time runs out, the button takes the same enabled look used for isCanExam,
                // plus white text, and clicks are accepted.
                isStart = true;
                btnStartTest.setBackgroundColor(getResources().getColor(R.color.main_bule));
                btnStartTest.setText("开始考试");
                btnStartTest.setTextColor(getResources().getColor(R.color.white));
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops further onTick and onFinish calls from reaching the views of a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}
