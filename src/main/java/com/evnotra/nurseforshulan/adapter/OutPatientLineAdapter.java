/*
 * Draws a flat list of discharged-patient entries in which each entry's layout type picks either a
 * date-header row or a patient row, so the list must already hold the header entries in place.
 * Views are inflated per type and cached in one ViewHolder class, whose fields for the other type
 * stay null. getViewTypeCount and getItemViewType let the ListView recycle a view only for rows of
 * the same type, which keeps the cached holder fields matching the row being bound.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已出院患者列表
 * Rows of layout type 0 are date headers showing the discharge date; rows of layout type 1 show a
 * discharged patient's name and discharge date. Taps are handled by the host list.
 */
public class OutPatientLineAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * A non-null list from the constructor is held by reference, not copied; a null one leaves
     * this empty list.
     */
    private List<PatientInhospitalInfo> data = new ArrayList<>();

    public OutPatientLineAdapter(BaseActivity activity, List<PatientInhospitalInfo> data) {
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
    public PatientInhospitalInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * getItemViewType returns the layout type, so every layout type must be 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout type is passed to the ListView as the view type, e.g. a type 1 row is only
        // given recycled patient rows.
        return data.get(position).getLayoutType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatientInhospitalInfo vo = data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen by the same layout type that getItemViewType reports, so a
            // convertView recycled for this type has the holder fields used below.
            if (vo.getLayoutType() == 0) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_out_patient_date, null);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_line_out_patient, null);
                holder.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
                holder.tvOutDate = (TextView) convertView.findViewById(R.id.tv_out_date);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (vo.getLayoutType() == 0) {
            holder.tvDate.setText(vo.getOuthospitalDate());
        } else {
            holder.tvPatientName.setText(vo.getName());
            holder.tvOutDate.setText(vo.getOuthospitalDate());
        }
        return convertView;
    }

    /**
     * Returns the live list the rows are drawn from.
     */
    public List<PatientInhospitalInfo> getList() {
        return data;
    }

    class ViewHolder {
        TextView tvDate;
        TextView tvPatientName;
        TextView tvOutDate;
    }
}
