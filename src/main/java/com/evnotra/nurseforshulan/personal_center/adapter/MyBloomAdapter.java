/*
 * Shows one row per BloomVO flower record, each with an optional message, a coloured line saying
 * how many flowers came from whom, and the creation time.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.BloomVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的鲜花adapter
 *
 */

public class MyBloomAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The constructor stores the caller's list as given, without the empty check the other
	 * adapters make, so callers must pass a non-null list.
	 */
	private List<BloomVO> list = new ArrayList<BloomVO>();
	private String total;

	public MyBloomAdapter(Context context,List<BloomVO> list,String total) {
		this.context = context;
		this.list = list;
		this.total = total;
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
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BloomVO bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bloom_detail, null);
			holder.tvBloomDescribe = (TextView) convertView.findViewById(R.id.tv_bloom_describe);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only null hides the message line; an empty string still shows the prefix with nothing
		// after it.
		if (bean.getSendWord() == null) {
			holder.tvMessage.setVisibility(View.GONE);
		}else{
			holder.tvMessage.setVisibility(View.VISIBLE);
			holder.tvMessage.setText("寄语："+bean.getSendWord());
		}
		
		// Mode "1" reads as a system gift. Mode "2" credits a named patient, or an anonymous
		// patient when BaseUtil.isEmpty reports no name. Any other mode leaves the description as
		// it was, which on a recycled view is the previous row's text. The count sits in a #FF7997
		// font tag between #333333 text.
		if ("1".equals(bean.getMode())) {
			holder.tvBloomDescribe.setText(Html.fromHtml("<font color=#333333>获得</font><font color=#FF7997>" + bean.getCount() + "</font><font color=#333333>朵鲜花，来自系统的赠送</font>"));
		} else if ("2".equals(bean.getMode())) {
			if (BaseUtil.isEmpty(bean.getPatientName())) {
				holder.tvBloomDescribe.setText(Html.fromHtml("<font color=#333333>获得</font><font color=#FF7997>" + bean.getCount() + "</font><font color=#333333>朵鲜花，来自匿名患者的感谢</font>"));
			}else{
				// The patient name is HTML-encoded before Html.fromHtml parses the string, so
				// characters such as < or & in a name appear as text instead of being read as
				// markup.
				holder.tvBloomDescribe.setText(Html.fromHtml("<font color=#333333>获得</font><font color=#FF7997>" + bean.getCount() + "</font><font color=#333333>朵鲜花，来自患者" + TextUtils.htmlEncode(bean.getPatientName()) +"的感谢</font>"));
			}
		}
		
		holder.tvTime.setText(bean.getCreateTimeStr());
		return convertView;
	}

	private class ViewHolder {
		TextView tvBloomDescribe, tvTime;
		TextView tvMessage;
	}

}
