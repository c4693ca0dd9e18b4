/*
 * Shows one question of a reviewed exam paper at a time (number, type label, stem and a list of
 * choices) and lets the user step to the previous or next question or open the answer sheet. The
 * host activity passes in the widgets, the adapter and the paper through getData, which stores
 * them and, when the paper is non-null, runs prepareData to check the question list and draw the
 * current question with refreshUI. Previous and next clicks move currentPosition, slide the
 * choices list out over 500 ms and redraw once the slide ends. The paper sits in a static field,
 * so every instance shares it. Subclasses supply initView and initData, which run from
 * onCreateView and onActivityCreated.
 */
package com.evnotra.nurseforshulan.training.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.fragment.BaseFragment;
import com.evnotra.nurseforshulan.training.exam.ReviewTestAnalysisActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ReviewTestChoicesAdapter;
import com.evnotra.nurseforshulan.training.learned.activity.ReviewTestAnswerSheetActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.AccountPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseItemRespVO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;

import java.util.ArrayList;
import java.util.List;

public abstract class ReviewTestFragmentBase extends BaseFragment implements View.OnClickListener {


    /**
     * 布局View(只取第一个)
     */
    public View view;

    /**
     * 当前试题索引
     */
    private int currentPosition = 0;


    /**
     * 当前的试卷题目数量
     */
    private int totalSize = 0;

    /**
     * 当前的context
     */
    public Context context;

    /**
     * 根View
     */
    private View rootView;

    /**
     * 考试试卷实体类
     */
    public static AccountPaperAnswerRespVO accountPaperAnswerRespVO = new AccountPaperAnswerRespVO();


    /**
     * None of these widgets are looked up here; getData must set them before refreshUI or onClick
     * runs, or those methods dereference null.
     */
    private TextView tvQuestionNo,//题号
            tvQuestionType,//题型
            tvQuestionContent,//题干
            tvLastQuestion,//上一题
            tvNextQuestion,//下一题
            tvAnswerSheet;//答题单
    private ListView lvChoices;//选择项

    private ReviewTestChoicesAdapter choicesAdapter;//选项数据适配器
    /**
     * Starts empty and is replaced by the paper's question list in prepareData; refreshUI and
     * onClick index it by currentPosition.
     */
    private List<ExerciseAnswerRespVO> exerciseAnswerRespDTOList = new ArrayList<>();
    private List<ExerciseItemRespVO> exerciseItemRespDTOList = new ArrayList<>();

    private ReviewTestAnalysisActivity activity;

