/*
 * Shows a list of patients waiting for admission and lets a nurse confirm each one from its row.
 * Tapping a row's confirm view posts the patient's inpatient id and the cached user id to the
 * admission endpoint. On success the patient leaves the list, the activity's pending-count label
 * is updated and the list redraws. Delayed handler messages then send a local reload broadcast,
 * and when the last patient is admitted one of them also closes the activity. The constructor
 * keeps the caller's list rather than a copy, so the activity and this adapter see the same
 * removals.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.home_patient.activity.PatientApplyActivity;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.google.common.base.Joiner;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientApplyAdapterNew extends BaseAdapter {

    private PatientApplyActivity activity;

    private LocalBroadcastManager manager;
    /**
     * The empty list is only a default, because the constructor replaces it with the caller's
     * list.
     */
    private List<PatientInhospitalInfoVO> data = new ArrayList<>();


    /**
     * Both message codes send the same local reload broadcast. Code 100 also finishes the
     * activity, while code 200 only broadcasts. Queued messages still run after the activity has
     * finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    //恢复病人页面
                    Intent intent = new Intent();
                    intent.setAction("IN_PATIENT_RELOAD_MINE");
                    manager.sendBroadcast(intent);
                    activity.finish();
                    break;
                case 200:
                    //刷新数据
                    Intent intent1 = new Intent();
                    intent1.setAction("IN_PATIENT_RELOAD_MINE");
                    manager.sendBroadcast(intent1);
                    break;
            }
        }
    };


    public PatientApplyAdapterNew(PatientApplyActivity activity, List<PatientInhospitalInfoVO> data) {
        this.activity = activity;
        manager = LocalBroadcastManager.getInstance(activity);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }


    class ViewHolder {
        TextView tvBedNumber, tvPatientName, tvPatientNumber, tvConfirmIn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PatientInhospitalInfoVO vo = data.get(position);
        if (convertView == null) {
            // The row is inflated with no parent, so layout parameters on the XML root are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_patient_apply_new, null);
            holder = new ViewHolder();
            holder.tvBedNumber = (TextView) convertView.findViewById(R.id.tv_bed_number);
            holder.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holder.tvPatientNumber = (TextView) convertView.findViewById(R.id.tv_patient_number);
            holder.tvConfirmIn = (TextView) convertView.findViewById(R.id.tv_confirm_in);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder, and the new click listener replaces the one bound
            // for the row's previous patient.
            holder = (ViewHolder) convertView.getTag();
        }

        // Position at bind time; the click callback removes the row by its patient instead.
        final int p = position;
        holder.tvBedNumber.setText(vo.getBedName() + "床");
        holder.tvPatientName.setText(vo.getName());
        holder.tvPatientNumber.setText(vo.getMedicalRecordNumber());
        holder.tvConfirmIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                AliyunLogUtil.sendBrowseActionInAdapter(currentId1);
                //入院
                Map<String, String> mapIn = new HashMap<String, String>();
                // The nurse id is read from the cache at click time, not when the row was bound.
                mapIn.put("patientInhospitalId", String.valueOf(vo.getPatientInhospitalId()));
                mapIn.put("nurseId", CacheUtil.getUserId());
                HttpUtil.sendPostRequest(activity, MAKE_PATIENT_IN_HOSPITAL, mapIn, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException e, String s) {
                        activity.showToast(s);
                    }

                    @Override
                    public void onSucceed(BaseResult rs) {
                        if (rs.isSuccess()) {
                            activity.showToast("入院成功");
                            // Removes this row's patient itself, not the position captured when
                            // the row was bound.
                            data.remove(vo);
                            // The size after removal decides the path. With patients left, the
                            // count stays visible; otherwise it is hidden and the activity is
                            // closed.
                            if (data.size() > 0) {
                                activity.getTvPatientApplyNumber().setText(data.size() + "");
                                activity.getTvPatientApplyNumber().setVisibility(View.VISIBLE);
                                // Two reload broadcasts are queued, at one and at four seconds.
                                // For example, admitting one of three patients shows 2 and
                                // triggers both broadcasts.
                                handler.sendEmptyMessageDelayed(200, 1000);
                                handler.sendEmptyMessageDelayed(200, 4000);


                            } else {
                                activity.getTvPatientApplyNumber().setVisibility(View.GONE);
                                // Code 100 at one second broadcasts and finishes the activity, and
                                // code 200 at four seconds broadcasts once more after that.
                                handler.sendEmptyMessageDelayed(100, 1000);
                                handler.sendEmptyMessageDelayed(200, 4000);
                            }
                            // This runs after the removal, so getCount already returns the new
                            // size when the list redraws.
                            notifyDataSetChanged();
                        } else {
                            activity.showToast(rs.getErrMsg());
                        }
                    }
                });

            }
        });

        return convertView;
    }

    /**
     * 获取id1,id2,id3....
     */
    public String getPatientInHospitalIds() {
        // Joins every patient's inpatient id with commas and no spaces, in list order, so ids 5, 9
        // and 12 give "5,9,12".
        StringBuilder sb = new StringBuilder();
        List<Long> strs = new ArrayList<>();
        for (PatientInhospitalInfoVO vo : data) {
            strs.add(vo.getPatientInhospitalId());
        }
        Joiner.on(",").appendTo(sb, strs);
        return sb.toString();
    }

    /**
     * Returns the same list the adapter removes from, so callers see admissions as they happen.
     */
    public List<PatientInhospitalInfoVO> getData() {
        return data;
    }


    /**
     * This is an instance field built from the shared request prefix when the adapter is
     * constructed, so it is already set before any click uses it.
     */
    private String MAKE_PATIENT_IN_HOSPITAL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/inHospital";
    private static final String currentId1 = "1020101";
}
