/*
 * Shows the analysis of the questions in the activity's static error paper
 * (examErrorPaperAnswerRespVO), one at a time, inside ReviewExaminationAnalysisActivity. It
 * inflates the shared review layout once, looks up its views in initData and registers itself as
 * their click listener. All of it then goes to the base class's getData, which loads the paper and
 * keeps navigation state. Unlike the all-questions fragment, it never reads the activity's
 * recorded position, so a fresh load starts at index 0.
 */
package com.evnotra.nurseforshulan.training.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.exam.ReviewExaminationAnalysisActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ReviewAdapter;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemAnswerRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试试卷解析Fragment-错误试卷
 * */
public class ReviewErrorExaminationFragment extends ReviewExaminationFragmentBase implements View.OnClickListener {
    /**当前索引位置**/
    private int currentPosition = 0;
    /**总数**/
    private int totalSize = 0;
    /** 控件 */
    private TextView tvLastQuestion, tvNextQuestion, tvAnswerSheet, tvQuestionNo, tvQuestionType, tvQuestionContent;
    /** 列表项 */
    private ListView lvChoices;
    /** 题目类型 */
    private String[] questionTypes = {"单选", "多选","判断"};
    /** 适配器 */
    private ReviewAdapter reviewAdapter;
    /** 当前页面 */
    private ReviewExaminationAnalysisActivity activity;
    /** 视图 */
    private View rootView;
    /** 题目答案列表 */
    private List<ExamQuestionItemAnswerRespVO> questionItemAnswerRespData = new ArrayList<>();
    /** 错误试题列表 */
    private List<ExamQuestionAnswerRespVO> questionAnswerRespData = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater) {
        if(rootView == null){
            // The inflated view is cached in rootView, so it is built at most once per instance.
            rootView = inflater.inflate(R.layout.fragment_review_examination, null);
        }
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvQuestionNo = (TextView) rootView.findViewById(R.id.tv_question_no);
        tvQuestionType = (TextView) rootView.findViewById(R.id.tv_question_type);
        tvQuestionContent = (TextView) rootView.findViewById(R.id.tv_question_content);
        lvChoices = (ListView) rootView.findViewById(R.id.lv_choices);
        tvLastQuestion = (TextView) rootView.findViewById(R.id.tv_last_question);
        tvNextQuestion = (TextView) rootView.findViewById(R.id.tv_next_question);
        tvAnswerSheet = (TextView) rootView.findViewById(R.id.tv_answer_sheet);

        // This class declares no onClick, so these clicks reach the base class's handler for
        // previous, next and answer sheet.
        tvLastQuestion.setOnClickListener(this);
        tvNextQuestion.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);

        // currentPosition and totalSize are still 0 and reviewAdapter is still null here. The base
        // therefore starts at the first question and builds its own adapter on the first refresh.
        getData(totalSize,questionAnswerRespData,currentPosition,questionItemAnswerRespData,activity,tvAnswerSheet,
         tvLastQuestion,tvNextQuestion, reviewAdapter,lvChoices,tvQuestionNo,tvQuestionType,questionTypes,tvQuestionContent,
 rootView,ReviewExaminationAnalysisActivity.examErrorPaperAnswerRespVO);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onActivityCreated, so activity is set by the time initData passes
        // it to getData; any other host type fails this cast.
        activity = (ReviewExaminationAnalysisActivity) context;
    }

}
