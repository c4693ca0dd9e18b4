/*
 * Base for the examination review fragments: it shows one question of a paper at a time, with its
 * number, type label, text and an adapter-backed list of choices. The lifecycle fixes the order:
 * onCreateView calls the subclass's initView once, then onActivityCreated calls initData, which is
 * expected to call getData with the views and the paper. getData copies those into this class's
 * fields and stores the paper in a static field shared by every instance. It then either loads the
 * paper through prepareData or, when ReviewExaminationAnalysisActivity.backViewIndex is not -1,
 * jumps straight to that index. refreshUI redraws from currentPosition, and onClick moves that
 * index or opens the answer sheet.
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
import com.evnotra.nurseforshulan.training.exam.ReviewExaminationAnalysisActivity;
import com.evnotra.nurseforshulan.training.exam.ReviewExaminationAnswerSheetActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ReviewAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemAnswerRespVO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试试卷查看解析Fragment基类
 * */
public abstract class ReviewExaminationFragmentBase extends BaseFragment implements View.OnClickListener {

    /** 视图 */
    public View view;
    /**当前上下文 */
    public Context context;
    /**当前索引位置**/
    private int currentPosition = 0;
    /**总数**/
    private int totalSize = 0;
    /** 控件 */
    private TextView tvLastQuestion, tvNextQuestion, tvAnswerSheet, tvQuestionNo, tvQuestionType, tvQuestionContent;
    /** 列表项 */
    private ListView lvChoices;
    /** 题目答案列表 */
    private List<ExamQuestionItemAnswerRespVO> questionItemAnswerRespData = new ArrayList<>();
    /** 试题列表 */
    private List<ExamQuestionAnswerRespVO> questionAnswerRespData = new ArrayList<>();
    /** 题目类型 */
    private String[] questionTypes = {"单选", "多选", "判断"};
    /** 适配器 */
    private ReviewAdapter reviewAdapter;
    /** 当前页面 */
    private ReviewExaminationAnalysisActivity activity;
    /** 视图 */
    private View rootView;
    /** 当前展示的试卷 */
    public static ExamPaperAnswerRespVO examPaperAnswerRespVO = new ExamPaperAnswerRespVO();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context holds the host activity from onCreate onward, and stays null before onCreate
        // runs.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass's initView runs only on the first call; later calls return the same cached
        // view.
        if (view == null) {
            view = initView(inflater);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs before the superclass's onActivityCreated, so the views and data are set
        // up first.
        initData(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化视图 所有运用Fragment的类必须实现,返回自定义View
     * @return 视图对象
     * */
    @Override
    public abstract View initView(LayoutInflater inflater);

    /**
     * 初始化界面中显示数据 所有运用Fragment的类必须实现
     * @param savedInstanceState 一个包含该Activity之前保存的状态
     */
    @Override
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化页面参数
     */
    public void getData(int totalSize, List<ExamQuestionAnswerRespVO> questionAnswerRespData, int currentPosition,
                        List<ExamQuestionItemAnswerRespVO> questionItemAnswerRespData, ReviewExaminationAnalysisActivity activity, TextView tvAnswerSheet,
                        TextView tvLastQuestion, TextView tvNextQuestion, ReviewAdapter reviewAdapter,
                        ListView lvChoices, TextView tvQuestionNo, TextView tvQuestionType, String[] questionTypes,
                        TextView tvQuestionContent, View rootView, ExamPaperAnswerRespVO examPaperAnswerRespVO) {
        // Copies the subclass's views and state into this class's own fields, because refreshUI
        // and onClick work only on these fields.
        this.rootView = rootView;
        this.currentPosition = currentPosition;
        this.totalSize = totalSize;
        this.tvQuestionNo = tvQuestionNo;
        this.tvQuestionType = tvQuestionType;
        this.tvQuestionContent = tvQuestionContent;
        this.lvChoices = lvChoices;
        this.tvLastQuestion = tvLastQuestion;
        this.tvNextQuestion = tvNextQuestion;
        this.tvAnswerSheet = tvAnswerSheet;
        this.reviewAdapter = reviewAdapter;
        this.activity = activity;
        // The field is static, so every instance shares one paper and the latest getData call
        // decides which paper prepareData reads.
        ReviewExaminationFragmentBase.examPaperAnswerRespVO = examPaperAnswerRespVO;

        // With backViewIndex at -1 the paper is loaded from scratch; a null paper leaves the views
        // unfilled and shows no message.
        if (ReviewExaminationAnalysisActivity.backViewIndex == -1) {
            if (examPaperAnswerRespVO != null) {
                prepareData();
            }
        } else {
            // Otherwise the screen jumps to that index and redraws from the questionAnswerRespData
            // this instance already holds, without reading the paper again.
            this.currentPosition = ReviewExaminationAnalysisActivity.backViewIndex;
            refreshUI(-1);
        }

    }


    /**
     * 准备数据
     */
    public void prepareData() {

        // A null question list counts as zero questions and falls through to the empty-paper branch.
        totalSize = examPaperAnswerRespVO.getExamQuestionAnswerRespList() == null ? 0 : examPaperAnswerRespVO.getExamQuestionAnswerRespList().size();
        // A paper with, say, 5 questions gives totalSize 5 and takes this branch, showing the
        // question at currentPosition.
        if (!BaseUtil.isEmpty(examPaperAnswerRespVO.getExamQuestionAnswerRespList())) {
            questionAnswerRespData = examPaperAnswerRespVO.getExamQuestionAnswerRespList();
            // Only the current question's choice list is checked; if it is empty, a toast is shown
            // and refreshUI is not called, so no question is drawn.
            if (!BaseUtil.isEmpty(questionAnswerRespData.get(currentPosition).getExamQuestionItemAnswerRespList())) {
                questionItemAnswerRespData = questionAnswerRespData.get(currentPosition).getExamQuestionItemAnswerRespList();
                refreshUI(-1);
            } else {
                activity.showToast("该试题选项为空");
            }
        } else {
            // With no questions, the answer-sheet, previous and next buttons stop accepting clicks
            // before the toast appears.
            tvAnswerSheet.setClickable(false);
            tvLastQuestion.setClickable(false);
            tvNextQuestion.setClickable(false);
            activity.showToast("该试卷题目为空");
        }
    }

    /**
     * 刷新界面
     *
     * @param pos 要切到的索引位置(-1表示当前索引位置不变)
     */
    public void refreshUI(int pos) {
        // -1 keeps the current index; any other value replaces it before the redraw.
        if (pos != -1) {
            currentPosition = pos;
        }
        // 设置适配器
        if (reviewAdapter == null) {
            // The adapter is created on the first refresh and reused afterwards, only swapping in
            // the new question and notifying the list.
            reviewAdapter = new ReviewAdapter(activity, questionAnswerRespData.get(currentPosition));
            lvChoices.setAdapter(reviewAdapter);
        } else {
            reviewAdapter.setExamQuestionAnswerRespVO(questionAnswerRespData.get(currentPosition));
            reviewAdapter.notifyDataSetChanged();
        }

        // A question whose getNo is 3 shows as "3.".
        tvQuestionNo.setText(questionAnswerRespData.get(currentPosition).getNo() + ".");
        // type is 1-based, so type 2 maps to questionTypes[1]; a type outside 1 to 3 throws
        // ArrayIndexOutOfBoundsException.
        tvQuestionType.setText(questionTypes[questionAnswerRespData.get(currentPosition).getType() - 1]);
        tvQuestionContent.setText(questionAnswerRespData.get(currentPosition).getName());

        //根据位置设置上一题、下一题的文字颜色
        if (currentPosition <= 0) {
            // At index 0 the previous label turns grey; any later index shows it in blue.
            tvLastQuestion.setTextColor(ActivityCompat.getColor(activity, R.color.grayd));
        } else {
            tvLastQuestion.setTextColor(ActivityCompat.getColor(activity, R.color.blue_text));
        }

        // With totalSize 10, index 9 greys the next label; with totalSize 0, every index from -1
        // upward greys it.
        if (currentPosition >= totalSize - 1) {
            tvNextQuestion.setTextColor(ActivityCompat.getColor(activity, R.color.grayd));
        } else {
            tvNextQuestion.setTextColor(ActivityCompat.getColor(activity, R.color.blue_text));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_last_question://上一题
                //点击上一题
                if (currentPosition > 0) {
                    currentPosition--;
                    // Moving back always leaves a later question, so the next label is made
                    // visible.
                    tvNextQuestion.setVisibility(View.VISIBLE);

                    // TransitionUtil hides lvChoices with a slide-right transition; when its done
                    // trigger fires, the question is redrawn at the new index and the list is
                    // shown again.
                    TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE, TransitionType.SLIDE_RIGHT, 500, new TransitionUtil.TransitionDoneTrigger() {
                        @Override
                        public void exec() {
                            ReviewExaminationFragmentBase.this.refreshUI(-1);
                            lvChoices.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            case R.id.tv_next_question://下一题
                //点击下一题
                if (currentPosition < totalSize - 1) {
                    currentPosition++;
                    tvLastQuestion.setVisibility(View.VISIBLE);

                    // This mirrors the previous case with a slide-left transition; the redraw and
                    // re-showing of lvChoices wait for the done trigger.
                    TransitionUtil.setVisibility((ViewGroup) rootView, lvChoices, View.GONE, TransitionType.SLIDE_LEFT, 500, new TransitionUtil.TransitionDoneTrigger() {
                        @Override
                        public void exec() {
                            ReviewExaminationFragmentBase.this.refreshUI(-1);
                            lvChoices.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            case R.id.tv_answer_sheet://答题卡

                // currIndex 0 opens the answer sheet for the all-questions paper and any other
                // value opens it for the error paper; both are passed as a Serializable under the
                // key examPaperAnswerRespVO.
                if(ReviewExaminationAnalysisActivity.currIndex == 0){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examPaperAnswerRespVO", ReviewExaminationAnalysisActivity.examAllPaperAnswerRespVO);
                    TransitionUtil.startActivity(activity, ReviewExaminationAnswerSheetActivity.class,bundle);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examPaperAnswerRespVO", ReviewExaminationAnalysisActivity.examErrorPaperAnswerRespVO);
                    TransitionUtil.startActivity(activity, ReviewExaminationAnswerSheetActivity.class,bundle);
                }
                
                break;
        }
    }


}
