/*
 * Base for fragments that list discharged patients. It casts the host activity once in onCreate
 * and inflates the shared list layout only on the first onCreateView. It then hands the XListView
 * to subclasses through initView. Subclasses fill data, build patientLineAdapter and implement
 * getData to load the list.
 */
package com.evnotra.nurseforshulan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.OutPatientLineAdapter;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已出院病人Fragment的基类
 */
public abstract class HomeOutPatientBaseFragment extends BaseFragment {

    /**
     * Host activity is cast in onCreate: InpatientAreaActivity or HomePatientActivity.
     */
    protected XListView xListView;
    protected BaseActivity activity;
    //参数类型
    protected String paramType = "";
    /**
     * Cached across onCreateView calls, so the layout is inflated and initView runs only once per
     * fragment instance.
     */
    protected View rootView;
    //数据结果
    protected List<PatientInhospitalInfo> data = new ArrayList<>();

    protected OutPatientLineAdapter patientLineAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must extend BaseActivity, otherwise this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_out_patient, container, false);
            initView();
        }
        return rootView;
    }

    public void initView(){
        // Subclasses that override initView must call super first, because this lookup is what
        // makes xListView non-null.
        xListView= (XListView) rootView.findViewById(R.id.x_list_view);
    }

    public abstract void getData();

    @Override
    public void onStart() {
        super.onStart();
    }

    private void mockData(){
        for (int i = 0; i < 2; i++) {
            PatientInhospitalInfo day = new PatientInhospitalInfo();
            day.setLayoutType(0);
            data.add(day);
            for (int j = 0; j < 8; j++) {
                PatientInhospitalInfo inhospitalInfo = new PatientInhospitalInfo();
                inhospitalInfo.setLayoutType(1);
                data.add(inhospitalInfo);
            }
        }
    }

}
