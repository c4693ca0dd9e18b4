/*
 * Fills the patient-detail "more functions" grid from a list of function entries, each of which
 * supplies its drawable id, label and click listener. The adapter adds no behaviour of its own.
 * getView copies those three values into a reused cell, and a tap on the cell runs the entry's
 * listener.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.PatientDetailFunctionVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者详情-更多功能
 * One grid cell per function: its icon and label. A tap runs the click listener the function
 * carries.
 */
public class PatientDetailFunctionAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<PatientDetailFunctionVO> data = new ArrayList<PatientDetailFunctionVO>();

	public PatientDetailFunctionAdapter(BaseActivity activity, List<PatientDetailFunctionVO> data) {
		this.activity = activity;
		// A null list keeps the empty default, so the grid shows no cells.
		if (data != null) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PatientDetailFunctionVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so cells are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PatientDetailFunctionVO vo = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_patient_detail_function, null);
			holder.ivFunction = (ImageView) convertView.findViewById(R.id.iv_function);
			holder.tvFunction = (TextView) convertView.findViewById(R.id.tv_function);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivFunction.setImageResource(vo.getDrawableId());
		holder.tvFunction.setText(vo.getLabel());
		// Set on every bind, so a recycled cell runs the listener of the function it now shows. A
		// null listener leaves the cell with no click handler.
		convertView.setOnClickListener(vo.getClickListener());
		return convertView;
	}

	class ViewHolder {
		ImageView ivFunction;
		TextView tvFunction;
	}
}
