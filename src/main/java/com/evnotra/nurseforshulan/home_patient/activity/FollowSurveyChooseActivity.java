package com.evnotra.nurseforshulan.home_patient.activity;

/**
 * 出院后添加随访：选择疾病随访规则、填写患者电话并推送随访任务。
 * 启动方传入的 extras（patientInhospitalId、name、pushType）与 VisitInpatientActivity 读取的一致，
 * 功能相同，因此直接沿用它的界面与流程。
 */
public class FollowSurveyChooseActivity extends VisitInpatientActivity {
}
