/*
 * Dialog-style chooser for pushing a course to patients whose ids arrive as one ";"-joined string.
 * Search opens SearchCourseActivity in SEARCH_HISTORY mode, and choose opens PushCourseActivity
 * with the ids and "from". Both close this dialog after starting the next screen, so back from
 * there skips it.
 */
package com.evnotra.nurseforshulan.activity.translucent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * 半透明对话框：给选中的多位患者（patientInhospitalId 以 ";" 连接）推送课程，
 * 可搜索课程，或按课程夹/科室/分类挑选课程
 */
public class TranslucentSearchCourseActivity extends BaseActivity implements View.OnClickListener {

    private String patientInhospitalId;
    private String from;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_translucent_search_course);
        setTitleVisibility(View.GONE);
        patientInhospitalId = getBundle().getString("patientInhospitalId", "");
        from = getBundle().getString("from", "");

        TextView tvPatientCount = (TextView) findViewById(R.id.tv_patient_count);
        // The count is the number of parts after splitting on ";": "12;15;20" gives 3, and a
        // trailing ";" adds nothing, so "12;15;" gives 2.
        tvPatientCount.setText("已选择 " + patientInhospitalId.split(";").length + " 位患者");
        ((TextView) findViewById(R.id.tv_search_course)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_choose_course)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_course: {
                Bundle bundle = new Bundle();
                bundle.putString("patientInhospitalId", patientInhospitalId);
                // The search path passes only the ids and the mode; "from" is not forwarded.
                bundle.putSerializable("mode", SearchCourseActivity.SearchCourseMode.SEARCH_HISTORY);
                TransitionUtil.startActivity(this, SearchCourseActivity.class, bundle);
                // Finishing after the start takes this dialog out of the back stack.
                finish();
                break;
            }
            case R.id.tv_choose_course: {
                Bundle bundle = new Bundle();
                bundle.putString("patientInhospitalId", patientInhospitalId);
                bundle.putString("from", from);
                // The patient name is left empty because the push is meant for several patients.
                bundle.putString("patientName", "");
                TransitionUtil.startActivity(this, PushCourseActivity.class, bundle);
                finish();
                break;
            }
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
