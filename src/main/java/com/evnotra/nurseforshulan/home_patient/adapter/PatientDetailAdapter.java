package com.evnotra.nurseforshulan.home_patient.adapter;

import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.PatientDetialInfoVO;

import java.util.List;

/**
 * 患者详情-列表样式
 * The patient's timeline (pushed courses, follow-ups, surveys) for the full-width list style of
 * the detail screen. The rows, their actions and updatePushStatus are those of the bed-block
 * style's PatientInDetailAdapter; only the screen around the list differs.
 */
public class PatientDetailAdapter extends PatientInDetailAdapter {

	/**
	 * from names the host screen; every host gets the same rows, so it changes nothing here.
	 */
	public PatientDetailAdapter(BaseActivity activity, List<PatientDetialInfoVO> data,
			long patientInhospitalId, String patientName, String from) {
		super(activity, data, patientInhospitalId, patientName);
	}
}
