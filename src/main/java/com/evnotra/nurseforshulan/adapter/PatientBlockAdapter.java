/*
 * Binds each in-hospital bed to a grid cell and sets the cell's tap to either open
 * PatientInDetailActivity or toggle a selection flag. Each bind takes its view state from the VO.
 * isEmpty picks the empty-bed block and returns early. inorout, inpatientStatus and inhospitalDay
 * choose the ring's shader and text colour, and getProgress sets its sweep. Edit mode and
 * selection are flags on each VO: setEditMode writes them across the list and redraws, an
 * edit-mode tap flips one and redraws, and getSelectedPatients reads them back.
 */
package com.evnotra.nurseforshulan.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 住院患者-块样式
 * One grid cell per bed: bed ring, patient name, days in hospital and record number, or an empty
 * bed. Outside edit mode a tap on an occupied bed opens the patient's details; in edit mode taps
 * toggle selection.
 */
public class PatientBlockAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * Held by reference, so the edit and selection flags set here are seen by the list's owner.
     */
    private List<PatientInhospitalInfoVO> data = new ArrayList<>();

    /**
     * A null list leaves the empty default, so the count is 0 and getSelectedPatients returns an
     * empty list.
     */
    public PatientBlockAdapter(BaseActivity activity, List<PatientInhospitalInfoVO> data) {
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
        ViewHolder holder;
        if (convertView == null) {
            // The cell is inflated without a parent, so layout params on the item layout's root
            // are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_block_patient, null);
            holder = new ViewHolder();
            holder.llUpLayout = (LinearLayout) convertView.findViewById(R.id.ll_up_layout);
            holder.llNoBlockEmpty = (LinearLayout) convertView.findViewById(R.id.ll_no_block_empty);
            holder.llBlockEmpty = (LinearLayout) convertView.findViewById(R.id.ll_block_empty);
            holder.tvBedNumber = (MyView2) convertView.findViewById(R.id.tv_bed_number);
            holder.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holder.tvDayNumber = (TextView) convertView.findViewById(R.id.tv_day_number);
            holder.tvPatientNumber = (TextView) convertView.findViewById(R.id.tv_patient_number);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bed name is set before the empty check so both paths show it, enlarged by the big
        // tag.
        holder.tvBedNumber.setText(Html.fromHtml("<big>" + vo.getBedName() + "</big>"));
        if (vo.isEmpty()) {
            holder.llNoBlockEmpty.setVisibility(View.GONE);
            holder.llBlockEmpty.setVisibility(View.VISIBLE);
            // The check mark is hidden here because the cell may be recycled from a selected
            // patient's cell.
            holder.ivCheck.setVisibility(View.GONE);
            // Shader 1 with a zero sweep is the same ring state used below for an occupied bed
            // whose inorout is 0.
            holder.tvBedNumber.setmShader2(1);
            holder.tvBedNumber.setSweepAngle(0);
            holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));
            // An empty bed cannot be selected: in edit mode a tap only shows a toast, and outside
            // edit mode a tap does nothing.
            holder.llUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vo.isInEditMode()) {
                        activity.showToast("空床不能被选择");
                    }
                }
            });
            // The early return skips the name, day and selection setup, so the occupied-bed block
            // is made visible again only on the path below.
            return convertView;
        }

        holder.llBlockEmpty.setVisibility(View.GONE);
        holder.llNoBlockEmpty.setVisibility(View.VISIBLE);
        holder.tvPatientName.setText(vo.getName());
        // Day 1 is shown in green; every other day count in grey.
        if (vo.getInhospitalDay() == 1) {
            holder.tvDayNumber.setTextColor(Color.parseColor("#0ACD9F"));
        } else {
            holder.tvDayNumber.setTextColor(Color.parseColor("#C7C7CC"));
        }
        // The day count is enlarged and followed by 天, e.g. day 3 shows a large 3 then 天.
        holder.tvDayNumber.setText(Html.fromHtml("<big>" + vo.getInhospitalDay() + "</big>天"));
        // A null record number shows as empty text, so a recycled cell does not keep the previous
        // patient's number.
        holder.tvPatientNumber.setText(vo.getMedicalRecordNumber() == null ? "" : vo.getMedicalRecordNumber());

        // Without an admission the ring stays empty; otherwise it shows reading progress, coloured
        // by status: problem (2), in hospital over a day, or newly admitted.
        if (vo.getInorout() == 0) {
            holder.tvBedNumber.setmShader2(1);
            holder.tvBedNumber.setSweepAngle(0);
            holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));
        } else {
            // Progress is scaled to degrees and truncated, e.g. 0.5 gives 180 and 0.999 gives 359.
            holder.tvBedNumber.setSweepAngle((int) (360 * vo.getProgress()));
            // Status 2 is checked before the day count, so a day-1 patient with status 2 still
            // gets shader 2 and the problem colour.
            if (vo.getInpatientStatus() == 2) {
                holder.tvBedNumber.setmShader2(2);
                holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.haveProblem_bed_color));
            } else if (vo.getInhospitalDay() > 1) {
                holder.tvBedNumber.setmShader2(3);
                holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.job_manage_unpress_text));
            } else {
                holder.tvBedNumber.setmShader2(1);
                holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.newPatient_bed_color));
            }
        }

        if (!vo.isInEditMode()) {
            holder.ivCheck.setVisibility(View.GONE);
            // The listener is replaced on every bind, so a recycled cell always acts on the VO it
            // now shows.
            holder.llUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The whole bed list goes to the detail screen with the chosen patient's id;
                    // the cast needs the held list to be Serializable, as ArrayList is.
                    bundle.putSerializable("data", (Serializable) data);
                    bundle.putLong("patientInhospitalId", vo.getPatientInhospitalId());
                    TransitionUtil.startActivity(activity, PatientInDetailActivity.class, bundle);
                }
            });
        } else {
            // The check mark follows the flag on each bind, so the notifyDataSetChanged after a
            // tap is what shows or hides it.
            holder.ivCheck.setVisibility(vo.isSelected() ? View.VISIBLE : View.GONE);
            holder.llUpLayout.setOnClickListener(new View.OnClickListener() {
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
        LinearLayout llUpLayout;
        LinearLayout llNoBlockEmpty;
        LinearLayout llBlockEmpty;
        MyView2 tvBedNumber;
        TextView tvPatientName;
        TextView tvDayNumber;
        TextView tvPatientNumber;
        ImageView ivCheck;
    }
}