    /**
     * Indexed by a question's type minus one, so type 1 maps to index 0 and type 3 to index 2; a
     * type outside 1 to 3 throws in refreshUI.
     */
    private String[] questionTypes = {"单选", "多选", "判断"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全局context
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //这里只取第一次初始化的布局View，防止重叠
        if (this.view == null) {
            //如果当前布局没初始化，则初始化该布局
            this.view = initView(inflater);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //绑定事件和数据源也放到这里
        initData(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    //初始化子类的View
    public abstract View initView(LayoutInflater inflater);

    //初始化子类的Data数据
    public abstract void initData(Bundle savedInstanceState);


    /**
     * 接收数据
     *
     * @param totalSize
     * @param questionAnswerRespData
     * @param position
     * @param questionItemAnswerRespData
     * @param context
     */
    public void getData(int totalSize, List<ExamQuestionAnswerRespVO> questionAnswerRespData, int position, List<ExerciseAnswerRespVO> questionItemAnswerRespData,
                        ReviewTestAnalysisActivity context, TextView tvAnswerSheet, TextView tvLastQuestion, TextView tvNextQuestion, ReviewTestChoicesAdapter choicesAdapter, ListView lvChoices, TextView tvQuestionNo,
                        TextView tvQuestionType, String[] questionTypes, TextView tvQuestionContent, View rootView, AccountPaperAnswerRespVO accountPaperAnswerRespVO) {

        this.rootView = rootView;
        this.currentPosition = position;
        this.totalSize = totalSize;
        this.tvQuestionNo = tvQuestionNo;
        this.tvQuestionType = tvQuestionType;
        this.tvQuestionContent = tvQuestionContent;
        this.lvChoices = lvChoices;
        this.tvLastQuestion = tvLastQuestion;
        this.tvNextQuestion = tvNextQuestion;
        this.tvAnswerSheet = tvAnswerSheet;
        this.choicesAdapter = choicesAdapter;
        this.activity = context;
        // This replaces the paper for every instance of this class, not just this one.
        ReviewTestFragmentBase.accountPaperAnswerRespVO = accountPaperAnswerRespVO;
        // With a null paper the fields are stored but nothing is drawn and no toast is shown.
        if (accountPaperAnswerRespVO != null) {
            prepareData();
        }
    }

    /**
     * 准备数据
     */
    private void prepareData() {
        // The question count is taken from the paper's list, overriding the totalSize passed to
        // getData.
        totalSize = accountPaperAnswerRespVO.getExerciseAnswerRespDTOList().size();
        if (!BaseUtil.isEmpty(accountPaperAnswerRespVO.getExerciseAnswerRespDTOList())) {
            exerciseAnswerRespDTOList = accountPaperAnswerRespVO.getExerciseAnswerRespDTOList();
            // currentPosition must be a valid index into the list here; a question with no choices
            // stops the drawing and only shows a toast.
            if (!BaseUtil.isEmpty(exerciseAnswerRespDTOList.get(currentPosition).getExerciseItemRespDTOList())) {
                exerciseItemRespDTOList = exerciseAnswerRespDTOList.get(currentPosition).getExerciseItemRespDTOList();
                // Passing -1 keeps the position that getData set.
                refreshUI(-1);
            } else {
                activity.showToast("该试题选项为空");
            }
        } else {
            // With no questions, previous, next and answer sheet are all made unclickable, so
            // onClick cannot move through an empty list.
            tvAnswerSheet.setClickable(false);
            tvLastQuestion.setClickable(false);
            tvNextQuestion.setClickable(false);
            activity.showToast("该试卷题目为空");
        }
    }

    /**
     * 更新View
     */
    public void refreshUI(int pos) {
        // Any other value jumps to that question; the caller must keep it within 0 to totalSize -
        // 1.
        if (pos != -1) {
            currentPosition = pos;
        }
        // The first call creates the adapter and attaches it to the list; later calls give the
        // existing adapter the new question and refresh it.
        if (choicesAdapter == null) {
            choicesAdapter = new ReviewTestChoicesAdapter(activity, exerciseAnswerRespDTOList.get(currentPosition));
            lvChoices.setAdapter(choicesAdapter);
        } else {
            choicesAdapter.setExerciseItemRespDTOList(exerciseAnswerRespDTOList.get(currentPosition));
            choicesAdapter.notifyDataSetChanged();
        }
        tvQuestionNo.setText(exerciseAnswerRespDTOList.get(currentPosition).getNo() + ".");
        tvQuestionType.setText(questionTypes[exerciseAnswerRespDTOList.get(currentPosition).getType() - 1]);
        tvQuestionContent.setText(exerciseAnswerRespDTOList.get(currentPosition).getName());
        //根据当前位置设置上一题下一题的文字颜色
        if (currentPosition <= 0) {
            tvLastQuestion.setTextColor(ActivityCompat.getColor(activity,R.color.grayd));
        } else {
            tvLastQuestion.setTextColor(ActivityCompat.getColor(activity,R.color.blue_text));
        }
        if (currentPosition >= (totalSize - 1)) {
            tvNextQuestion.setTextColor(ActivityCompat.getColor(activity,R.color.grayd));
        } else {
            tvNextQuestion.setTextColor(ActivityCompat.getColor(activity,R.color.blue_text));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_question:
                // At the first question the click does nothing.
                if (currentPosition > 0) {
                    currentPosition--;//position--
                    tvNextQuestion.setVisibility(View.VISIBLE);
                    // The position changes at once, but the screen is redrawn in the callback,
                    // after the list has slid right and been hidden; the list is then made visible
                    // again.
                    TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE, TransitionType.SLIDE_RIGHT, 500,
                            new TransitionUtil.TransitionDoneTrigger() {
                                @Override
                                public void exec() {
                                    refreshUI(-1);
                                    lvChoices.setVisibility(View.VISIBLE);
                                }
                            });
                }
                break;
            case R.id.tv_next_question:
                // At the last question the click does nothing.
                if (currentPosition < totalSize - 1) {
                    currentPosition++;//position++
                    tvLastQuestion.setVisibility(View.VISIBLE);
                    //更新UI
                    TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE, TransitionType.SLIDE_LEFT, 500,
                            new TransitionUtil.TransitionDoneTrigger() {
                                @Override
                                public void exec() {
                                    refreshUI(-1);
                                    lvChoices.setVisibility(View.VISIBLE);
                                }
                            });
                }
                break;
            case R.id.tv_answer_sheet:
                // Tab 0 opens the answer sheet with the whole paper and any other tab opens it
                // with the error paper, both taken from the activity's static fields rather than
                // this fragment's paper.
                if (ReviewTestAnalysisActivity.currIndex == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accountPaperAnswerRespVO", ReviewTestAnalysisActivity.accountAllPaperAnswerRespVO);
                    TransitionUtil.startActivity(activity, ReviewTestAnswerSheetActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accountPaperAnswerRespVO", ReviewTestAnalysisActivity.accountErrorPaperAnswerRespVO);
                    TransitionUtil.startActivity(activity, ReviewTestAnswerSheetActivity.class, bundle);
                }

                break;
        }
    }

}
