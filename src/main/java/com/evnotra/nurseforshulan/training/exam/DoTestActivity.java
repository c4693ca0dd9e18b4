/*
 * Runs a timed in-class quiz: it loads a paper from the local cache or from the server, shows one
 * question at a time with its choices, and submits the answers. Paging changes currentPosition,
 * then saveTestPaper writes the paper and position to the cache, then refreshUI redraws the
 * current question. The back button, the submit button and the answer-sheet result all stamp an
 * end time and build an UpLoadTestVO through getTestPaperAnswerReqVO before submitAnswers posts
 * it. A broadcast receiver is registered in setUpUI and unregistered in onDestroy, and its handler
 * resets the isAbnormal flag that onPause and onDestroy set.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.elective.activity.TestPerformanceActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.TestChoicesAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AccountPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerPostVO;
import com.evnotra.nurseforshulan.vo.ExerciseItemPostVO;
import com.evnotra.nurseforshulan.vo.ExerciseItemRspVO;
import com.evnotra.nurseforshulan.vo.ExerciseRspVO;
import com.evnotra.nurseforshulan.vo.PaperResponseVO;
import com.evnotra.nurseforshulan.vo.UpLoadTestVO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.lidroid.xutils.exception.HttpException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 《 开始测验页面 》
 *
 */
