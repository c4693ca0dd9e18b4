/*
 * Runs one timed online exam, from loading the paper to submitting the answers. The paper is
 * restored from the local cache or fetched from the server, and prepareData starts a countdown
 * from the time left. Clicks on previous and next move currentPosition, cache the paper, and
 * redraw the question through refreshUI. Leaving the screen is counted per paper through onPause,
 * onResume and a screen-broadcast receiver, and too many leaves trigger an automatic submit. Every
 * submit path builds its request with getExamPaperAnswerReqVO and sends it through submitAnswers,
 * which opens the report screen when the server accepts it.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ChoicesAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerReqVO;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamPaperRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerReqVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemAnswerReqVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionRespVO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.lidroid.xutils.exception.HttpException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现在线考试功能
 */
public class DoExaminationActivity extends BaseActivity implements OnClickListener{
    /**
     * Root of the inflated layout, kept so the previous and next slide animations can run inside
     * it.
     */
    private View rootView;

    /**
     * Read from the launching bundle with a default of 1; it keys the cached paper and the
     * per-paper leave counter in CacheUtil.
     */
    private long paperId;
    private long releaseStudentId;
    /**
     * Value -1 means a normal entry and lets getData load the paper; any other value skips
     * loading. onNewIntent also uses it as the question index sent back by the answer sheet.
     */
    private int backViewIndex;

    private TextView tvQuestionNo,tvQuestionType,//问题序号、类型
            tvQuestionContent,//问题具体内容
            tvLastQuestion,tvNextQuestion,//上一题,下一题
            tvSubmitAnswers,//交卷
            tvAnswerSheet;//答题卡
    private ListView lvChoices;

    private ChoicesAdapter choicesAdapter;

    private CountDownTimer timer; 	//计时器
    private TextView tvCurrentIndex,tvTotalSize;
    private ProgressBar pbExam;

    private AlertDialog submitAlertDialog;

    /**
     * Both endpoints share one path: getData sends a GET to it to load the paper, and
     * submitAnswers sends a POST to it to hand the paper in.
     */
    private String GET_EXAMINATION_PAPER        = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.1.2/paper";
    private String SUBMIT_EXAMINATION_PAPER     = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.1.2/paper";

    /**
     * Zero-based index into questionRespData; it is shown as currentPosition + 1 and cached so a
     * reopened exam resumes on the same question.
     */
    private int currentPosition = 0;
    private int totalSize = 0;//记录题目总数
    /**
     * Indexed by question type minus one, so types 1, 2 and 3 map to single choice, multiple
     * choice and true/false.
     */
    private String questionTypes[] = {"单选","多选","判断"};

    /**
     * Set to true by onPause and onDestroy, and cleared by message 100 of
     * broadcastReceiverHandler; onResume counts a leave only while it is still true.
     */
    private boolean isAbnormal = false;//记录是否是护士在此期间进行了相关操作

    private ExamPaperRespVO examPaperRespVO = new ExamPaperRespVO();

    /**
     * Stays as the same list object as the paper's question list after prepareData, so choices the
     * adapter marks on these items are what getExamPaperAnswerReqVO later reads.
     */
    private List<ExamQuestionRespVO> questionRespData = new ArrayList<>();
    private List<ExamQuestionItemRespVO> questionItemRespData = new ArrayList<>();

