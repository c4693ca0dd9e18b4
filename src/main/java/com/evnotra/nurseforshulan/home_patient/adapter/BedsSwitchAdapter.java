/*
 * Shows empty beds as grid cells and holds the single choice as an index, selectedPosition, rather
 * than in the beds themselves. A tap on a cell updates that index and redraws every cell, and each
 * cell colours itself by comparing its own position with the index. getSelectBed turns the index
 * back into a bed for the caller.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.BedInfoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 换床-空床位
 * One grid cell per empty bed. Tapping a cell selects it (and only it); tapping the selected cell
 * again clears the choice.
 */
public class BedsSwitchAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<BedInfoVO> data = new ArrayList<BedInfoVO>();
	/**
	 * Position of the chosen bed, or -1 when none is chosen.
	 */
	private int selectedPosition = -1;

	public BedsSwitchAdapter(BaseActivity activity, List<BedInfoVO> data) {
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
	public BedInfoVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_beds_switch, null);
			holder.tvBedName = (TextView) convertView.findViewById(R.id.tv_bed_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvBedName.setText(data.get(position).getBedName());
		// Both colour branches run on every bind, so a recycled cell never keeps the highlight of
		// the cell it showed before.
		if (position == selectedPosition) {
			holder.tvBedName.setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
			holder.tvBedName.setTextColor(activity.getResources().getColor(R.color.white));
		} else {
			holder.tvBedName.setBackgroundColor(activity.getResources().getColor(R.color.white));
			holder.tvBedName.setTextColor(activity.getResources().getColor(R.color.black_font3));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 2 chosen, tapping 2 gives -1 and tapping 5 gives 5. The previously chosen
				// cell loses its colour on the redraw.
				selectedPosition = selectedPosition == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * The chosen bed, or null when none is chosen.
	 */
	public BedInfoVO getSelectBed() {
		// The bounds check also covers a list that shrank after the choice was made, since the
		// adapter holds the caller's own list.
		if (selectedPosition < 0 || selectedPosition >= data.size()) {
			return null;
		}
		return data.get(selectedPosition);
	}

	class ViewHolder {
		TextView tvBedName;
	}
}
