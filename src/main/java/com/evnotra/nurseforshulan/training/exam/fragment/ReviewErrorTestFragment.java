/*
 * Shows the analysis of the questions in the practice error paper
 * (ReviewTestAnalysisActivity.accountErrorPaperAnswerRespVO) inside ReviewTestAnalysisActivity.
 * initView inflates the review layout once and caches it. initData finds the question views and
 * makes this fragment their click listener. It then hands views, starting state and the paper to
 * the inherited getData. It does not read the activity's recorded position, so it always passes
 * index 0.
 */
package com.evnotra.nurseforshulan.training.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.exam.ReviewTestAnalysisActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ReviewTestChoicesAdapter;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习试卷解析Fragment-错误试卷
 * */
public class ReviewErrorTestFragment extends ReviewTestFragmentBase implements View.OnClickListener {
    /**当前索引位置**/
    private int currentPosition = 0;
    /**总数**/
    private int totalSize = 0;
    /** 控件 */
    private TextView tvLastQuestion, tvNextQuestion, tvAnswerSheet, tvQuestionNo, tvQuestionType, tvQuestionContent;
    /** 列表项 */
    private ListView lvChoices;
    /** 题目类型 */
    private String[] questionTypes = {"单选", "多选", "判断"};
    /** 适配器 */
    private ReviewTestChoicesAdapter choicesAdapter;
    /** 当前上下文 */
    private ReviewTestAnalysisActivity activity;
    /** 视图 */
    private View rootView;
    /** 练习题目与选项答案列表 */
    private List<ExerciseAnswerRespVO> exerciseAnswerRespDTOList = new ArrayList<>();
    /** 题目列表 */
    private List<ExamQuestionAnswerRespVO> questionAnswerRespData = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater) {
        if (rootView == null) {
            // Inflation happens only while rootView is null; later calls return the cached tree.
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

        // No onClick is declared in this class, so these registrations use the inherited handler.
        tvLastQuestion.setOnClickListener(this);
        tvNextQuestion.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);

        // The two lists are passed empty and choicesAdapter null, as nothing in this class fills
        // or assigns them before this call.
        getData(totalSize, questionAnswerRespData, currentPosition, exerciseAnswerRespDTOList, activity, tvAnswerSheet,
                tvLastQuestion, tvNextQuestion, choicesAdapter, lvChoices, tvQuestionNo, tvQuestionType, questionTypes,
                tvQuestionContent, rootView, ReviewTestAnalysisActivity.accountErrorPaperAnswerRespVO);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is a
        // ReviewTestAnalysisActivity.
        activity = (ReviewTestAnalysisActivity) context;
    }

}
