/*
 * Binds a list of GoldDetail records to a ListView, showing each record either as a date header
 * row or as a transaction row. getItemViewType passes each record's layoutType to the list, which
 * hands getView only recycled views of the same type, so a recycled view always carries the
 * ViewHolder built for that layout. On a transaction row, the transaction type code picks the
 * badge, label, sign and colour.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.GoldDetail;

import java.util.ArrayList;
import java.util.List;

public class MyAccountGoldDetailAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Starts empty, so a list that BaseUtil.isEmpty rejects leaves getCount at 0. Otherwise the
	 * caller's list is held by reference, and its later changes show after notifyDataSetChanged.
	 */
	private List<GoldDetail> list = new ArrayList<GoldDetail>();

	public MyAccountGoldDetailAdapter(Context context, List<GoldDetail> list) {
		this.context = context;
		if (!BaseUtil.isEmpty(list)) {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type, so this yields 2, and getLayoutType must therefore return
		// only 0 or 1, the range ListView accepts for item view types.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getLayoutType();
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldDetail bean = list.get(position);
		ViewHolder holder = null;
		// Inflates only when nothing is recycled. A date row's holder fills just tv_day_Time and a
		// transaction row's holder just the other three, matching the layout inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			if (bean.getLayoutType() == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_coin_detail2, null);
				holder.tv_day_Time = (TextView) convertView.findViewById(R.id.tv_day_Time);
				convertView.setTag(holder);
			}else if (bean.getLayoutType() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_coin_detail1, null);
				holder.tv_bed_type = (TextView) convertView.findViewById(R.id.tv_bed_type);
				holder.tv_text_type = (TextView) convertView.findViewById(R.id.tv_text_type);
				holder.tv_text_number = (TextView) convertView.findViewById(R.id.tv_text_number);
				convertView.setTag(holder);
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (bean.getLayoutType()) {
		case 0:
			if (holder.tv_day_Time != null) {
				holder.tv_day_Time.setText(bean.getDayTime());
			}
			break;
		case 1:
			// Codes 1, 4 and 5 are income (recharge, commission, course sold) with a green badge
			// and a plus sign. Codes 2 and 3 are expense (withdrawal, course bought) with an
			// orange badge and a minus sign. Other codes change none of the views.
			switch (bean.getTransactionType()) {
			case 1:
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_green);
				holder.tv_bed_type.setText("收入");
				holder.tv_text_type.setText("充值");
				// The sign comes from the type code, not from the amount. Math.abs drops any sign
				// the amount carries, so an amount of -30 with code 1 shows "+30.0", since a
				// double is printed with a decimal part.
				holder.tv_text_number.setText("+" + Math.abs(bean.getTransactionAmount().doubleValue()));
				holder.tv_text_number.setTextColor(Color.rgb(160, 223, 115));
				break;
			case 2:
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_orange);
				holder.tv_bed_type.setText("支出");
				holder.tv_text_type.setText("提现");
				holder.tv_text_number.setText("-" + Math.abs(bean.getTransactionAmount().doubleValue()));
				holder.tv_text_number.setTextColor(Color.rgb(255, 199, 88));
				break;
			case 3:
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_orange);
				holder.tv_bed_type.setText("支出");
				holder.tv_text_type.setText("购买课程");
				holder.tv_text_number.setText("-" + Math.abs(bean.getTransactionAmount().doubleValue()));
				holder.tv_text_number.setTextColor(Color.rgb(255, 199, 88));
				break;
			case 4:
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_green);
				holder.tv_bed_type.setText("收入");
				holder.tv_text_type.setText("佣金");
				holder.tv_text_number.setText("+" + Math.abs(bean.getTransactionAmount().doubleValue()));
				holder.tv_text_number.setTextColor(Color.rgb(160, 223, 115));
				break;
			case 5:
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_green);
				holder.tv_bed_type.setText("收入");
				holder.tv_text_type.setText("卖出课程");
				holder.tv_text_number.setText("+" + Math.abs(bean.getTransactionAmount().doubleValue()));
				holder.tv_text_number.setTextColor(Color.rgb(160, 223, 115));
				break;

			default:
				break;
			}
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_day_Time,tv_bed_type,tv_text_type,tv_text_number;
	}

}