    /**
     * Once set, saveExamPaper stops writing, so the onPause that comes with finish() cannot cache
     * a paper that was already handed in.
     */
    private boolean submitSuccess = false;// 记录交卷是否成功，交卷成功则不需要保存

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_do_examination, null);
        setContentView(rootView);

        // Missing extras fall back to 1 for both ids and to -1 for backViewIndex, which selects a
        // normal load.
        paperId = getBundle().getLong("paperId", 1);
        releaseStudentId = getBundle().getLong("releaseStudentId", 1);
        backViewIndex = getBundle().getInt("backViewIndex", -1);

        // Views must be bound before getData, because prepareData may disable the buttons or call
        // refreshUI right away with a cached paper.
        initViews();
        //返回键监听
        getBackView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // A cached paper is shown at once, while a remote paper arrives later in the HTTP
        // callback; either way the countdown starts inside prepareData.
        getData();

        initAlertDialogs();

        // Registered here and unregistered in onDestroy; the receiver only clears isAbnormal after
        // a delay.
        registerCheatListener();
    }

    private void initViews()
    {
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

        tvLastQuestion.setOnClickListener(this);
        tvNextQuestion.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);
        tvSubmitAnswers.setOnClickListener(this);
    }

    private void initAlertDialogs()
    {
        // Built only once, so its click listeners are attached a single time and each later show
        // reuses the same dialog.
        if(submitAlertDialog == null)
        {
            //弹窗信息初始化
            submitAlertDialog = new AlertDialog(this);
            submitAlertDialog.setDisplayMsg("温馨提示", "您确定要结束考试并提交答卷？", false);
            submitAlertDialog.setNegative("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAlertDialog.dismiss();
                }
            });
            submitAlertDialog.setPositive("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAlertDialog.dismiss();
                    // The end time is stamped before the request object is built from the paper.
                    examPaperRespVO.setDoEndTime(new Date());// 添加交卷时间
                    ExamPaperAnswerReqVO examPaperAnswerReqVO = getExamPaperAnswerReqVO();
                    //提交试卷并返回试卷总结果
                    submitAnswers(examPaperAnswerReqVO, false);

                    // A click event for the confirm button is logged after the submit request is
                    // started, whether or not the submit goes through.
                    Map<String, String> params = new HashMap<>();
                    params.put("browse_in_page_type", "click");
                    params.put("browse_in_page_id", "40201010301");// 确定(交卷)按钮
                    AliyunLogUtil.sendBrowseActionLog(DoExaminationActivity.this, "317hu_android_browse_action",
                            "bz_317hu_prod_app_browse_action", params);
                }
            });
        }
    }

    private void setRightTime(int duration)
    {
        // The duration is in seconds and ticks come every second; passing 0 makes the timer finish
        // almost at once, which auto-submits a paper whose time has already run out.
        timer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into hours, minutes and seconds. For example,
                // 3725000 ms gives hour 1, min 62 - 60 = 2 and second 3725 - 3600 - 120 = 5, shown
                // as 01:02:05.
                long hour = (millisUntilFinished / (1000*60*60));
                long min = ((millisUntilFinished /60000)-hour*60);
                long second = (millisUntilFinished /1000-hour*60*60-min*60);

                String hh = String.format("%02d", hour );
                String mm = String.format("%02d", min);
                String ss = String.format("%02d", second);

                // The time turns pink only when under ten minutes remain, because hour 0 means
                // less than one hour is left.
                if(hour == 0 && min<10){
                    getRightTextView().setTextColor(getResources().getColor(R.color.pink_text));
                }else{
                    getRightTextView().setTextColor(getResources().getColor(R.color.main_bule));
                }
                setRightText(hh + ":" + mm + ":" + ss);
            }

            @Override
            public void onFinish() {
                showToast("亲，时间已到，已自动提交试卷了！");
                // Replaces any end time set earlier, such as one written by saveExamPaper.
                examPaperRespVO.setDoEndTime(new Date());// 添加交卷时间

                // Time-up submits with isAutoSubmit true, so unanswered questions do not block it.
                ExamPaperAnswerReqVO examPaperAnswerReqVO = getExamPaperAnswerReqVO();

                //则自动提交试卷并返回试卷总结果
                submitAnswers(examPaperAnswerReqVO, true);
            }
        };
        timer.start();
    }

    // 初始化数据:1或者是从本地获取,2或者是从远程获取
    private void getData()
    {
        // 从答题卡跳转过来,已经有数据了,不需要重新去取数据
        if (backViewIndex == -1) {
            //从本地查找是否有试卷信息
            examPaperRespVO = CacheUtil.getExamPaper(this, paperId);

            // A paper id above 0 marks a cached paper as usable; that same test gates every button
            // in onClick and the leave check in onResume.
            if (examPaperRespVO.getId() > 0) {// 从本地获取到试卷信息
                prepareData();

                // This must come after prepareData, because prepareData resets currentPosition to
                // 0; the saved position is then drawn by the refreshUI that follows.
                currentPosition = examPaperRespVO.getCurrentPosition();

                if (!BaseUtil.isEmpty(questionRespData))
                    refreshUI();
            } else {// 从本地获取不到数据,则从远程获取
                // The loading dialog cannot be cancelled, so the user waits for the first fetch;
                // both callbacks dismiss it.
                showLoading2Uncanceled("正在初始化数据中");
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",CacheUtil.getUserId());
                params.put("releaseStudentId",String.valueOf(releaseStudentId));

                HttpUtil.sendGetRequest(this, GET_EXAMINATION_PAPER, params, false, new HttpStringCallback<String>() {
                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            examPaperRespVO = result.toObject(ExamPaperRespVO.class);
                            // 赋值开始时间
                            examPaperRespVO.setDoStartTime(new Date(DateUtil.LATEST_SERVER_TIME));
                            prepareData();
                            if (!BaseUtil.isEmpty(questionRespData))
                                refreshUI();
                        }else{
                            // A rejected fetch closes the screen, while a network failure below
                            // only shows a toast and leaves the screen open with no paper, so
                            // every button stays inert.
                            finish();
                            showToast(result.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        dismissProgressDialog();
                        showToast("数据初始化失败");
                    }
                });
            }
        }
    }

    private void prepareData() {
        // Starts from the first question; getData sets the cached position again afterwards when
        // the paper came from the cache.
        currentPosition = 0;
        totalSize = examPaperRespVO.getExamQuestionRespList().size();

        setTitle(examPaperRespVO.getName());
        // useTime is whole seconds since the paper's start time, and stays 0 when no start time is
        // set.
        int useTime = 0;
        // 赋值答题时间
        if (examPaperRespVO.getDoStartTime() != null) {
            useTime = (int) (((new Date()).getTime() - examPaperRespVO
                    .getDoStartTime().getTime()) / 1000);
        }
        // 通过判断答题时间,获取到开始考试的剩余时间
        if (examPaperRespVO.getDuration() * 60 - useTime > 0) {
            setRightTime(examPaperRespVO.getDuration() * 60 - useTime);
        } else
            setRightTime(0);

        if (!BaseUtil.isEmpty(examPaperRespVO.getExamQuestionRespList())) {
            //准备首次进入获得的题目
            questionRespData = examPaperRespVO.getExamQuestionRespList();

            // Only the first question's options are checked here; if it has none, the question is
            // not drawn and a toast is shown.
            if (!BaseUtil.isEmpty(questionRespData.get(currentPosition).getExamQuestionItemRespList())) {
                questionItemRespData = questionRespData.get(currentPosition).getExamQuestionItemRespList();
                //刷新UI
                refreshUI();
            } else{
                showToast("该试题选项为空");
            }
        } else {
            // With no questions, the four action views are made unclickable.
            tvAnswerSheet.setClickable(false);
            tvSubmitAnswers.setClickable(false);
            tvLastQuestion.setClickable(false);
            tvNextQuestion.setClickable(false);
            showToast("该试卷题目为空");
        }
    }

    /**
     * 注册监听广播,防止作弊
     */
    private void registerCheatListener() {
        // Screen off, screen on, unlock, outgoing call and phone-state changes all go to the same
        // receiver; it does not tell them apart in what it does.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);// 屏幕灭屏广播
        mFilter.addAction(Intent.ACTION_SCREEN_ON);// 屏幕点亮广播
        mFilter.addAction(Intent.ACTION_USER_PRESENT);// 屏幕解锁广播
        mFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);//打电话广播
        mFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);// 通话状态广播
        registerReceiver(mBatInfoReceiver, mFilter);// 注册监听广播
    }

    /**
     * Message 100 is the only message handled, and it clears isAbnormal so that a pause caused by
     * these events or by opening the answer sheet is not counted as leaving the exam.
     */
    private Handler broadcastReceiverHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    isAbnormal = false;
                    break;
            }
        }

    };


    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //写了好多判断，其实就是屏幕变暗时，用户可能看手机，有可能点击了上面的状态栏
            //所以就默认了异常行为
            final String action = intent.getAction();
            // None of these branches does anything; every broadcast ends in the same delayed reset
            // below, and the two-second delay lets it land after onPause has set the flag.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {//亮屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 灭屏
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {// 用户解锁
            } else if (Intent.ACTION_CALL.equals(action)) {// 打电话了
            }

            // 因为还会有当时错过的广播,所以在过两秒之后再取消初始化,才可以有效的取消初始化
            broadcastReceiverHandler.sendEmptyMessageDelayed(100, 2000);
        }
    };

    // 刷新UI的方法的执行,两种:第一次进入需要new adapter,非第一次进入,只需setData
    private void refreshUI() {
        // The adapter is created on the first draw and then only has its question swapped, so the
        // ListView keeps one adapter.
        if (choicesAdapter == null) {// 第一次进入
            choicesAdapter = new ChoicesAdapter(this, questionRespData.get(currentPosition));
            lvChoices.setAdapter(choicesAdapter);
        } else {// 刷新数据
            choicesAdapter.setExamQuestionRespVO(questionRespData.get(currentPosition));
            choicesAdapter.notifyDataSetChanged();
        }

        tvQuestionNo.setText(String.valueOf(currentPosition + 1) + ".");/* 试题序号 */
        // Assumes the question type is 1, 2 or 3, matching the three entries of questionTypes.
        tvQuestionType.setText(questionTypes[questionRespData.get(currentPosition).getType() - 1]);/* 题目种类 */
        tvQuestionContent.setText(questionRespData.get(currentPosition).getName());/* 题目内容 */
        tvTotalSize.setText(String.valueOf(totalSize));/* 题目总量 */
        tvCurrentIndex.setText(String.valueOf(currentPosition + 1));/* 当前题目序号 */

        // Progress is a whole percentage of the questions reached. For example, currentPosition 4
        // of totalSize 20 gives 100 * 5 / 20 = 25.
        if(totalSize == 0){
            pbExam.setProgress(1);
        }else{
            NumberFormat num = NumberFormat.getPercentInstance();
            num.setMaximumIntegerDigits(3);
            num.setMaximumFractionDigits(0);
            pbExam.setProgress((int) (100 * ((double) (currentPosition+1) / totalSize)));
        }

        //判断试题开始部分
        if(currentPosition<=0){
            // The previous button is only greyed out, not disabled; the click handler itself
            // refuses to move below index 0.
            tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
        }else{
            tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
        }
        //判断试题结束部分
        if(currentPosition>=(totalSize-1)){
            // Likewise, next is greyed out on the last question, and onClick refuses to move past
            // totalSize - 1.
            tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
        }else{
            tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
        }
    }

    /*
     * 获取答题卡传递过来的值
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The answer sheet sends back the chosen question index under this key, and it becomes the
        // current position directly.
        backViewIndex = intent.getIntExtra("backViewIndex", -1);
        currentPosition = backViewIndex;
        refreshUI();
    }

    // 从本地存储试卷,防止考试异常退出
    private void saveExamPaper() {
        // Runs only for a loaded paper that has not been submitted. The saved currentPosition is
        // what getData restores on the next entry.
        if (examPaperRespVO.getId() > 0 && !submitSuccess) {
            examPaperRespVO.setCurrentPosition(currentPosition);
            // The end time is written on each save, and the timer's onFinish overwrites it before
            // building an auto-submit.
            examPaperRespVO.setDoEndTime(new Date());// 添加交卷时间
            CacheUtil.saveExamPaper(this, examPaperRespVO);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action below does nothing until a paper with an id above 0 has been loaded.
        switch (v.getId()) {
            // 交卷
            case R.id.tv_submit_answers:
                // A click event is logged, then the confirm dialog is shown; the submit itself
                // only starts from that dialog's positive button.
                if (examPaperRespVO.getId() > 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("browse_in_page_type", "click");
                    params.put("browse_in_page_id", "402010103");// 结束考试按钮
                    AliyunLogUtil.sendBrowseActionLog(this, "317hu_android_browse_action",
                            "bz_317hu_prod_app_browse_action", params);

                    submitAlertDialog.show();
                }
                break;
            // 上一题
            case R.id.tv_last_question:
                if (examPaperRespVO.getId() > 0) {
                    // At the first question the click is ignored, so currentPosition never goes
                    // below 0.
                    if (currentPosition > 0) {
                        currentPosition = currentPosition - 1;
                        // The paper is cached with the new position before the animation starts,
                        // so a crash during the slide still resumes on the target question.
                        tvNextQuestion.setVisibility(View.VISIBLE);
                        // 保存试卷数据
                        saveExamPaper();
                        // The choices slide out to the right over 500 ms, and the new question is
                        // drawn only once the list is hidden and is then made visible again.
                        TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE,
                                TransitionType.SLIDE_RIGHT, 500, new TransitionUtil.TransitionDoneTrigger() {
                                    @Override
                                    public void exec() {
                                        refreshUI();
                                        lvChoices.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
                break;
            // 答题卡
            case R.id.tv_answer_sheet:
                if (examPaperRespVO.getId() > 0) {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("browse_in_page_type", "click");
                    params.put("browse_in_page_id", "402010102");// 答题卡按钮
                    AliyunLogUtil.sendBrowseActionLog(this, "317hu_android_browse_action",
                            "bz_317hu_prod_app_browse_action", params);

                    // 延迟重置异常标记
                    broadcastReceiverHandler.sendEmptyMessageDelayed(100, 300);

                    // 调到答题页面
                    Bundle bundle = new Bundle();
                    // The answer sheet gets the whole paper and the current position. It replies
                    // through onActivityResult with request code 808, or through onNewIntent with
                    // a chosen index.
                    bundle.putSerializable("examPaperRespVO", examPaperRespVO);
                    bundle.putInt("currentPosition", currentPosition);
                    TransitionUtil.startActivityForResult(this, AnswerSheetActivity.class, bundle,808);
                }
                break;
            // 下一题
            case R.id.tv_next_question:
                if (examPaperRespVO.getId() > 0) {
                    // On the last question the click is ignored, so currentPosition stays below
                    // totalSize.
                    if (currentPosition < (totalSize - 1)) {
                        currentPosition = currentPosition + 1;
                        tvLastQuestion.setVisibility(View.VISIBLE);

                        // 保存试卷数据
                        saveExamPaper();
                        // This mirrors the previous-question case, sliding left instead of right.
                        TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE,
                                TransitionType.SLIDE_LEFT, 500, new TransitionUtil.TransitionDoneTrigger() {
                                    @Override
                                    public void exec() {
                                        refreshUI();
                                        lvChoices.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * 重写返回键方法,考试中返回时提示交卷
     */
    @Override
    public void onBackPressed() {
        // Before a paper is loaded, back leaves the screen normally; after that it asks for
        // confirmation first.
        if (examPaperRespVO.getId() > 0) {
            final AlertDialog alertDialog = new AlertDialog(DoExaminationActivity.this);
            alertDialog.setDisplayMsg("温馨提醒", "您正在考试，确定要交卷并退出吗？", false);
            alertDialog.setNegative("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setPositive("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // 则自动提交试卷并返回试卷总结果
                    examPaperRespVO.setDoEndTime(new Date());
                    ExamPaperAnswerReqVO examPaperAnswerReqVO = getExamPaperAnswerReqVO();
                    // Submitting from back counts as an automatic submit, so unanswered questions
                    // do not block leaving.
                    submitAnswers(examPaperAnswerReqVO, true);
                }
            });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 交卷
     *
     * @param examPaperAnswerReqVO 交卷请求
     * @param isAutoSubmit 是否是自动交卷
     */
    private void submitAnswers(final ExamPaperAnswerReqVO examPaperAnswerReqVO, final boolean isAutoSubmit)
    {
        // Only a manual submit is blocked by unanswered questions, and the dialog names how many
        // there are. Automatic submits skip this check, so time-up, too many leaves and back
        // always reach the server.
        if(!isAutoSubmit && !BaseUtil.isEmpty(examPaperAnswerReqVO.getNotAnsweredNumber()))
        {
            //做提示“你还有XXX道题目没做，还没完成哦”
            final AlertDialog alertDialog = new AlertDialog(DoExaminationActivity.this);
            alertDialog.setDisplayMsg("温馨提示", "您还有" + examPaperAnswerReqVO.getNotAnsweredNumber().size() + "道题目没做，不能交卷哦~", false);
            alertDialog.getBtnNegative().setVisibility(View.GONE);
            alertDialog.setPositive("知道了", new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }else{
            // The whole answer request is sent as one JSON string under the data parameter.
            showLoading2Uncanceled("");
            Map<String, String> params = new HashMap<String, String>();
            params.put("data",JSON.toJSONString(examPaperAnswerReqVO));
            HttpUtil.sendPostRequest(this, SUBMIT_EXAMINATION_PAPER, params, false, new HttpStringCallback<String>() {
                @Override
                public void onSucceed(BaseResult result) {
                    dismissProgressDialog();
                    if(result.isSuccess())
                    {
                        showToast("试卷提交成功");
                        // The flag is set before finish(), so the onPause that follows skips
                        // saveExamPaper and does not recreate the cache removed next.
                        submitSuccess = true;

                        //清除本地试卷信息
                        CacheUtil.removeExamPaper(DoExaminationActivity.this,paperId);

                        //移除该试卷允许离开界面次数
                        CacheUtil.deleteExamTimes(paperId);

                        // The report screen takes the paper id and title from the request, and the
                        // release ids and full result from the server's reply.
                        Bundle bundle = new Bundle();
                        ExamPaperAnswerRespVO results = result.toObject(ExamPaperAnswerRespVO.class);
                        bundle.putLong("paperId", examPaperAnswerReqVO.getPaperId());
                        bundle.putLong("releaseStudentId",results.getReleaseStudentId());
                        bundle.putLong("releasePaperId",results.getReleasePaperId());
                        bundle.putString("examTitle", examPaperAnswerReqVO.getExamName());
                        bundle.putSerializable("examPaperAnswerRespVO", results);
                        TransitionUtil.startActivity(DoExaminationActivity.this, ExamReportActivity.class, bundle);
                        finish();
                    }else{
                        // Calling the superclass back handler skips this class's confirm dialog,
                        // so the screen closes right after the error toast.
                        showToast(result.getErrMsg());
                        //此次行为,目的是去掉弹窗,消除提示,直接让护士退出当前界面
                        DoExaminationActivity.super.onBackPressed();
                    }
                }

                @Override
                public void onFailed(HttpException exception, String msg) {
                    // A failed manual submit keeps the screen open so the user can retry; a failed
                    // automatic submit closes the screen, and the cached paper stays on the
                    // device.
                    dismissProgressDialog();
                    showToast("试卷提交失败，请检查网络后重新提交");
                    if (isAutoSubmit)
                        DoExaminationActivity.super.onBackPressed();
                }
            });
        }
    }

    /**
     * 获取交卷请求答案*/
    private ExamPaperAnswerReqVO getExamPaperAnswerReqVO()
    {
        // The answer request is built fresh from the current paper on each call. It copies the
        // paper-level ids, user, name, token and used time.
        ExamPaperAnswerReqVO examPaperAnswerReqVO = new ExamPaperAnswerReqVO();
        examPaperAnswerReqVO.setReleasePaperId(examPaperRespVO.getReleasePaperId());
        examPaperAnswerReqVO.setPaperId(examPaperRespVO.getId());
        examPaperAnswerReqVO.setReleaseStudentId(releaseStudentId);
        // The cached user id is parsed as a long here, while getData sent it to the server as a
        // string.
        examPaperAnswerReqVO.setAccountId(Long.valueOf(CacheUtil.getUserId()));
        examPaperAnswerReqVO.setUseTime(examPaperRespVO.getUseTime());
        examPaperAnswerReqVO.setAccountName(CacheUtil.getUserInfo().getName());
        examPaperAnswerReqVO.setExamName(examPaperRespVO.getName());
        examPaperAnswerReqVO.setToken(examPaperRespVO.getToken());

        List<ExamQuestionAnswerReqVO> examQuestionAnswerReqVOList = new ArrayList<>();
        // Every question and every one of its options is sent, whether answered or not, each with
        // its ids, numbers and selected flag.
        for (ExamQuestionRespVO examQuestionRespVO : examPaperRespVO
                .getExamQuestionRespList()) {
            ExamQuestionAnswerReqVO examQuestionAnswerReqVO = new ExamQuestionAnswerReqVO();
            examQuestionAnswerReqVO.setId(examQuestionRespVO.getId());
            examQuestionAnswerReqVO.setNo(examQuestionRespVO.getNo());
            List<ExamQuestionItemAnswerReqVO> examQuestionItemAnswerReqVOList = new ArrayList<>();
            for (ExamQuestionItemRespVO examQuestionItemRespVO : examQuestionRespVO
                    .getExamQuestionItemRespList()) {
                ExamQuestionItemAnswerReqVO examQuestionItemAnswerReqVO = new ExamQuestionItemAnswerReqVO();
                examQuestionItemAnswerReqVO.setId(examQuestionItemRespVO.getId());
                examQuestionItemAnswerReqVO.setNo(examQuestionItemRespVO.getNo());
                examQuestionItemAnswerReqVO.setHiddenNo(examQuestionItemRespVO.getHiddenNo());
                examQuestionItemAnswerReqVO.setSelected(examQuestionItemRespVO.isSelected());
                examQuestionItemAnswerReqVOList.add(examQuestionItemAnswerReqVO);
            }
            examQuestionAnswerReqVO.setExamQuestionItem(examQuestionItemAnswerReqVOList);
            examQuestionAnswerReqVOList.add(examQuestionAnswerReqVO);
        }
        examPaperAnswerReqVO.setExamQuestion(examQuestionAnswerReqVOList);
        return examPaperAnswerReqVO;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here as well as in onPause keeps the cache current when the system may end the
        // activity.
        saveExamPaper();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause counts as a possible leave unless the broadcast or answer-sheet reset clears
        // the flag before onResume.
        isAbnormal = true;
        // 保存试卷数据
        saveExamPaper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断异常
        if (isAbnormal && examPaperRespVO.getId() > 0) {
            // The leave counter is per paper and is cleared only after a successful submit. For
            // example, with a leave limit of 3, the first three leaves show a warning and the
            // fourth submits automatically.
            CacheUtil.addExamTimes(paperId);
            isAbnormal = false;
            if (CacheUtil.getExamTimes(paperId) > examPaperRespVO.getLeaveTime()) {
                examPaperRespVO.setDoEndTime(new Date());// 添加交卷时间
                ExamPaperAnswerReqVO examPaperAnswerReqVO = getExamPaperAnswerReqVO();
                //则自动提交试卷并返回试卷总结果
                submitAnswers(examPaperAnswerReqVO, true);
            } else {
                // The warning only states the limit; pressing the button logs which warning it was
                // and closes the dialog.
                final AlertDialog alertDialog = new AlertDialog(
                        DoExaminationActivity.this);
                alertDialog.setDisplayMsg("温馨提示", "离开页面"
                        + examPaperRespVO.getLeaveTime() + "次自动交卷哦~", false);
                alertDialog.getBtnNegative().setVisibility(View.GONE);
                alertDialog.setPositive("知道了，继续答题",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("browse_in_page_type", "click");
                                // The log id for the last leave is picked when the stored count
                                // equals the allowed leave count.
                                if (CacheUtil.getExamTimes(paperId) == examPaperRespVO.getLeaveTime())
                                    params.put("browse_in_page_id", "402010105");// 最后一次离开考试
                                else
                                    params.put("browse_in_page_id", "402010104");// 提示离开考试界面

                                AliyunLogUtil.sendBrowseActionLog(DoExaminationActivity.this,
                                        "317hu_android_browse_action",
                                        "bz_317hu_prod_app_browse_action", params);

                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 从答题卡界面点击交卷,回到此页面
         * */
        if (resultCode == 808 && requestCode == 808){
            // Result 808 comes from the answer sheet's submit button and goes through the
            // unanswered-question check.
            examPaperRespVO.setDoEndTime(new Date());// 添加交卷时间
            ExamPaperAnswerReqVO examPaperAnswerReqVO = getExamPaperAnswerReqVO();
            submitAnswers(examPaperAnswerReqVO, false);
        } else if (resultCode == 809 && requestCode == 808){
            //从答题卡界面返回,自动交卷
            examPaperRespVO.setDoEndTime(new Date());// 添加交卷时间
            // Result 809 submits automatically with no unanswered check, just as the time-up and
            // back paths do.
            ExamPaperAnswerReqVO examPaperAnswerReqVO = getExamPaperAnswerReqVO();
            submitAnswers(examPaperAnswerReqVO, true);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that onFinish cannot submit after the screen is gone, and
        // pending resets are dropped so the handler holds no more messages.
        isAbnormal = true;
        super.onDestroy();
        // 取消计时器
        if (timer != null)
            timer.cancel();
        // 取消相关监听广播
        broadcastReceiverHandler.removeCallbacksAndMessages(null);
        // This pairs with registerCheatListener in setUpUI.
        unregisterReceiver(mBatInfoReceiver);
    }
}
