/*
 * Feeds the left-hand department list, where each row shows a department name, a count badge and a
 * white or grey background set by its selected flag. The constructor keeps the caller's list
 * reference and marks its first department selected, so the caller's own object changes. A paired
 * course adapter pushes counts in through setRightSumNumber, which then redraws the list.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.DeptGuidanceClassVO;

import java.util.ArrayList;
import java.util.List;

public class CourseResultByDeptAdapterNew extends BaseAdapter{

	private BaseActivity activity;
	private List<DeptGuidanceClassVO> data = new ArrayList<DeptGuidanceClassVO>();
	public CourseResultByDeptAdapterNew(BaseActivity activity, List<DeptGuidanceClassVO> Data) {
		this.activity = activity;
		if(!BaseUtil.isEmpty(Data)){
			this.data = Data;
			Data.get(0).setSelected(true);
		}
	}
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	
	@Override
	public DeptGuidanceClassVO getItem(int position_section) {
			return data.get(position_section);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DeptGuidanceClassVO vo = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_department, null);
			holder.tvDepartmentTitle = (TextView) convertView.findViewById(R.id.tv_department_title);
			holder.tvSumNumber = (TextView) convertView.findViewById(R.id.tv_sum_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		if(getItem(position).isSelected()){
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}else{
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.left_list_bg));
		}
		holder.tvDepartmentTitle.setText(vo.getDeptName());
		// A zero count hides the badge entirely rather than showing 0.
		if(vo.getSunNumber() != 0){
			holder.tvSumNumber.setText(vo.getSunNumber()+"");
			holder.tvSumNumber.setVisibility(View.VISIBLE);
		}else{
			holder.tvSumNumber.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Writes size into every department whose id equals sid, then redraws. For example, sid 7 with
	 * size 3 shows a badge of 3 on department 7, and a later size of 0 hides it again. An
	 * unmatched sid changes nothing but still triggers a redraw.
	 */
	public void setRightSumNumber(long sid, int size){
		for (DeptGuidanceClassVO vo : data) {
			if(vo.getDeptId() == sid){
				vo.setSunNumber(size);
			}
		}
		notifyDataSetChanged();
		
	}
	
	class ViewHolder {
         public TextView tvDepartmentTitle;
         public TextView tvSumNumber;
	}
}
