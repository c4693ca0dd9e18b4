/*
 * Binds AccountPointDetail records to a ListView as date header rows or points-change rows, using
 * the same two-layout scheme and view recycling keyed on layoutType. On a points row the sort code
 * only picks the label text, while pointType alone decides the income or expense badge, the sign
 * and the colour.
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
import com.evnotra.nurseforshulan.vo.AccountPointDetail;

import java.util.ArrayList;
import java.util.List;

public class MyAccountPointDetailAdapter extends BaseAdapter{
	private Context context;
	/**
	 * An input list that BaseUtil.isEmpty rejects leaves this fresh list in place, so the adapter
	 * shows no rows; any other list is kept by reference.
	 */
	private List<AccountPointDetail> list = new ArrayList<AccountPointDetail>();

	public MyAccountPointDetailAdapter(Context context, List<AccountPointDetail> list) {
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
		// Yields 2 from BaseAdapter's 1, so layoutType must be 0 or 1.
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
		AccountPointDetail bean = list.get(position);
		ViewHolder holder = null;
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
			// A switch on a String throws NullPointerException on null, so pointSort must be set
			// on every points row. The known codes map to daily login, course pushed and question
			// answered. An unknown code blanks the label so a recycled row does not keep an old
			// one.
			switch (bean.getPointSort()) {
			case "ACCOUNT_LOGIN_TYPE":
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_green);
				holder.tv_bed_type.setText("收入");
				holder.tv_text_type.setText("每日登录");
				break;
			case "NURSE_PUSH_CLASS_TYPE":
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_green);
				holder.tv_bed_type.setText("收入");
				holder.tv_text_type.setText("推送课程");
				break;
			case "CANCEL_QUESTION_TYPE":
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_green);
				holder.tv_bed_type.setText("收入");
				holder.tv_text_type.setText("解答疑问");
				break;
			case "POINT_LUCK_DRAW":
				//1.中奖, 其余.抽奖
				if (bean.getPointType() == 1) {
					holder.tv_text_type.setText("积分中奖");
				}else{
					holder.tv_text_type.setText("积分抽奖");
				}
				break;

			default:
				holder.tv_text_type.setText(" ");
				break;
			}
			// Runs after the sort switch and overwrites the badge it set, so the badge always
			// follows pointType: 1 gives green income with a plus sign, anything else gives orange
			// expense with a minus sign. Math.abs drops the stored sign, so a point of 5 or -5
			// with pointType 2 both show a minus sign and 5.
			if (bean.getPointType() == 1) {
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_green);
				holder.tv_bed_type.setText("收入");
				holder.tv_text_number.setText("+" + Math.abs(bean.getPoint()));
				holder.tv_text_number.setTextColor(Color.rgb(160, 223, 115));
			}else{
				holder.tv_bed_type.setBackgroundResource(R.drawable.bg_msg_send_avatar_orange);
				holder.tv_bed_type.setText("支出");
				holder.tv_text_number.setText("-" + Math.abs(bean.getPoint()));
				holder.tv_text_number.setTextColor(Color.rgb(255, 199, 88));
			}
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_day_Time,tv_bed_type,tv_text_type,tv_text_number;
	}

}
