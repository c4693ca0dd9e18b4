/*
 * Shows flower-reward push messages in a list sorted by read status and then by time. The
 * constructor and every notifyDataSetChanged call sort the list the adapter holds. That list is
 * the caller's own list object, so the caller sees the new order too. Each row shows either a
 * reward sentence parsed from the content with its timestamp, or the raw content with an empty
 * time.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyFlowerListAdapter extends BaseAdapter {
	private List<BusinessReceivePushMessage> data = new ArrayList<BusinessReceivePushMessage>();
	private BaseActivity activity;
	private int itemWidth;
	private int itemHeight;
	
	public MyFlowerListAdapter(BaseActivity context, List<BusinessReceivePushMessage> data){
		activity = context;
		itemWidth = BaseUtil.getScreenWidth(activity)
				- BaseUtil.dip2px(activity, 48.0F);
		itemHeight = itemWidth * 300 / 540;
		// With a null list the adapter keeps its own empty ArrayList, so getCount returns 0
		// instead of failing.
		if(data != null){
			this.data = data;
			sort();
		}
	}
	
	/**
	 * 先根据状态排序，再根据时间排序
	 */
	private void sort(){
		// Read status is the primary key and OrderByTime only breaks ties: a status-0 message
		// precedes any status-1 message, and two status-0 messages go newest first.
		Ordering<BusinessReceivePushMessage> MixedOrdering = Ordering.from(
				new OrderByStatus()).compound(new OrderByTime());
		Collections.sort(data, MixedOrdering);
	}
	
	/**
	 * Sorting before the refresh means items added through getData() take their sorted place on
	 * the next redraw.
	 */
	public void notifyDataSetChanged(){
		sort();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		final BusinessReceivePushMessage vo = data.get(i);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_bloom_detail, null);
			holder.tvBloomDescribe = (TextView)view.findViewById(R.id.tv_bloom_describe);
			holder.tvTime = (TextView)view.findViewById(R.id.tv_time);
			holder.tvMessage = (TextView)view.findViewById(R.id.tv_message);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Hidden on every bind because recycled rows may keep an earlier state.
		holder.tvMessage.setVisibility(View.GONE);
		// Example: content "k_12_m,p_A_q" splits on "_" into 5 parts, then on "," into "k_12_m"
		// and "p_A_q", so f[1] is "12" flowers and u[1] is "A". Any other count of parts takes the
		// else branch.
		if(vo.getContent().split("_").length== 5){
			// 内容以逗号分为两段，第一段的第二项为鲜花数量，第二段的第二项为患者名称
			String[] s = vo.getContent().split(",");
			String[] f = s[0].split("_");
			String[] u = s[1].split("_");
			holder.tvBloomDescribe.setText(Html.fromHtml("<font color=#333333>获得</font>"
					+ "<font color=#FF7997>" + f[1] +"</font>"
					+ "<font color=#333333>朵鲜花，来自患者" + u[1] +"的感谢</font>"));
			holder.tvTime.setText(DateUtil.formatDate(
					DateUtil.TIMESTAMP_PATTERN, vo.getCreateTime()));
		}else {
			holder.tvBloomDescribe.setText(vo.getContent());
			holder.tvTime.setText("");
		}
		return view;
	}
	
	class ViewHolder{
		TextView tvBloomDescribe;
		TextView tvTime;
		TextView tvMessage;
	}
	
	public List<BusinessReceivePushMessage> getData() {
		return data;
	}
	
	private class OrderByTime implements Comparator<BusinessReceivePushMessage> {
		@Override
		public int compare(BusinessReceivePushMessage lhs,
				BusinessReceivePushMessage rhs) {
			int flag = 0;
			// A larger timestamp returns -1, so a later createTime sorts earlier.
			if (lhs.getCreateTime().getTime() > rhs.getCreateTime().getTime()) {
				flag = -1;
			} else if (lhs.getCreateTime().getTime() < rhs.getCreateTime()
					.getTime()) {
				flag = 1;
			}
			return flag;
		}
	}
	
	private class OrderByStatus implements Comparator<BusinessReceivePushMessage> {
		@Override
		public int compare(BusinessReceivePushMessage lhs,
				BusinessReceivePushMessage rhs) {
			// A lower readStatus sorts first, and equal values return 0 so OrderByTime decides.
			return lhs.getReadStatus() - rhs.getReadStatus();
		}
	}
	
}