public class DoTestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 课程号
     */
    private long courseId;
    /**
     * 课程名
     */
    private String courseName;
    /**
     * 内容id
     */
    private long contentId;
    /**
     * 发布id
     */
    private long releaseId;

    /**
     * 返回页面下标
     */
    private int backViewIndex;

    /**
     * Server endpoints. The first is posted once to fetch a new paper when no cached copy exists;
     * the second receives the JSON answer sheet.
     */
    private String GET_TEST_PAPER = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exercise/getPaper";
    private String SUBMIT_TEST_PAPER = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exercise/doPaper";

    private View rootView;

    // 当前题目序号
    private int currentPosition = 0;
    // 总题目数量
    private int totalSize = 0;
    /**
     * Labels indexed by a question's type minus one, so type 1 maps to index 0 and type 3 to index
     * 2.
     */
    private String[] questionTypes = new String[]{"单选", "多选", "判断"};

    // 交卷弹框
    private AlertDialog submitAlertDialog;
    /**
     * Set to true in onPause and onDestroy, and set back to false when the handler receives
     * message 100.
     */
    private boolean isAbnormal = false;

    /**
     * Holds the whole paper, including each choice's selected state and the saved position.
     * getId() > 0 is the check used throughout for "a paper is loaded".
     */
    private PaperResponseVO testPaperRespVO = new PaperResponseVO();
    /**
     * Points at the paper's question list once prepareData runs. refreshUI returns early while it
     * is empty.
     */
    private List<ExerciseRspVO> exerciseRspDTOList = new ArrayList<ExerciseRspVO>();
    private List<ExerciseItemRspVO> exerciseItemRspDTOList = new ArrayList<ExerciseItemRspVO>();

    /**
     * 是否提交成功
     */
    private boolean submitSuccess = false;

    private TextView tvSubmitAnswers;
    private ProgressBar pbExam;
    private TextView tvCurrentIndex;
    private TextView tvTotalSize;
    private TextView tvQuestionNo;
    private TextView tvQuestionType;
    private TextView tvQuestionContent;
    private TextView tvLastQuestion;
    private TextView tvNextQuestion;
    private TextView tvAnswerSheet;
    private ListView lvChoices;
    private TestChoicesAdapter choicesAdapter;

    /**
     * Created without a looper argument, so it runs on the main thread that builds the activity.
     * It handles only what == 100, which clears isAbnormal.
     */
    private Handler broadcastReceiverHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    isAbnormal = false;
                    break;
            }
        }
    };

    @Override
    public void setUpUI(Bundle arg0) {

        // Inflated into a kept reference because TransitionUtil needs the root ViewGroup to
        // animate the choices list.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_do_examination, null);
        setContentView(rootView);

        // Missing extras fall back to 0, or to an empty course name. backViewIndex defaults to -1,
        // the value getData needs before it will load anything.
        courseId = getBundle().getLong("courseId", 0);
        contentId = getBundle().getLong("contentId", 0);
        releaseId = getBundle().getLong("releaseId", 0);
        courseName = getBundle().getString("courseName", "");
        backViewIndex = getBundle().getInt("backViewIndex", -1);
        // 初始化页面控件
        initViews();
        // The toolbar back view goes through onBackPressed, so it gets the same confirm-and-submit
        // dialog as the hardware back key.
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 获取数据
        getData();
        // 初始化弹框
        initAlertDialogs();

        // 注册监听
        registerCheatListener();
    }

    private void initViews() {
        tvQuestionNo = (TextView) findViewById(R.id.tv_question_no);
        tvQuestionType = (TextView) findViewById(R.id.tv_question_type);
        tvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
        tvLastQuestion = (TextView) findViewById(R.id.tv_last_question);
        tvNextQuestion = (TextView) findViewById(R.id.tv_next_question);
        tvAnswerSheet = (TextView) findViewById(R.id.tv_answer_sheet);
        tvSubmitAnswers = (TextView) findViewById(R.id.tv_submit_answers);
        lvChoices = (ListView) findViewById(R.id.lv_choices);
        pbExam = (ProgressBar) findViewById(R.id.pb_exam);
        tvCurrentIndex = (TextView) findViewById(R.id.tv_current_index);
        tvTotalSize = (TextView) findViewById(R.id.tv_total_size);

        // All four buttons share this activity's onClick, which switches on the view id.
        tvLastQuestion.setOnClickListener(this);
        tvNextQuestion.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);
        tvSubmitAnswers.setOnClickListener(this);
    }

    /**
     * 初始化弹框
     */
    private void initAlertDialogs() {

        // Built only once. The null check keeps a second call from replacing the dialog and its
        // listeners.
        if (submitAlertDialog == null) {
            submitAlertDialog = new AlertDialog(this);
            submitAlertDialog.setDisplayMsg("温馨提示", "您确定要结束测验并提交答卷？", false);
            submitAlertDialog.setNegative("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAlertDialog.dismiss();
                }
            });
            submitAlertDialog.setPositive("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The end time is stamped before the request object is built, so the submitted
                    // paper carries it. Passing false makes submitAnswers refuse to submit while
                    // questions are unanswered.
                    submitAlertDialog.dismiss();
                    // 保存做题总时长
                    testPaperRespVO.setDoEndTime(new Date());
                    UpLoadTestVO examPaperAnswerReqVO = getTestPaperAnswerReqVO();
                    submitAnswers(examPaperAnswerReqVO, false);
                }
            });
        }
    }

    /**
     * Loads data only when backViewIndex is -1. A cached paper with id > 0 is restored in place;
     * otherwise a new paper is requested from the server.
     */
    private void getData() {
        // 离开本页面之后，直接读取保存的对象
        if (backViewIndex == -1) {
            // 从缓存中读取
            testPaperRespVO = CacheUtil.getTestPaper(this, releaseId);
            // 离开本页面之后，属于归来的情况，直接读取保存的对象初始化数据就好了
            if (testPaperRespVO.getId() > 0) {
                // 初始化数据
                prepareData();
                // 获取进度值
                currentPosition = testPaperRespVO.getCurrentPosition();
                // currentPosition is restored after prepareData because prepareData resets it to
                // 0. The second refreshUI then shows the saved question rather than the first.
                refreshUI();
            } else { // 首次进入
                // A blocking loader that cannot be dismissed, so the user cannot page or submit
                // before the paper arrives.
                showLoading2Uncanceled("正在初始化数据中");
                Map<String, String> params = new HashMap<String, String>();
                params.put("courseId", String.valueOf(courseId));
                params.put("contentId", String.valueOf(contentId));
                params.put("releaseId", String.valueOf(releaseId));
                HttpUtil.sendPostRequest(this, GET_TEST_PAPER, params, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        dismissProgressDialog();
                        showToast("数据初始化失败");
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            // The start time is set only here, on first download. A restored paper
                            // keeps its original start time.
                            testPaperRespVO = result.toObject(PaperResponseVO.class);
                            // 在前端记录做题开始时间, 更新对象
                            testPaperRespVO.setDoStartTime(new Date());
                            // 准备界面初始化数据
                            prepareData();
                            // 刷新界面
                            refreshUI();
                        } else {
                            // On a server-side error the page closes and the server's message is
                            // shown.
                            finish();
                            showToast(result.getErrMsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * prepareData:(准备界面初始化数据)
     */
    private void prepareData() {
        // 题目当前位置
        currentPosition = 0;
        // 总题目数量
        totalSize = testPaperRespVO.getExerciseRspDTOList().size();
        // Resets paging to the first question and counts the questions. An empty list gives
        // totalSize 0.
        setTitle("随堂测验");

        // 已做题时长（秒）
        int remainTime = 0;
        // Elapsed seconds since the recorded start. For example, a start 90 000 ms ago gives 90.
        if (testPaperRespVO.getDoStartTime() != null)
            remainTime = (int) ((new Date().getTime() - testPaperRespVO.getDoStartTime().getTime()) / 1000);

        // 题目
        if (!BaseUtil.isEmpty(testPaperRespVO.getExerciseRspDTOList())) {
            exerciseRspDTOList = testPaperRespVO.getExerciseRspDTOList();
            // 题目选项
            if (!BaseUtil.isEmpty(exerciseRspDTOList.get(currentPosition).getExerciseItemRspDTOList())) {
                exerciseItemRspDTOList = exerciseRspDTOList.get(currentPosition).getExerciseItemRspDTOList();
                refreshUI();
            } else {
                showToast("该试题选项为空");
            }
        } else {
            // With no questions, all four navigation buttons stop responding, so the onClick
            // branches cannot run.
            tvAnswerSheet.setClickable(false);
            tvSubmitAnswers.setClickable(false);
            tvLastQuestion.setClickable(false);
            tvNextQuestion.setClickable(false);
            showToast("该试卷题目为空");
        }

    }

    /**
     * 监听是否异常操作
     */
    private void registerCheatListener() {
        // Listens for screen on/off, unlock, outgoing-call and phone-state broadcasts. Each one
        // reaches the receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy. The activity must stay registered for its
        // whole life.
        registerReceiver(mBatInfoReceiver, filter);
    }

    /**
     * broadcastReceiver
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Whatever the action, every broadcast schedules the reset message two seconds later.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            } else if (Intent.ACTION_CALL.equals(action)) {
            }
            broadcastReceiverHandler.sendEmptyMessageDelayed(100, 2000);
        }
    };

    /**
     * refreshUI:(刷新界面)
     */
    private void refreshUI() {
        // 没有题目时不刷新
        if (BaseUtil.isEmpty(exerciseRspDTOList)) {
            return;
        }
        // The adapter is created on the first draw. Later draws swap in the current question and
        // notify the list, so the ListView keeps a single adapter.
        if (choicesAdapter == null) {
            choicesAdapter = new TestChoicesAdapter(this, exerciseRspDTOList.get(currentPosition));
            lvChoices.setAdapter(choicesAdapter);
        } else {
            choicesAdapter.setExerciseRspVO(exerciseRspDTOList.get(currentPosition));
            choicesAdapter.notifyDataSetChanged();
        }
        // 题目序号
        tvQuestionNo.setText(String.valueOf(currentPosition + 1) + ".");
        // 题目类型
        tvQuestionType.setText(questionTypes[exerciseRspDTOList.get(currentPosition).getType() - 1]);
        // 题目内容
        tvQuestionContent.setText(exerciseRspDTOList.get(currentPosition).getName());
        // 总题目数量
        tvTotalSize.setText(String.valueOf(totalSize));
        // 当前进度
        tvCurrentIndex.setText(String.valueOf(currentPosition + 1));



        // 进度值
        if (totalSize == 0) {
            // With no questions, the bar shows a token value of 1 instead of dividing by zero.
            pbExam.setProgress(1);
        } else {
            NumberFormat num = NumberFormat.getPercentInstance();
            // 最大整数位数
            num.setMaximumIntegerDigits(3);
            // 最大小数位数
            num.setMaximumFractionDigits(0);
            // Progress is the one-based position over the total. For example, currentPosition 2
            // with 10 questions gives (3 / 10) × 100 = 30.
            pbExam.setProgress((int) (100 * ((double) (currentPosition + 1) / totalSize)));
        }
        // 第一题
        if (currentPosition <= 0) {
            // Grey marks the first question, where "previous" does nothing; blue marks an active
            // button.
            tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
        } else {
            tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
        }
        // 最后一题
        if (currentPosition >= totalSize - 1) {
            // Uses totalSize - 1, the same bound onClick uses to block "next" on the last
            // question.
            tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
        } else {
            tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A returning intent carries the question index chosen elsewhere. It becomes the current
        // position directly, and refreshUI redraws with it.
        super.onNewIntent(intent);
        // 从 Intent 中获取返回页面下标
        backViewIndex = intent.getIntExtra("backViewIndex", -1);
        // 设置当前索引
        currentPosition = backViewIndex;
        // 刷新界面
        refreshUI();
    }

    /**
     * saveTestPaper:(保存实体类)
     */
    private void saveTestPaper() {
        // Skipped when no paper is loaded or after a successful submit. Without the submitSuccess
        // check, the onPause that runs while the activity finishes would write back the paper that
        // submitAnswers just removed from the cache.
        if (testPaperRespVO.getId() > 0 && !submitSuccess) {// 是否提交成功
            // 保存当前题目的位置
            testPaperRespVO.setCurrentPosition(currentPosition);
            // 在前端记录结束时间, 更新对象
            testPaperRespVO.setDoEndTime(new Date());
            // 直接保存到缓存中
            CacheUtil.saveTestPaper(this, releaseId, testPaperRespVO);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 交卷
            case R.id.tv_submit_answers:
                // Submission is offered only once a paper is loaded.
                if (testPaperRespVO.getId() > 0) {
                    submitAlertDialog.show();
                }
                break;
            // 上一题
            case R.id.tv_last_question:
                // The position moves and is saved before the animation starts. The cache therefore
                // already holds the new index if the activity pauses during the 500 ms slide.
                if (testPaperRespVO.getId() > 0 && currentPosition > 0) { // 判断是不是第一题
                    currentPosition--;
                    tvNextQuestion.setVisibility(View.VISIBLE);

                    // 保存实体类
                    saveTestPaper();

                    // The choices list slides out to the right. When the transition finishes, the
                    // new question is drawn and the list is made visible again.
                    TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE, TransitionType.SLIDE_RIGHT, 500, new TransitionUtil.TransitionDoneTrigger() {

                        @Override
                        public void exec() {
                            refreshUI();
                            lvChoices.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            // 答题卡
            case R.id.tv_answer_sheet:
                if (testPaperRespVO.getId() > 0) {
                    // 重置异常
                    broadcastReceiverHandler.sendEmptyMessageDelayed(100, 300);

                    Bundle bundle = new Bundle();
                    // The sheet gets the whole paper and the position. Request code 808 ties its
                    // result to onActivityResult.
                    bundle.putSerializable("testPaperRespVO", testPaperRespVO);
                    bundle.putInt("currentPosition", currentPosition);
                    TransitionUtil.startActivityForResult(this, TestSheetActivity.class, bundle, 808);
                }
                break;
            // 下一题
            case R.id.tv_next_question:
                // 判断是不是最后一题
                if (testPaperRespVO.getId() > 0 && currentPosition < totalSize - 1) {
                    // Mirrors the previous-question branch, with the list sliding out to the left.
                    currentPosition++;
                    tvLastQuestion.setVisibility(View.VISIBLE);
                    // 保存实体类
                    saveTestPaper();

                    TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE, TransitionType.SLIDE_LEFT, 500, new TransitionUtil.TransitionDoneTrigger() {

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

    @Override
    public void onBackPressed() {
        // 退出当前考试
        if (testPaperRespVO.getId() > 0) {
            final AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setDisplayMsg("温馨提醒", "您正在做随堂测验，确定要交卷并退出吗？", false);
            alertDialog.setNegative("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setPositive("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // 保存做题总时长
                    testPaperRespVO.setDoEndTime(new Date());
                    UpLoadTestVO upLoadTestVO = getTestPaperAnswerReqVO();
                    submitAnswers(upLoadTestVO, true);
                }
            });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * submitAnswers:(提交答案)
     *
     * @param upLoadTestVO 　答案实体类
     * @param isAutoSubmit 　是否是自动提交
     */
    private void submitAnswers(UpLoadTestVO upLoadTestVO, final boolean isAutoSubmit) {

        // 试卷中有未完成选项
        if (!isAutoSubmit && !BaseUtil.isEmpty(upLoadTestVO.getNotAnsweredNumber())) {
            final AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setDisplayMsg("温馨提示", "您还有" + upLoadTestVO.getNotAnsweredNumber().size() + "道题目没做，不能交卷哦~", false);
            alertDialog.getBtnNegative().setVisibility(View.GONE);
            alertDialog.setPositive("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            showLoading2Uncanceled("");
            Map<String, String> params = new HashMap<String, String>();
            // The whole answer object is sent as a single JSON string under the key "data".
            params.put("data", JSON.toJSONString(upLoadTestVO));

            HttpUtil.sendPostRequest(this, SUBMIT_TEST_PAPER, params, false, new HttpStringCallback<String>() {

                @Override
                public void onFailed(HttpException exception, String msg) {
                    // On network failure only the loader closes. The paper stays cached and the
                    // user stays on the page.
                    dismissProgressDialog();
                }

                @Override
                public void onSucceed(BaseResult result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        showToast("试卷提交成功");
                        // Set before finish() so the final onPause, through saveTestPaper, does
                        // not re-cache the paper removed on the next line.
                        submitSuccess = true;
                        // 从缓存中清空该试卷
                        CacheUtil.removeTestPaper(DoTestActivity.this, releaseId);
                        AccountPaperAnswerRespVO examPaperAnswerRespVO = result.toObject(AccountPaperAnswerRespVO.class);

                        // 进入成绩预览页面
                        Bundle bundle = new Bundle();
                        // The result page gets the record id and remaining attempts from the
                        // server reply, plus this page's course identifiers.
                        bundle.putLong("paperRecordId", examPaperAnswerRespVO.getPaperRecordId());
                        bundle.putInt("remainExamCount", examPaperAnswerRespVO.getRemainExamCount());
                        bundle.putLong("courseId", courseId);
                        bundle.putString("courseName", courseName);
                        bundle.putLong("contentId", contentId);
                        bundle.putLong("releaseId", releaseId);
                        TransitionUtil.startActivity(DoTestActivity.this, TestPerformanceActivity.class, bundle);
                        finish();
                    } else {
                        // Calling the superclass's back handler skips this class's
                        // confirm-and-submit dialog, so a rejected submit exits straight away.
                        showToast(result.getErrMsg());
                        // 退出
                        DoTestActivity.super.onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * getTestPaperAnswerReqVO:(根据缓存的数据，拼接提交的对象)
     *
     * @return 返回提交的实体类
     */
    private UpLoadTestVO getTestPaperAnswerReqVO() {
        // 请求提交的实体类
        UpLoadTestVO upLoadTestVO = new UpLoadTestVO();
        // 试卷id
        upLoadTestVO.setPaperId(testPaperRespVO.getId());
        // 试卷发布id
        upLoadTestVO.setReleaseId(releaseId);
        // Copies the paper, release, content, course and user identifiers, plus the paper's token,
        // into the request.
        upLoadTestVO.setContentId(contentId);
        // 课程id
        upLoadTestVO.setCourseId(courseId);
        // 课程名称
        upLoadTestVO.setCourseName(courseName);
        // 用户id
        upLoadTestVO.setAccountId(CacheUtil.getUserId());
        // 人员名称
        upLoadTestVO.setAccountName(CacheUtil.getUserInfo().getName());
        // 提交的凭据
        upLoadTestVO.setToken(testPaperRespVO.getToken());
        // 题目内容
        List<ExerciseAnswerPostVO> exerciseSort = new ArrayList<ExerciseAnswerPostVO>();
        // 题目的选项内容
        for (ExerciseRspVO testQuestionRespVO : testPaperRespVO.getExerciseRspDTOList()) {
            // One entry per question, in the paper's order, carrying its id and number.
            ExerciseAnswerPostVO exerciseAnswerPostVO = new ExerciseAnswerPostVO();
            // 题目id
            exerciseAnswerPostVO.setId(testQuestionRespVO.getId());
            // 题目序号
            exerciseAnswerPostVO.setNo(testQuestionRespVO.getNo());

            // Every choice is sent, selected or not, with its id as a string and its selected
            // flag. The answer is read from each choice's selected state.
            List<ExerciseItemPostVO> testQuestionItemAnswerReqVOList = new ArrayList<ExerciseItemPostVO>();
            for (ExerciseItemRspVO exerciseItemRspVO : testQuestionRespVO.getExerciseItemRspDTOList()) {
                // 单个题目的选项内容
                ExerciseItemPostVO exerciseItemPostVO = new ExerciseItemPostVO();
                exerciseItemPostVO.setId(String.valueOf(exerciseItemRspVO.getId()));
                exerciseItemPostVO.setNo(exerciseItemRspVO.getNo());
                exerciseItemPostVO.setHiddenNo(exerciseItemRspVO.getHiddenNo());
                exerciseItemPostVO.setSelected(exerciseItemRspVO.isSelected());
                testQuestionItemAnswerReqVOList.add(exerciseItemPostVO);
            }
            exerciseAnswerPostVO.setExerciseItemAnswerList(testQuestionItemAnswerReqVOList);
            exerciseSort.add(exerciseAnswerPostVO);
        }
        // The assembled list of questions with their choices becomes the answer payload.
        upLoadTestVO.setExerciseSort(exerciseSort);
        return upLoadTestVO;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Caches the paper when the system saves state, alongside the save in onPause.
        super.onSaveInstanceState(outState);
        // 保存实体类
        saveTestPaper();
    }

    @Override
    protected void onPause() {
        // Each pause sets the abnormal flag and writes the current position to the cache, so a
        // restart resumes at the same question.
        super.onPause();
        // 标记为异常
        isAbnormal = true;
        // 保存实体类
        saveTestPaper();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // code 为 808 并且  req 为 808时， 则提交答案（检查未答题目）
        if (resultCode == 808 && requestCode == 808) {
            // 结束测试时的做题总时长
            testPaperRespVO.setDoEndTime(new Date());
            UpLoadTestVO upLoadTestVO = getTestPaperAnswerReqVO();
            submitAnswers(upLoadTestVO, false);
        }
        // code 为 809 并且  req 为 808时， 则直接提交答案
        else if (resultCode == 809 && requestCode == 808) {
            // 保存做题总时长
            testPaperRespVO.setDoEndTime(new Date());
            UpLoadTestVO upLoadTestVO = getTestPaperAnswerReqVO();
            submitAnswers(upLoadTestVO, true);
        }
    }

    @Override
    protected void onDestroy() {
        // 标记为异常
        isAbnormal = true;

        super.onDestroy();
        // Pending reset messages are dropped, so the handler receives nothing after the activity
        // is gone. The receiver registered in setUpUI is released next.
        broadcastReceiverHandler.removeCallbacksAndMessages(null);
        // 注销监听
        unregisterReceiver(mBatInfoReceiver);
    }
}
