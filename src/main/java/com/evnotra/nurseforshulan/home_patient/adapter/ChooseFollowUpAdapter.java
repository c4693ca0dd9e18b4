package com.evnotra.nurseforshulan.home_patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.DiseaseRuleVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加疾病随访
 * One row per follow-up rule, grouped by department; the first rule of a department
 * (isShowDeptName) also shows the department name. A tap checks or unchecks the rule and keeps
 * checkedVo, the rules chosen so far, in step.
 */
public class ChooseFollowUpAdapter extends BaseAdapter {

	/**
	 * The chosen rules, shared with the screen that returns them. The host clears and seeds it
	 * before use and clears it again when it closes.
	 */
	public static List<DiseaseRuleVO> checkedVo = new ArrayList<DiseaseRuleVO>();

	private BaseActivity activity;
	private List<DiseaseRuleVO> data = new ArrayList<DiseaseRuleVO>();

	public ChooseFollowUpAdapter(BaseActivity activity, List<DiseaseRuleVO> data) {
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
	public DiseaseRuleVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final DiseaseRuleVO vo = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_choose_follow_up, null);
			holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
			holder.tvRuleName = (TextView) convertView.findViewById(R.id.tv_rule_name);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (vo.isShowDeptName) {
			holder.tvDeptName.setVisibility(View.VISIBLE);
			holder.tvDeptName.setText(vo.getDeptName());
		} else {
			holder.tvDeptName.setVisibility(View.GONE);
		}
		holder.tvRuleName.setText(vo.getRuleName());
		holder.ivCheck.setImageResource(vo.isCheck ? R.drawable.rectangle_check_icon1 : R.drawable.rectangle_uncheck_icon1);
		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vo.isCheck = !vo.isCheck;
				removeChecked(vo.getRuleId());
				if (vo.isCheck) {
					checkedVo.add(vo);
				}
				notifyDataSetChanged();
			}
		};
		holder.tvRuleName.setOnClickListener(toggle);
		holder.ivCheck.setOnClickListener(toggle);
		return convertView;
	}

	/**
	 * Drops every chosen rule with this rule id, so a rule is never listed twice.
	 */
	private void removeChecked(String ruleId) {
		Iterator<DiseaseRuleVO> iterator = checkedVo.iterator();
		while (iterator.hasNext()) {
			DiseaseRuleVO checked = iterator.next();
			if (checked.getRuleId() != null && checked.getRuleId().equals(ruleId)) {
				iterator.remove();
			}
		}
	}

	class ViewHolder {
		TextView tvDeptName;
		TextView tvRuleName;
		ImageView ivCheck;
	}
}
