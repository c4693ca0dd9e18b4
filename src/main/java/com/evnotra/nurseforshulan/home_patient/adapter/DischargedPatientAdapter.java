/*
 * Binds discharged patients to rows that each hold an optional date header and a patient part. The
 * header's visibility comes from each item's showDate flag, so whoever builds the list decides
 * where headers go and the adapter only draws them. The patient part shows the bed, the name, two
 * questionnaire states through showPaperStatus, and a readmission tag. Only the patient part opens
 * AlreadyOutPatientActivity for that row's patient.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.AlreadyOutPatientActivity;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 出院患者
 * One row per discharged patient: bed, name and the state of the discharge survey, the follow-up
 * and readmission. The first patient of each discharge date (showDate) carries a date header. A
 * tap opens the patient's timeline with request code 101.
 */
public class DischargedPatientAdapter extends BaseAdapter {
    /**
     * Started through the host activity, so the result for this code comes back to that activity's
     * onActivityResult, not to the adapter.
     */
    private static final int REQUEST_PATIENT_DETAIL = 101;

    private BaseActivity activity;
    /**
     * Kept as given, not copied. A null list gives an empty one.
     */
    private List<PatientInhospitalInfoDetail> data = new ArrayList<>();

    public DischargedPatientAdapter(BaseActivity activity, List<PatientInhospitalInfoDetail> data) {
        this.activity = activity;
        if (data != null) {
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PatientInhospitalInfoDetail getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PatientInhospitalInfoDetail vo = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_discharged_patient, null);
            holder.llDate = (LinearLayout) convertView.findViewById(R.id.ll_date);
            holder.tvOutDate = (TextView) convertView.findViewById(R.id.tv_out_date);
            holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
            holder.llPatient = (LinearLayout) convertView.findViewById(R.id.ll_patient);
            holder.tvBedName = (TextView) convertView.findViewById(R.id.tv_bed_name);
            holder.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holder.tvSrvPaperStatus = (TextView) convertView.findViewById(R.id.tv_srv_paper_status);
            holder.tvFuPaperStatus = (TextView) convertView.findViewById(R.id.tv_fu_paper_status);
            holder.tvReinHospital = (TextView) convertView.findViewById(R.id.tv_rein_hospital);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility, so a recycled row drops a header it showed for another
        // patient.
        if (vo.isShowDate()) {
            holder.llDate.setVisibility(View.VISIBLE);
            holder.tvOutDate.setText(vo.getOuthospitalDate());
            // A null week string shows as blank.
            holder.tvWeek.setText(vo.getWeekStr() == null ? "" : vo.getWeekStr());
        } else {
            holder.llDate.setVisibility(View.GONE);
        }
        // A bed name gets the 床 suffix, e.g. "12" shows as "12床". A null bed shows blank instead.
        holder.tvBedName.setText(vo.getBedName() == null ? "" : vo.getBedName() + "床");
        holder.tvPatientName.setText(vo.getName());
        // Each state is shown only when the server sent it; 0 means still to do.
        showPaperStatus(holder.tvSrvPaperStatus, "出院评估", vo.getSrvPaperStatus());
        showPaperStatus(holder.tvFuPaperStatus, "出院复查", vo.getFuPaperStatus());
        // The readmission tag shows only for status 1. Null and any other value hide it.
        if (vo.getReinHospitalStatus() != null && vo.getReinHospitalStatus() == 1) {
            holder.tvReinHospital.setVisibility(View.VISIBLE);
            holder.tvReinHospital.setText("再次入院");
        } else {
            holder.tvReinHospital.setVisibility(View.GONE);
        }
        // The listener goes on llPatient only, so tapping the date header does nothing. vo is
        // captured final, so the tap opens the patient this row is currently showing.
        holder.llPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("patientName", vo.getName());
                bundle.putLong("patientInhospitalId", vo.getId());
                TransitionUtil.startActivityForResult(activity, AlreadyOutPatientActivity.class, bundle, REQUEST_PATIENT_DETAIL);
            }
        });
        return convertView;
    }

    /** status: -1 nothing pushed (BaseResult fills a missing Integer with 0), 0 pending, 1 done. */
    private void showPaperStatus(TextView textView, String label, Integer status) {
        // Of the values that are shown, any positive one reads as done, not only 1, e.g. 2 gives
        // "出院评估 已完成".
        if (status == null || status < 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        if (status == 0) {
            textView.setText(label + " 待完成");
            textView.setTextColor(activity.getResources().getColor(R.color.status_no_read));
        } else {
            textView.setText(label + " 已完成");
            textView.setTextColor(activity.getResources().getColor(R.color.status_read_end));
        }
    }

    class ViewHolder {
        LinearLayout llDate;
        TextView tvOutDate;
        TextView tvWeek;
        LinearLayout llPatient;
        TextView tvBedName;
        TextView tvPatientName;
        TextView tvSrvPaperStatus;
        TextView tvFuPaperStatus;
        TextView tvReinHospital;
    }
}
