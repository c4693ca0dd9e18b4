/*
 * Fills the course summary page with the course name, the lecturer and an optional title, the
 * credit, the learner count and the introduction, all read from the course detail held by the host
 * activity. onAttach keeps the activity, initView inflates the layout once and looks up the
 * widgets, and initData copies the detail into them. When the activity or the detail is null, the
 * widgets are left unfilled.
 */
package com.evnotra.nurseforshulan.training.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.fragment.BaseFragment;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;

public class TrainCourseDetailFragment1 extends BaseFragment {

    private View rootView;
    private TextView tvCourseTitle,//课程名称
            tvNurseInfo,//讲师信息
            tvScore,//课程分数
            tvLearnNumber;//学习人数
    private TextView jtvCourseIntro;//课程简介
    private TrainCourseDetailActivity activity;
    private CouserDetailRespForAppVO appVO;

    @Override
    public View initView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_train_course_detail1, null);
        }
        // This runs on every call, so the widget fields are looked up again even when the cached
        // root view is reused.
        initViews();
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (activity != null) {
            appVO = activity.getAppVO();
        }
        if (appVO != null) {
            tvCourseTitle.setText(appVO.getCourseName());
            String nurseInfo = appVO.getLecturerName();
            //讲师职称不为空时追加在姓名后显示
            if (!BaseUtil.isEmpty(appVO.getLecturerPost())) {
                // The text is rendered as HTML, giving for example "Name   |   Title" with a grey
                // bar; with no title only the name is shown.
                nurseInfo += "   <font color='#A5A5A5'>|</font>   " + appVO.getLecturerPost();
            }
            tvNurseInfo.setText(Html.fromHtml(nurseInfo));
            // Formatted to one decimal place in the default locale, so a credit of 3 shows as
            // "3.0分".
            tvScore.setText(String.format("%.1f", appVO.getGainCredit()) + "分");
            tvLearnNumber.setText(appVO.getLearnNum() + "人");
            jtvCourseIntro.setText(appVO.getIntroduction());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TrainCourseDetailActivity, or this cast throws ClassCastException.
        activity = (TrainCourseDetailActivity) context;//在附加的时候初始化activity
    }

    private void initViews() {
        tvCourseTitle = (TextView) rootView.findViewById(R.id.tv_course_title);
        tvNurseInfo = (TextView) rootView.findViewById(R.id.tv_nurse_info);
        tvScore = (TextView) rootView.findViewById(R.id.tv_score);
        tvLearnNumber = (TextView) rootView.findViewById(R.id.tv_learn_number);
        jtvCourseIntro = (TextView) rootView.findViewById(R.id.jtv_course_intro);
    }


}
