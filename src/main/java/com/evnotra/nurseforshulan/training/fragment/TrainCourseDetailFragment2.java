/*
 * Lists the subjects of a course through a SubjectDetailAdapter built from the course detail held
 * by the host activity, and filters row clicks. For train type 2, when the course's join flag is
 * 0, a click only shows a toast asking the user to join first; otherwise the click is passed to
 * the row view. The list and the adapter are exposed to the host through getters.
 */
package com.evnotra.nurseforshulan.training.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.fragment.BaseFragment;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.training.adapter.SubjectDetailAdapter;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;

public class TrainCourseDetailFragment2 extends BaseFragment{

    private View rootView;
    private ListView listView;


    private TrainCourseDetailActivity activity;
    private CouserDetailRespForAppVO appVO;
    private SubjectDetailAdapter subjectDetailAdapter;

    @Override
    public View initView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_train_course_detail2, null);
        }
        initViews();
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (activity != null) {
            appVO = activity.getAppVO();
        }
        if (appVO != null) {
            // The adapter is created only when a detail exists, so getSubjectDetailAdapter returns
            // null otherwise and the list stays empty.
            subjectDetailAdapter = new SubjectDetailAdapter(activity, appVO);
            listView.setAdapter(subjectDetailAdapter);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TrainCourseDetailActivity, or this cast throws ClassCastException.
        activity = (TrainCourseDetailActivity) context;//在附加的时候初始化activity
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // appVO is read when the click happens; rows exist only after initData has set the
                // adapter, which needs a non-null appVO.
                if (activity.getTrainType() == 2 && appVO.getJoinLearnFlag() == 0) {
                    activity.showToast("请先加入学习，加入后才能学习该课程");
                } else {
                    if (view != null) {
                        // Calls the row view's own performClick, so whatever click handler that
                        // row carries does the actual work.
                        view.performClick();
                    }
                }

            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public SubjectDetailAdapter getSubjectDetailAdapter() {
        return subjectDetailAdapter;
    }
}
