/*
 * Binds each in-hospital bed to a list row with its bed ring, name, day count, record number and
 * push statistics. totalClassCount and readCount drive the pushed and unread labels, and an
 * inpatientStatus of 2 shows the doubt label. Empty beds show the empty flag and return early. An
 * admitted bed always uses shader 3, with reading progress as the ring's sweep. In edit mode a
 * selected row shows btnShadow: tapping the shadow clears the selection, and tapping the row
 * toggles it. setEditMode and getSelectedPatients use the same per-VO flags.
 */
package com.evnotra.nurseforshulan.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.PatientInDetailActivity;
import com.evnotra.nurseforshulan.ui.view.MyView2;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 住院患者-行样式
 * One row per bed: bed ring, patient name, days in hospital, record number and push counts, or an
 * empty-bed flag. Outside edit mode a tap on an occupied bed opens the patient's details; in edit
 * mode taps toggle selection.
 */
public class PatientLineAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * Held by reference, so the edit and selection flags set here are seen by the list's owner.
     */
    private List<PatientInhospitalInfoVO> data = new ArrayList<>();

    /**
     * A null list leaves the empty default, so the count is 0 and getSelectedPatients returns an
     * empty list.
     */
    public PatientLineAdapter(BaseActivity activity, List<PatientInhospitalInfoVO> data) {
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
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PatientInhospitalInfoVO vo = data.get(position);
        ViewHolder vh;
        if (convertView == null) {
            // The row is inflated without a parent, so layout params on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_line_patient, null);
            vh = new ViewHolder();
            vh.rlUpLayout = (RelativeLayout) convertView.findViewById(R.id.rl_up_layout);
            vh.llNoEmpty = (LinearLayout) convertView.findViewById(R.id.ll_no_empty);
            vh.tvBedNumber = (MyView2) convertView.findViewById(R.id.tv_bed_number);
            vh.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
            vh.tvDayNumber = (TextView) convertView.findViewById(R.id.tv_day_number);
            vh.tvPatientNumber = (TextView) convertView.findViewById(R.id.tv_patient_number);
            vh.tvEmptyFlag = (TextView) convertView.findViewById(R.id.tv_empty_flag);
            vh.tvDoubt = (TextView) convertView.findViewById(R.id.tv_doubt);
            vh.tvPushCount = (TextView) convertView.findViewById(R.id.tv_push_count);
            vh.tvNoReadCount = (TextView) convertView.findViewById(R.id.tv_no_read_count);
            vh.btnShadow = (Button) convertView.findViewById(R.id.btn_shadow);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (vo.isEmpty()) {
            vh.llNoEmpty.setVisibility(View.GONE);
            vh.tvEmptyFlag.setVisibility(View.VISIBLE);
            // The shadow is hidden for empty beds even in edit mode, because they cannot be
            // selected and a recycled row may have shown it.
            vh.btnShadow.setVisibility(View.GONE);
            vh.tvBedNumber.setmShader2(1);
            vh.tvBedNumber.setSweepAngle(0);
            vh.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));
            // The bed name is set here as well as below because this path returns before the
            // occupied-bed line.
            vh.tvBedNumber.setText(Html.fromHtml("<big>" + vo.getBedName() + "</big>"));
            // An empty bed cannot be selected: in edit mode a tap only shows a toast, and outside
            // edit mode a tap does nothing.
            vh.rlUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vo.isInEditMode()) {
                        activity.showToast("空床不能被选择");
                    }
                }
            });
            return convertView;
        }

        vh.tvEmptyFlag.setVisibility(View.GONE);
        vh.llNoEmpty.setVisibility(View.VISIBLE);
        vh.tvPatientName.setText(vo.getName());
        vh.tvBedNumber.setText(Html.fromHtml("<big>" + vo.getBedName() + "</big>"));

        // Day 1 is shown in green; every other day count in grey.
        if (vo.getInhospitalDay() == 1) {
            vh.tvDayNumber.setTextColor(Color.parseColor("#0ACD9F"));
        } else {
            vh.tvDayNumber.setTextColor(Color.parseColor("#C7C7CC"));
        }
        // The day count is plain text here, unlike the block layout, e.g. day 3 shows 3天.
        vh.tvDayNumber.setText(vo.getInhospitalDay() + "天");
        vh.tvPatientNumber.setText(vo.getMedicalRecordNumber() == null ? "" : vo.getMedicalRecordNumber());

        // With nothing pushed, the unread and doubt labels are hidden and the push label reads 未推
        // in red.
        if (vo.getTotalClassCount() == 0) {
            vh.tvNoReadCount.setVisibility(View.GONE);
            vh.tvDoubt.setVisibility(View.GONE);
            vh.tvPushCount.setText(Html.fromHtml("<font color=\"#FF7C7A\">未推</font>"));
        } else {
            vh.tvNoReadCount.setVisibility(View.VISIBLE);
            vh.tvPushCount.setText("已推送 " + vo.getTotalClassCount());
            // Unread is pushed minus read, e.g. 5 pushed and 2 read gives 3, shown in red; a
            // result of 0 or less shows 未读 0.
            int noReadCount = vo.getTotalClassCount() - vo.getReadCount();
            if (noReadCount > 0) {
                vh.tvNoReadCount.setText(Html.fromHtml("未读 <font color=\"#FF7C7A\">" + noReadCount + "</font>"));
            } else {
                vh.tvNoReadCount.setText("未读 0");
            }
            // The doubt label can appear only once something has been pushed, because a total of 0
            // takes the other branch and hides it.
            vh.tvDoubt.setVisibility(vo.getInpatientStatus() == 2 ? View.VISIBLE : View.GONE);
        }

        // The ring shows reading progress as a fraction of a full circle.
        if (vo.getInorout() == 0) {
            vh.tvBedNumber.setmShader2(1);
            vh.tvBedNumber.setSweepAngle(0);
            vh.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));
        } else {
            // Unlike the block view, status and day count change neither the shader nor the colour
            // here.
            vh.tvBedNumber.setmShader2(3);
            // The cast truncates, e.g. progress 0.25 gives a 90-degree sweep and 0.999 gives 359.
            vh.tvBedNumber.setSweepAngle((int) (vo.getProgress() * 360));
            vh.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.black_font4));
        }

        if (!vo.isInEditMode()) {
            // The shadow is hidden outside edit mode so a row recycled from edit mode does not
            // keep it.
            vh.btnShadow.setVisibility(View.GONE);
            vh.rlUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole bed list goes to the detail screen with the chosen patient's id;
                    // the cast needs the held list to be Serializable, as ArrayList is.
                    bundle.putSerializable("data", (Serializable) data);
                    bundle.putLong("patientInhospitalId", vo.getPatientInhospitalId());
                    TransitionUtil.startActivity(activity, PatientInDetailActivity.class, bundle);
                }
            });
        } else {
            // A selected row shows the shadow, and tapping the shadow only clears the flag, while
            // a tap on the row flips the flag either way.
            vh.btnShadow.setVisibility(vo.isSelected() ? View.VISIBLE : View.GONE);
            vh.btnShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vo.setSelected(false);
                    notifyDataSetChanged();
                }
            });
            vh.rlUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vo.setSelected(!vo.isSelected());
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Leaving edit mode also clears every selection. An empty list causes no redraw.
     */
    public void setEditMode(boolean isInEditMode) {
        if (!BaseUtil.isEmpty(data)) {
            for (PatientInhospitalInfoVO vo : data) {
                // Empty beds get the flag too, because their click handler reads isInEditMode to
                // decide whether to show the toast.
                vo.setInEditMode(isInEditMode);
                if (!isInEditMode) {
                    vo.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A new list, in data order, of the selected patients.
     */
    public List<PatientInhospitalInfoVO> getSelectedPatients() {
        List<PatientInhospitalInfoVO> selected = new ArrayList<>();
        for (PatientInhospitalInfoVO vo : data) {
            if (vo.isSelected()) {
                selected.add(vo);
            }
        }
        return selected;
    }

    class ViewHolder {
        RelativeLayout rlUpLayout;
        LinearLayout llNoEmpty;
        MyView2 tvBedNumber;
        TextView tvPatientName;
        TextView tvDayNumber;
        TextView tvPatientNumber;
        TextView tvEmptyFlag;
        TextView tvDoubt;
        TextView tvPushCount;
        TextView tvNoReadCount;
        Button btnShadow;
    }
}
