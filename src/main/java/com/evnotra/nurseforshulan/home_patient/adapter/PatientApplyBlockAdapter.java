package com.evnotra.nurseforshulan.home_patient.adapter;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.home_patient.fragment.PatientApplyFragment;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;

import java.util.List;

/**
 * 申请入院-块样式
 * Grid of pending admission requests of the ward: the line adapter's rows and confirm button,
 * laid out as cells.
 */
public class PatientApplyBlockAdapter extends PatientApplyLineAdapter {

    public PatientApplyBlockAdapter(InpatientAreaActivity activity, PatientApplyFragment fragment, List<PatientInhospitalInfoVO> data) {
        super(activity, fragment, data);
    }

    @Override
    protected int itemLayout() {
        return R.layout.item_patient_apply_block;
    }
}
