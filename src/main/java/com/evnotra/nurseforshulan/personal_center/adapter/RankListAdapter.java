/*
 * Binds ExpertReviewClassVO records to item_rank rows, in list order, as a numbered leaderboard.
 * Each row shows a one-based rank, the name, department and ranking count, and a label chosen by
 * the type passed in. The first three rows get a distinct rank background.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {
	private Context context;
	private List<ExpertReviewClassVO> list = new ArrayList<ExpertReviewClassVO>();
	private String type;// 1为课程推送，其他为课程上传

	public RankListAdapter(Context context, List<ExpertReviewClassVO> listData, String type) {
		this.context = context;
		this.list = listData;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each record's id, so a record's id stays with it when the list
		// changes.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ExpertReviewClassVO bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
			holder.tv_rankNumber = (TextView) convertView.findViewById(R.id.tv_rankNumber);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_deptName = (TextView) convertView.findViewById(R.id.tv_deptName);
			holder.tv_numer = (TextView) convertView.findViewById(R.id.tv_numer);
			holder.tv_rankType = (TextView) convertView.findViewById(R.id.tv_rankType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Positions 0 to 2, that is ranks 1 to 3, get rank_bg1. Both branches set the background,
		// so a recycled row never keeps the wrong one.
		if (position < 3) {
			holder.tv_rankNumber.setBackgroundResource(R.drawable.rank_bg1);
		} else {
			holder.tv_rankNumber.setBackgroundResource(R.drawable.rank_bg2);
		}
		// Position 0 shows as rank "1".
		holder.tv_rankNumber.setText(""+(position+1));
		holder.tv_name.setText(bean.getName());
		holder.tv_deptName.setText(bean.getDeptName());
		holder.tv_numer.setText(""+bean.getRankCount());
		// The label compares type with "1"; any other value, including one from course uploads,
		// gets the upload label.
		if (type.equals("1")) {
			holder.tv_rankType.setText("课程推送:");
		} else {
			holder.tv_rankType.setText("课程上传:");
		}
		return convertView;
	}

	/**
	 * Caches the row's text views in the view's tag so recycled rows skip lookups.
	 */
	private class ViewHolder {
		TextView tv_rankNumber; 
		 TextView tv_name; //名字
		 TextView tv_deptName;//科室
		 TextView tv_numer;//数量
		 TextView tv_rankType;//排行类型
	}

}
