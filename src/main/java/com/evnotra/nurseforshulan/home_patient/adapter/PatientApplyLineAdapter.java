/*
 * Backs the pending-admission list of a ward's in-patient area; the block-style subclass reuses
 * all of this and changes only the row layout through itemLayout. Each row shows the bed, name and
 * medical record number, and its confirm button logs the action and then calls confirmIn. On
 * success confirmIn removes the entry, updates the ward activity's apply-count badge and the
 * fragment's list area, and queues two reload broadcasts through the handler before redrawing. The
 * list is held by reference, so the removal also changes the caller's list.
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
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.home_patient.fragment.PatientApplyFragment;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请入院-行样式
 * Lists pending admission requests of the ward. Each row's confirm button admits that patient;
 * when the server accepts, the row is dropped, the ward's apply badge shows the number left (or
 * hides, together with the list area, when none are left) and the in-patient lists are told to
 * reload.
 */
public class PatientApplyLineAdapter extends BaseAdapter {

    /**
     * Serves as the Context for inflation and requests and shows the toasts.
     */
    private InpatientAreaActivity activity;
    /**
     * Used only to hide its common list area after the last request is admitted.
     */
    private PatientApplyFragment fragment;
    /**
     * A local broadcast manager delivers only within this app. The handler sends the reload action
     * through this instance.
     */
    private LocalBroadcastManager manager;
    private List<PatientInhospitalInfoVO> data = new ArrayList<>();

    /**
     * Asks the in-patient lists to reload; sent 1 s and again 4 s after an admission so the
     * server's change has landed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only RELOAD_MINE is acted on, and any other what value is ignored. Each message
            // sends one broadcast, so one admission produces two reloads.
            if (msg.what == RELOAD_MINE) {
                Intent intent = new Intent();
                // Receivers registered for this exact action string do the reloading.
                intent.setAction("IN_PATIENT_RELOAD_MINE");
                manager.sendBroadcast(intent);
            }
        }
    };

    public PatientApplyLineAdapter(InpatientAreaActivity activity, PatientApplyFragment fragment, List<PatientInhospitalInfoVO> data) {
        this.activity = activity;
        this.fragment = fragment;
        manager = LocalBroadcastManager.getInstance(activity);
        if (data != null) {
            this.data = data;
        }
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
        // Always 0, so rows are told apart only by position.
        return 0;
    }

    class ViewHolder {
        TextView tvBedNumber, tvPatientName, tvPatientNumber, tvConfirmIn;
    }

    /** 行样式的条目布局；块样式换成它自己的 */
    protected int itemLayout() {
        return R.layout.item_patient_apply_new;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PatientInhospitalInfoVO vo = data.get(position);
        if (convertView == null) {
            // The layout comes from itemLayout, so a subclass's layout must contain all four view
            // ids looked up below.
            convertView = LayoutInflater.from(activity).inflate(itemLayout(), null);
            holder = new ViewHolder();
            holder.tvBedNumber = (TextView) convertView.findViewById(R.id.tv_bed_number);
            holder.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holder.tvPatientNumber = (TextView) convertView.findViewById(R.id.tv_patient_number);
            holder.tvConfirmIn = (TextView) convertView.findViewById(R.id.tv_confirm_in);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bed name gets the 床 suffix; e.g. bed name 12 shows as 12床.
        holder.tvBedNumber.setText(vo.getBedName() + "床");
        holder.tvPatientName.setText(vo.getName());
        holder.tvPatientNumber.setText(vo.getMedicalRecordNumber());
        // The listener is replaced on every bind, so a recycled row confirms the patient it now
        // shows.
        holder.tvConfirmIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is logged under the constant currentId1 before the request is sent,
                // so it is logged even if the admission then fails.
                AliyunLogUtil.sendBrowseActionInAdapter(currentId1);
                confirmIn(vo);
            }
        });
        return convertView;
    }

    private void confirmIn(final PatientInhospitalInfoVO vo) {
        Map<String, String> mapIn = new HashMap<String, String>();
        // The request is keyed by the in-hospital record id, not by the row position.
        mapIn.put("patientInhospitalId", String.valueOf(vo.getPatientInhospitalId()));
        mapIn.put("nurseId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(activity, MAKE_PATIENT_IN_HOSPITAL, mapIn, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                // On a failure only the message is shown and the row stays, so confirm can be
                // tapped again.
                activity.showToast(s);
            }

            @Override
            public void onSucceed(BaseResult rs) {
                if (rs.isSuccess()) {
                    activity.showToast("入院成功");
                    data.remove(vo);
                    // The badge shows how many requests remain; e.g. with 3 pending and one
                    // admitted it reads 2. At 0 the badge and the list area are both hidden
                    // instead of showing an empty list.
                    if (data.size() > 0) {
                        // The badge is reached through a static getter on InpatientAreaActivity,
                        // not through the activity field.
                        InpatientAreaActivity.getTextViewApplyNumber().setText(data.size() + "");
                        InpatientAreaActivity.getTextViewApplyNumber().setVisibility(View.VISIBLE);
                    } else {
                        InpatientAreaActivity.getTextViewApplyNumber().setVisibility(View.GONE);
                        fragment.getHomePatientFragmentCommonPartLayout().setVisibility(View.GONE);
                    }
                    // Both messages are queued at once and fire independently, 1 s and 4 s from
                    // now.
                    handler.sendEmptyMessageDelayed(RELOAD_MINE, 1000);
                    handler.sendEmptyMessageDelayed(RELOAD_MINE, 4000);
                    // The redraw comes after the removal, so the list shows one row fewer.
                    notifyDataSetChanged();
                } else {
                    activity.showToast(rs.getErrMsg());
                }
            }
        });
    }

    /**
     * A message tag that links the delayed sends in confirmIn to handleMessage.
     */
    private static final int RELOAD_MINE = 200;
    /**
     * The admission endpoint; confirmIn posts patientInhospitalId and nurseId to it.
     */
    private String MAKE_PATIENT_IN_HOSPITAL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/inHospital";
    private static final String currentId1 = "1020101";
}
