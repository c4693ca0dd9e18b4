/*
 * Feeds the bed list beside the patient detail screen. It keeps the selection in the patients' own
 * check flags rather than in the adapter. A tap on a row clears every flag, sets the tapped one,
 * redraws, and then reports the position to PatientInDetailActivity through setPosition.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.home_patient.activity.PatientInDetailActivity;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者详情-侧边床位列表
 * One row per occupied bed: bed name and patient name. The patient whose check flag is set is
 * highlighted; tapping another row moves the flag there and switches the detail screen to that
 * patient.
 */
public class BedListAdapter extends BaseAdapter {

	private PatientInDetailActivity activity;
	private List<PatientInhospitalInfoVO> data = new ArrayList<PatientInhospitalInfoVO>();

	/**
	 * The caller's list is kept, not copied, so flags set here are seen by anything else holding
	 * the same list. A null list gives an empty one.
	 */
	public BedListAdapter(PatientInDetailActivity activity, List<PatientInhospitalInfoVO> data) {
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
	public PatientInhospitalInfoVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PatientInhospitalInfoVO vo = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_bed_list, null);
			holder.tvBedName = (TextView) convertView.findViewById(R.id.tv_bed_name);
			holder.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvBedName.setText(vo.getBedName());
		holder.tvPatientName.setText(vo.getName());
		// Both branches set the colours, so a recycled row never keeps another row's highlight.
		if (vo.isCheck()) {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
			holder.tvBedName.setTextColor(activity.getResources().getColor(R.color.main_bule));
			holder.tvPatientName.setTextColor(activity.getResources().getColor(R.color.main_bule));
		} else {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.left_list_bg));
			holder.tvBedName.setTextColor(activity.getResources().getColor(R.color.black_font3));
			holder.tvPatientName.setTextColor(activity.getResources().getColor(R.color.black_font3));
		}
		// A new listener is set on each bind because it captures position. A recycled row would
		// otherwise act for the row it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the highlighted row returns early, so setPosition is not called again
				// for the patient already shown.
				if (data.get(position).isCheck()) {
					return;
				}
				// Clearing every flag before setting one keeps at most one row highlighted. For
				// example, moving from row 0 to row 3 unsets 0 and sets 3.
				for (PatientInhospitalInfoVO other : data) {
					other.setCheck(false);
				}
				data.get(position).setCheck(true);
				notifyDataSetChanged();
				activity.setPosition(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvBedName;
		TextView tvPatientName;
	}
}
