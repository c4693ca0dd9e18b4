/*
 * Lists wards for a selection popup, inflating item_popup_patient_ward only when no view is
 * recycled and reusing its name view through a ViewHolder. getData hands out the same list the
 * rows are drawn from, so a caller can look up a tapped ward by position, or change the list and
 * then redraw.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.HospitalWard;

import java.util.ArrayList;
import java.util.List;

/**
 * 病区选择弹框
 * One row per ward, showing the ward name.
 */
public class PopupPatientWardAdapter extends BaseAdapter {

    private Context context;
    private List<HospitalWard> data = new ArrayList<>();

    /**
     * A null list keeps the adapter's own empty list; otherwise the caller's list is held, not
     * copied.
     */
    public PopupPatientWardAdapter(Context context, List<HospitalWard> data) {
        this.context = context;
        if (data != null) {
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HospitalWard getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ward is read before the view is prepared, so an out-of-range position throws from
        // the list.
        HospitalWard ward = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_patient_ward, null);
            holder.tvWardName = (TextView) convertView.findViewById(R.id.tv_ward_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvWardName.setText(ward.getName());
        return convertView;
    }

    public List<HospitalWard> getData() {
        // The live list, not a copy; changes to it show only after notifyDataSetChanged.
        return data;
    }

    class ViewHolder {
        TextView tvWardName;
    }
}
