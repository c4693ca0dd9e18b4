/*
 * Draws each selected disease follow-up rule as its department, rule name and a delete button. The
 * adapter never removes rows itself. Every delete button gets the one listener set through
 * setClickListener, which reads the rule id from the clicked button's tag. That listener must be
 * set before rows are drawn.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.DiseaseRuleVO;

import java.util.List;

/**
 * 随访：已选的疾病随访规则列表，每行一个删除按钮(tag 为规则 id)交给调用者处理。
 */
public class PatientLineAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Held by reference and never null-checked, so the constructor must receive a list, because
	 * getCount calls size on it.
	 */
	private List<DiseaseRuleVO> data;
	private View.OnClickListener clickListener;

	public PatientLineAdapter(Activity activity, List<DiseaseRuleVO> data) {
		this.activity = activity;
		this.data = data;
	}

	/**
	 * Rows bound before this call keep the old listener until they are bound again.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the layout params from the row
			// XML take effect.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_follow_up_rule, parent, false);
			holder = new ViewHolder();
			holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
			holder.tvRuleName = (TextView) convertView.findViewById(R.id.tv_rule_name);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiseaseRuleVO vo = data.get(position);
		holder.tvDeptName.setText(vo.getDeptName());
		holder.tvRuleName.setText(vo.getRuleName());
		// The tag is reset on every bind, so a recycled button always carries the rule id of the
		// row it now shows.
		holder.btnDelete.setTag(vo.getRuleId());
		holder.btnDelete.setOnClickListener(clickListener);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvDeptName;
		TextView tvRuleName;
		Button btnDelete;
	}
}
