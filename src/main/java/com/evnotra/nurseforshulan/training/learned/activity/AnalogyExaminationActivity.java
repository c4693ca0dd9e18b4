/*
 * Runs a quiz screen in one of two modes picked by the "isExamination" extra: test mode fetches a
 * paper and lets the user answer it, and review mode fetches a past answer record and shows it
 * read-only. Both modes convert the server reply into one AnSwerInfoVO per question in dataItems,
 * inflate one page view per item into viewItems, and hand both lists to ExaminationSubmitAdapter
 * on a VoteSubmitViewPager. A submission goes through uploadExamination, which asks for
 * confirmation, logs a browse event and calls upLoadData. upLoadData checks every question is
 * answered, posts the answers as JSON, and returns result code 200 with an "isPass" extra.
 * Submitting needs the paper id and token that getData stores in results, so the paper fetch must
 * have succeeded first.
 */
package com.evnotra.nurseforshulan.training.learned.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.elective.activity.JoinInTrainActivity;
import com.evnotra.nurseforshulan.training.learned.adapter.ExaminationSubmitAdapter;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.VoteSubmitViewPager;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AccountPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.AnSwerInfoVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerPostVO;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseItemPostVO;
import com.evnotra.nurseforshulan.vo.ExerciseRspVO;
import com.evnotra.nurseforshulan.vo.PaperResponseVO;
import com.evnotra.nurseforshulan.vo.SaveQuestionInfoVO;
import com.evnotra.nurseforshulan.vo.UpLoadExaminationVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AnalogyExaminationActivity extends BaseActivity {
    private ProgressBar pbQuestion;
    private PaperResponseVO results;
    private AccountPaperAnswerRespVO resultsHistory;

    /**
     * Course, content and release ids come from the intent extras and default to 0 when absent;
     * they are sent with the paper request and copied into the upload body.
     */
    private long courseId;
    private long contentId;
    private long releaseId;
    private String courseName;

    /**
     * Three endpoints: GET the paper to answer, POST the finished answers, and GET a past answer
     * record for review mode.
     */
    private String GET_EXERCISE = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exercise/v2.3.6/getPaper";
    private String UPLOAD_EXERCISE = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exercise/doPaper";
    private String GET_EXERCISE_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exercise/v2.3.6/getPaperRecordDetail";

    /**
     * viewItems and dataItems are parallel lists: page i shows viewItems.get(i) filled from
     * dataItems.get(i). Each list is filled once per load, by getPageId or getHistoryPageId and
     * then loadData.
     */
    VoteSubmitViewPager viewPager;
    List<View> viewItems = new ArrayList<>();
    List<AnSwerInfoVO> dataItems = new ArrayList<>();
    public List<SaveQuestionInfoVO> questionInfos = new ArrayList<>();

    String imgServerUrl = "";

    int questionSum = 0;

    private int isExamination = 1;//是否是测试 1==测试
    /**
     * Index of the page to open first, taken from the intent; loadData jumps to it and review mode
     * also uses it in the title.
     */
    private int currentPosition;
    ExaminationSubmitAdapter pagerAdapter;

    /**
     * Extras are read before initView because initView branches on isExamination. A missing
     * "isExamination" extra reads as 0, which puts the screen in review mode.
     */
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_analogy_examination, null);
        setContentView(view);

        isExamination = getIntent().getExtras().getInt("isExamination");
        currentPosition = getIntent().getExtras().getInt("currentPosition");

        courseId = getIntent().getExtras().getLong("courseId",0);
        contentId = getIntent().getExtras().getLong("contentId",0);
        releaseId = getIntent().getExtras().getLong("releaseId",0);
        courseName = getIntent().getExtras().getString("courseName");

        initView();
    }

    /**
     * Test mode shows the progress bar and loads a fresh paper, while any other mode hides the bar
     * and loads a past record. The pager is looked up only after the request starts, so loadData,
     * which uses viewPager, depends on the network callback running after this method returns.
     */
    public void initView() {
        pbQuestion = (ProgressBar)findViewById(R.id.pb_question);

        if (isExamination == 1) {
            setTitle("随堂测验");
            pbQuestion.setVisibility(View.VISIBLE);
            getData();

        } else {
            pbQuestion.setVisibility(View.INVISIBLE);
            getDataDetail();

        }

        viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);

        // The toolbar back button follows the same rule as onBackPressed: test mode asks before
        // leaving, and review mode closes at once.
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExamination == 1) {
                    confirmExistWhenDoTest();
                } else {
                    finish();
                }
            }
        });



    }

    /**
     * Colours fixed character ranges of the counter text: characters 0–1 grey and character 3
     * green. For "题目 1 /5", "题目" is grey and "1" is green. The text must be at least 4 characters
     * long, or setSpan rejects the range.
     */
    public void setRightQuestionText(String righttext) {
        SpannableStringBuilder builder = new SpannableStringBuilder(righttext);
        ForegroundColorSpan  blueSpan  =  new  ForegroundColorSpan(Color.parseColor("#666666"));
        ForegroundColorSpan  blueSpan2  =  new  ForegroundColorSpan(Color.parseColor("#3DC92B"));

        builder.setSpan(blueSpan,0,  2 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan2,3,  4 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getRightTextView().setText(builder);

    }

    /**
     * Turns each exercise of a fresh paper into an AnSwerInfoVO. The question number is used as
     * the question id and as No, the exercise id is stored as subjectid, and the paper id is
     * copied into every item. Items are appended to dataItems in server order, so page order
     * matches the reply order.
     */
    private void getPageId(PaperResponseVO results) {
        for (ExerciseRspVO exercise : results.getExerciseRspDTOList()) {
            AnSwerInfoVO info = new AnSwerInfoVO();
            info.setQuestionId(String.valueOf(exercise.getNo()));
            info.setQuestionName(exercise.getName());
            info.setQuestionType(String.valueOf(exercise.getType()));
            info.setQuestionFor("0");
            info.setAnalysis(exercise.getName() + "分析暂不用");
            info.setCorrectAnswer("B");
            info.setScore("6");
            info.setOption_type("0");
            info.setNo(exercise.getNo());
            info.setSubjectid(exercise.getId());
            info.setPaperId(String.valueOf(results.getId()));
            // Item index 0 to 6 maps to letters A to G. The switch has no default, so an exercise
            // with more than seven items loses every item from the eighth onward. Letters with no
            // item are left untouched, and upLoadData later skips any letter whose option text is
            // empty.
            for(int i = 0; i < exercise.getExerciseItemRspDTOList().size();i++) {
                switch (i) {
                    case 0:
                        info.setOptionA("A." + exercise.getExerciseItemRspDTOList().get(i).getName());
                        // An item without a number still shows its text, but it gets an empty id
                        // and number and a hidden number of 0. These are the values that
                        // upLoadData posts for that letter.
                        if (!BaseUtil.isEmpty(exercise.getExerciseItemRspDTOList().get(i).getNo())) {
                            info.setSelectNoA(exercise.getExerciseItemRspDTOList().get(i).getNo());
                            info.setSelectIdA(String.valueOf(exercise.getExerciseItemRspDTOList().get(i).getId()));
                            info.setHiddenNoA(exercise.getExerciseItemRspDTOList().get(i).getHiddenNo());
                        } else {
                            info.setSelectIdA("");
                            info.setSelectNoA("");
                            info.setHiddenNoA(0);
                        }
                        break;
                    case 1:
                        info.setOptionB("B." + exercise.getExerciseItemRspDTOList().get(i).getName());
                        if (!BaseUtil.isEmpty(exercise.getExerciseItemRspDTOList().get(i).getNo())) {
                            info.setSelectNoB(exercise.getExerciseItemRspDTOList().get(i).getNo());
                            info.setSelectIdB(String.valueOf(exercise.getExerciseItemRspDTOList().get(i).getId()));
                            info.setHiddenNoB(exercise.getExerciseItemRspDTOList().get(i).getHiddenNo());
                        } else {
                            info.setSelectNoB("");
                            info.setSelectIdB("");
                            info.setHiddenNoB(0);
                        }
                        break;
                    case 2:
                        info.setOptionC("C." + exercise.getExerciseItemRspDTOList().get(i).getName());
                        if (!BaseUtil.isEmpty(exercise.getExerciseItemRspDTOList().get(i).getNo())) {
                            info.setSelectNoC(exercise.getExerciseItemRspDTOList().get(i).getNo());
                            info.setSelectIdC(String.valueOf(exercise.getExerciseItemRspDTOList().get(i).getId()));
                            info.setHiddenNoC(exercise.getExerciseItemRspDTOList().get(i).getHiddenNo());
                        } else {
                            info.setSelectNoC("");
                            info.setSelectIdC("");
                            info.setHiddenNoC(0);
                        }
                        break;
                    case 3:
                        info.setOptionD("D." + exercise.getExerciseItemRspDTOList().get(i).getName());
                        if (!BaseUtil.isEmpty(exercise.getExerciseItemRspDTOList().get(i).getNo())) {
                            info.setSelectNoD(exercise.getExerciseItemRspDTOList().get(i).getNo());
                            info.setSelectIdD(String.valueOf(exercise.getExerciseItemRspDTOList().get(i).getId()));
                            info.setHiddenNoD(exercise.getExerciseItemRspDTOList().get(i).getHiddenNo());
                        } else {
                            info.setSelectNoD("");
                            info.setSelectIdD("");
                            info.setHiddenNoD(0);
                        }
                        break;
                    case 4:
                        info.setOptionE("E." + exercise.getExerciseItemRspDTOList().get(i).getName());
                        if (!BaseUtil.isEmpty(exercise.getExerciseItemRspDTOList().get(i).getNo())) {
                            info.setSelectNoE(exercise.getExerciseItemRspDTOList().get(i).getNo());
                            info.setSelectIdE(String.valueOf(exercise.getExerciseItemRspDTOList().get(i).getId()));
                            info.setHiddenNoE(exercise.getExerciseItemRspDTOList().get(i).getHiddenNo());
                        } else {
                            info.setSelectNoE("");
                            info.setSelectIdE("");
                            info.setHiddenNoE(0);
                        }
                        break;
                    case 5:
                        info.setOptionF("F." + exercise.getExerciseItemRspDTOList().get(i).getName());
                        if (!BaseUtil.isEmpty(exercise.getExerciseItemRspDTOList().get(i).getNo())) {
                            info.setSelectNoF(exercise.getExerciseItemRspDTOList().get(i).getNo());
                            info.setSelectIdF(String.valueOf(exercise.getExerciseItemRspDTOList().get(i).getId()));
                            info.setHiddenNoF(exercise.getExerciseItemRspDTOList().get(i).getHiddenNo());
                        } else {
                            info.setSelectNoF("");
                            info.setSelectIdF("");
                            info.setHiddenNoF(0);
                        }
                        break;
                    case 6:
                        info.setOptionG("G." + exercise.getExerciseItemRspDTOList().get(i).getName());
                        if (!BaseUtil.isEmpty(exercise.getExerciseItemRspDTOList().get(i).getNo())) {
                            info.setSelectNoG(exercise.getExerciseItemRspDTOList().get(i).getNo());
                            info.setSelectIdG(String.valueOf(exercise.getExerciseItemRspDTOList().get(i).getId()));
                            info.setHiddenNoG(exercise.getExerciseItemRspDTOList().get(i).getHiddenNo());
                        } else {
                            info.setSelectNoG("");
                            info.setSelectIdG("");
                            info.setHiddenNoG(0);
                        }
                        break;
                }

            }

            dataItems.add(info);
        }


    }

    /**
     * Test mode only: sends the three ids as query parameters. On success it stores the paper in
     * results, sets the counter and the first-question progress, builds dataItems and then the
     * pages. On a failure or an unsuccessful result it only shows a toast, leaving the pager
     * empty.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("contentId", String.valueOf(contentId));
        params.put("releaseId", String.valueOf(releaseId));

        showLoading2("");
        HttpUtil.sendGetRequest(this, GET_EXERCISE, params, false, new HttpStringCallback<String>(){
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                LogUtils.e(result);
                dismissProgressDialog();
                if (result.isSuccess()) {
                    results = result.toObject(PaperResponseVO.class);
                    // The counter always starts at question 1; with 5 exercises it reads "题目 1
                    // /5".
                    setRightQuestionText("题目 1 /" + results.getExerciseRspDTOList().size());
                    // The progress shows the share of the first question as a percentage: 5
                    // exercises give 1.0/5 = 0.2, so the bar is set to 20. With zero exercises the
                    // double division gives Infinity, and the int cast yields Integer.MAX_VALUE.
                    double progress = 1 * 1.0 / results.getExerciseRspDTOList().size();
                    pbQuestion.setProgress((int)(progress*100));
                    getPageId(results);
                    loadData();
                } else {
                    showToast(result.getErrMsg());
                }

            }
        });
    }

    /**
     * Inflates one fresh page layout per data item before the adapter is created, so both lists
     * have the same length when the adapter receives them.
     */
    private void loadData() {
        for (int i = 0; i < dataItems.size(); i++) {
            //导入布局并配置
            viewItems.add(getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null));
        }

        pagerAdapter = new ExaminationSubmitAdapter(this, viewItems, dataItems, imgServerUrl,isExamination);
        viewPager.setAdapter(pagerAdapter);
        // currentPosition is applied only after the adapter is set, because the pager needs its
        // pages before it can move to one.
        viewPager.setCurrentItem(currentPosition);

        // In review mode this replaces the "题目1/n" title set by getDataDetail with the real start
        // page. For currentPosition 2 and 10 items the title becomes "题目3/10".
        if (isExamination != 1) {
            setTitle("题目" + (currentPosition + 1) + "/" + dataItems.size());
        }

        // Passing false lets the pager's parent intercept touch events again.
        viewPager.getParent().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Public so that code holding this activity can move the pager, for example to a question the
     * user must still answer.
     */
    public void setCurrentView(int index) {
        viewPager.setCurrentItem(index);
    }


    /**
     * Review mode only: fetches a past answer record, sending releaseId under the parameter name
     * "id". It does not fill results, which upLoadData reads.
     */
    private void getDataDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(releaseId));

        showLoading2("");
        HttpUtil.sendGetRequest(this, GET_EXERCISE_DETAIL, params, false, new HttpStringCallback<String>(){
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    resultsHistory = result.toObject(AccountPaperAnswerRespVO.class);
                    // This title is short-lived: loadData, called two lines later, overwrites it
                    // with the currentPosition-based title.
                    setTitle("题目1/" + resultsHistory.getExerciseAnswerRespDTOList().size());
                    getHistoryPageId(resultsHistory);
                    loadData();
                } else {
                    showToast(result.getErrMsg());
                }

            }
        });
    }

    /**
     * Builds review items from a past record. For each letter A to G it copies the option text,
     * whether that option is correct (isResult) and whether the user picked it (isSelected).
     * Unlike getPageId it sets no select ids, item numbers, hidden numbers, subject id or paper
     * id. Items beyond the seventh are ignored in the same way.
     */
    private void getHistoryPageId(AccountPaperAnswerRespVO resultsHistory) {
        for (ExerciseAnswerRespVO exercise : resultsHistory.getExerciseAnswerRespDTOList()) {
            AnSwerInfoVO info = new AnSwerInfoVO();
            info.setQuestionId(exercise.getNo());
            info.setQuestionName(exercise.getName());
            info.setQuestionType(String.valueOf(exercise.getType()));
            info.setQuestionFor("0");
            info.setAnalysis(exercise.getName() + "分析暂不用");
            info.setCorrectAnswer("B");
            info.setScore("6");
            info.setOption_type("0");
            for(int i = 0; i < exercise.getExerciseItemRespDTOList().size();i++) {
                switch (i) {
                    case 0:
                        info.setOptionA("A." + exercise.getExerciseItemRespDTOList().get(i).getName());
                        info.setResultA(exercise.getExerciseItemRespDTOList().get(i).isResult());
                        info.setSelectedA(exercise.getExerciseItemRespDTOList().get(i).isSelected());
                        break;
                    case 1:
                        info.setOptionB("B." + exercise.getExerciseItemRespDTOList().get(i).getName());
                        info.setResultB(exercise.getExerciseItemRespDTOList().get(i).isResult());
                        info.setSelectedB(exercise.getExerciseItemRespDTOList().get(i).isSelected());
                        break;
                    case 2:
                        info.setOptionC("C." + exercise.getExerciseItemRespDTOList().get(i).getName());
                        info.setResultC(exercise.getExerciseItemRespDTOList().get(i).isResult());
                        info.setSelectedC(exercise.getExerciseItemRespDTOList().get(i).isSelected());
                        break;
                    case 3:
                        info.setOptionD("D." + exercise.getExerciseItemRespDTOList().get(i).getName());
                        info.setResultD(exercise.getExerciseItemRespDTOList().get(i).isResult());
                        info.setSelectedD(exercise.getExerciseItemRespDTOList().get(i).isSelected());
                        break;
                    case 4:
                        info.setOptionE("E." + exercise.getExerciseItemRespDTOList().get(i).getName());
                        info.setResultE(exercise.getExerciseItemRespDTOList().get(i).isResult());
                        info.setSelectedE(exercise.getExerciseItemRespDTOList().get(i).isSelected());
                        break;
                    case 5:
                        info.setOptionF("F." + exercise.getExerciseItemRespDTOList().get(i).getName());
                        info.setResultF(exercise.getExerciseItemRespDTOList().get(i).isResult());
                        info.setSelectedF(exercise.getExerciseItemRespDTOList().get(i).isSelected());
                        break;
                    case 6:
                        info.setOptionG("G." + exercise.getExerciseItemRespDTOList().get(i).getName());
                        info.setResultG(exercise.getExerciseItemRespDTOList().get(i).isResult());
                        info.setSelectedG(exercise.getExerciseItemRespDTOList().get(i).isSelected());
                        break;
                }

            }

            dataItems.add(info);
        }
    }




    /**
     * Public entry point for submitting, taking the answer list to send. Nothing is sent until the
     * user presses the positive button. The cancel button only closes the dialog, so the answers
     * stay as they were.
     */
    public void uploadExamination(final List<AnSwerInfoVO> dataItems) {
        final AlertDialog alertDialog = new AlertDialog(this).setDisplayMsg("温馨提示", "您确定要提交测试练习吗？", false);
        alertDialog.setCancelable(false);
        alertDialog.setPositive("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //埋点计数
                Map<String, String> params = new HashMap<String,String>() ;
                params.put("browse_in_page_type","click");
                //(模块或者功能ID)browse_in_page_id
                if (ObligateSubjectDetailActivity.class.getCanonicalName().equals(getFromClass())) {
                    params.put("browse_in_page_id","401010301");
                    AliyunLogUtil.sendBrowseActionLog(AnalogyExaminationActivity.this,"317hu_android_browse_action","bz_317hu_prod_app_browse_action",params);
                } else if (JoinInTrainActivity.class.getCanonicalName().equals(getFromClass())) {
                    // nextInt(2) returns 0 or 1 with equal chance, so each submission from
                    // JoinInTrainActivity is logged under one of the two page ids at random.
                    if (new Random().nextInt(2) == 0) {
                        params.put("browse_in_page_id","403010501");
                    } else {
                        params.put("browse_in_page_id","4030201040101");
                    }
                    AliyunLogUtil.sendBrowseActionLog(AnalogyExaminationActivity.this,"317hu_android_browse_action","bz_317hu_prod_app_browse_action",params);
                } else if (LearnedDetailActivity.class.getCanonicalName().equals(getFromClass())) {
                    params.put("browse_in_page_id","40404");
                    AliyunLogUtil.sendBrowseActionLog(AnalogyExaminationActivity.this,"317hu_android_browse_action","bz_317hu_prod_app_browse_action",params);
                }

                // Submission starts before the dialog closes. A failed check in upLoadData shows
                // its toast while the dialog is going away, and the user stays on the quiz.
                upLoadData(dataItems);
                alertDialog.dismiss();
            }
        });

        alertDialog.setNegative("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Answer list for the upload body, kept as a field and cleared at the start of each upLoadData
     * call. A submission that stopped at an unanswered question leaves a partial list here, and
     * the next attempt must not add to it.
     */
    private List<ExerciseAnswerPostVO> exerciseSort = new ArrayList<>();

    /**
     * Builds one ExerciseAnswerPostVO per question in list order, each with the subject id, the
     * question number and one post item per letter that has option text. It then wraps the list
     * with account, course and paper data and POSTs it. It returns on the first unanswered
     * question, before any request is made.
     */
    private void upLoadData(List<AnSwerInfoVO> dataItems){
        exerciseSort.clear();
        for (AnSwerInfoVO items : dataItems) {
            List<ExerciseItemPostVO> exerciseItemAnswerList = new ArrayList<>();
            exerciseItemAnswerList.clear();
            ExerciseAnswerPostVO exerciseAnswerPostVo = new ExerciseAnswerPostVO();
            exerciseAnswerPostVo.setId(items.getSubjectid());
            exerciseAnswerPostVo.setNo(items.getNo());
            // A question counts as unanswered only when none of letters A to G is set. One
            // unanswered question stops the whole submission with nothing sent.
            if (!items.getLetterA()&!items.getLetterB()&!items.getLetterC()&!items.getLetterD()
                    &!items.getLetterE()&!items.getLetterF()&!items.getLetterG())
            {
                showToast("温馨提醒，您第" + items.getNo() + "题还没有作答，请您做完题目再提交答案！" );
                return ;
            }

            // Only letters whose option text is non-empty become post items, so a three-option
            // question posts exactly A, B and C. Each item carries its number, id and hidden
            // number, and getLetterA supplies whether the user picked it.
            if (!items.getOptionA().equals("")) {
                ExerciseItemPostVO exerciseItemRespVOA = new ExerciseItemPostVO();
                exerciseItemRespVOA.setNo(items.getSelectNoA());
                exerciseItemRespVOA.setSelected(items.getLetterA());
                exerciseItemRespVOA.setId(items.getSelectIdA());
                exerciseItemRespVOA.setHiddenNo(items.getHiddenNoA());
                Log.e("A选项", "==getSelectNoA："+items.getSelectNoA() +"==getLetterA:"+items.getLetterA()+"===getSelectIdA:" +items.getSelectIdA() );
                exerciseItemAnswerList.add(exerciseItemRespVOA);
            }

            if (!items.getOptionB().equals("")) {
                ExerciseItemPostVO exerciseItemRespVOB = new ExerciseItemPostVO();
                exerciseItemRespVOB.setNo(items.getSelectNoB());
                exerciseItemRespVOB.setSelected(items.getLetterB());
                exerciseItemRespVOB.setId(items.getSelectIdB());
                exerciseItemRespVOB.setHiddenNo(items.getHiddenNoB());
                Log.e("B选项", "==getSelectNoB："+items.getSelectNoB() +"==getLetterB:"+items.getLetterB()+"===getSelectIdB:" +items.getSelectIdB() );
                exerciseItemAnswerList.add(exerciseItemRespVOB);
            }

            if (!items.getOptionC().equals("")) {
                ExerciseItemPostVO exerciseItemRespVOC = new ExerciseItemPostVO();
                exerciseItemRespVOC.setNo(items.getSelectNoC());
                exerciseItemRespVOC.setSelected(items.getLetterC());
                exerciseItemRespVOC.setId(items.getSelectIdC());
                exerciseItemRespVOC.setHiddenNo(items.getHiddenNoC());
                Log.e("C选项", "==getSelectNoC："+items.getSelectNoC() +"==getLetterC:"+items.getLetterC()+"===getSelectIdC:" +items.getSelectIdC() );
                exerciseItemAnswerList.add(exerciseItemRespVOC);
            }

            if (!items.getOptionD().equals("")) {
                ExerciseItemPostVO exerciseItemRespVOD = new ExerciseItemPostVO();
                exerciseItemRespVOD.setNo(items.getSelectNoD());
                exerciseItemRespVOD.setSelected(items.getLetterD());
                exerciseItemRespVOD.setId(items.getSelectIdD());
                exerciseItemRespVOD.setHiddenNo(items.getHiddenNoD());
                Log.e("D选项", "==getSelectNoD："+items.getSelectNoD() +"==getLetterD:"+items.getLetterD()+"===getSelectIdD:" +items.getSelectIdD() );
                exerciseItemAnswerList.add(exerciseItemRespVOD);
            }

            if (!items.getOptionE().equals("")) {
                ExerciseItemPostVO exerciseItemRespVOE = new ExerciseItemPostVO();
                exerciseItemRespVOE.setNo(items.getSelectNoE());
                exerciseItemRespVOE.setSelected(items.getLetterE());
                exerciseItemRespVOE.setId(items.getSelectIdE());
                exerciseItemRespVOE.setHiddenNo(items.getHiddenNoE());
                Log.e("E选项", "==getSelectNoE："+items.getSelectNoE() +"==getLetterE:"+items.getLetterE()+"===getSelectIdE:" +items.getSelectIdE() );
                exerciseItemAnswerList.add(exerciseItemRespVOE);
            }

            if (!items.getOptionF().equals("")) {
                ExerciseItemPostVO exerciseItemRespVOF = new ExerciseItemPostVO();
                exerciseItemRespVOF.setNo(items.getSelectNoF());
                exerciseItemRespVOF.setSelected(items.getLetterF());
                exerciseItemRespVOF.setId(items.getSelectIdF());
                exerciseItemRespVOF.setHiddenNo(items.getHiddenNoF());
                Log.e("F选项", "==getSelectNoF："+items.getSelectNoF() +"==getLetterF:"+items.getLetterF()+"===getSelectIdF:" +items.getSelectIdF() );
                exerciseItemAnswerList.add(exerciseItemRespVOF);
            }

            if (!items.getOptionG().equals("")) {
                ExerciseItemPostVO exerciseItemRespVOG = new ExerciseItemPostVO();
                exerciseItemRespVOG.setNo(items.getSelectNoG());
                exerciseItemRespVOG.setSelected(items.getLetterG());
                exerciseItemRespVOG.setId(items.getSelectIdG());
                exerciseItemRespVOG.setHiddenNo(items.getHiddenNoG());
                Log.e("G选项", "==getSelectNoG："+items.getSelectNoG() +"==getLetterG:"+items.getLetterG()+"===getSelectIdG:" +items.getSelectIdG() );
                exerciseItemAnswerList.add(exerciseItemRespVOG);
            }

            exerciseAnswerPostVo.setExerciseItemAnswerList(exerciseItemAnswerList);
            exerciseSort.add(exerciseAnswerPostVo);
        }

        // The request sends a single form field, "data", holding the whole body as a JSON string.
        Map<String, String> params = new HashMap<>();

        UpLoadExaminationVO answerRespVO = new UpLoadExaminationVO();
        // Account id and name come from CacheUtil, so the user's cached info must be present when
        // submitting.
        answerRespVO.setAccountId(CacheUtil.getUserId());
        answerRespVO.setCourseId(courseId);
        answerRespVO.setContentId(contentId);
        answerRespVO.setReleaseId(releaseId);
        answerRespVO.setCourseName(courseName);
        answerRespVO.setAccountName(CacheUtil.getUserInfo().getName());
        // Paper id and token come from the paper fetched in getData. results stays null until that
        // fetch succeeds.
        answerRespVO.setPaperId(results.getId());
        answerRespVO.setExerciseSort(exerciseSort);
        answerRespVO.setToken(results.getToken());

        // fastjson converts the VO to a JSON structure whose toString is the serialized text. The
        // local String named exerciseSort hides the field of the same name from here to the end of
        // the method.
        Object jsonOblect = JSON.toJSON(answerRespVO);
        String exerciseSort = jsonOblect.toString();

        Log.e("======", "====答题上传参数value===exerciseSort："+exerciseSort );

        params.put("data", exerciseSort);

        showLoading2("");
        HttpUtil.sendPostRequest(this, UPLOAD_EXERCISE, params, false, new HttpStringCallback<String>(){
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {

                dismissProgressDialog();
                if (result.isSuccess()) {
                    AccountPaperAnswerRespVO accountPaperAnswerRespVO = result.toObject(AccountPaperAnswerRespVO.class);
                    // The toast names the failed count only when it is non-zero. With total 10,
                    // correct 8 and failed 2 it reads "答题成功：共10题,正确8题，错误2题，" followed by the
                    // status text.
                    if (accountPaperAnswerRespVO.getFailCount() == 0) {
                        showToast("答题成功：共" + accountPaperAnswerRespVO.getTotal() + "题,正确" + accountPaperAnswerRespVO.getSuccessCount() + "题，" + accountPaperAnswerRespVO.getStatus());
                    } else {
                        showToast("答题成功：共" + accountPaperAnswerRespVO.getTotal() + "题,正确" + accountPaperAnswerRespVO.getSuccessCount() + "题，错误"+accountPaperAnswerRespVO.getFailCount()+"题，" + accountPaperAnswerRespVO.getStatus());

                    }
                    // Returns result code 200 with whether the paper was passed, then closes. The
                    // caller is expected to check code 200 and read "isPass".
                    Intent intent = new Intent();
                    intent.putExtra("isPass", accountPaperAnswerRespVO.isPass());
                    setResult(200,intent);
                    finish();
                } else {
                    showToast(result.getErrMsg());
                }

            }
        });
    }

    /**
     * Asks before leaving an unfinished test. "离开" finishes the activity without dismissing the
     * dialog, because finishing ends the screen that holds it. "继续测试" only closes the dialog,
     * leaving the answers as they are.
     */
    private void confirmExistWhenDoTest() {
        final AlertDialog alertDialog = new AlertDialog(this).setDisplayMsg("温馨提示", "您确定要结束测试吗？", false);
        alertDialog.setCancelable(false);
        alertDialog.setPositive("离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alertDialog.setNegative("继续测试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Same rule as the toolbar back button: test mode asks for confirmation, and review mode goes
     * back at once.
     */
    @Override
    public void onBackPressed() {
        if (isExamination == 1) {
            confirmExistWhenDoTest();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Exposes the question progress bar. Within this class the bar is set only once, in getData,
     * to the first question's share.
     */
    public ProgressBar getPbQuestion() {
        return pbQuestion;
    }
}
