/*
 * Feeds a grid of personal-center entries, first filtering the supplied list down to the entries
 * with id 11. It exposes the badge ImageView of such a row so other code can reach it after the
 * grid binds.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.MyCenterLayoutVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 个人中心栏目的adapter
 */

public class MyCenterLayoutAdapter extends BaseAdapter{
	private Context context;
	private List<MyCenterLayoutVo> list = new ArrayList<MyCenterLayoutVo>();
	private ImageView msgCenterTargetView;

	public MyCenterLayoutAdapter(Context context,List<MyCenterLayoutVo> list) {
		this.context = context;
		// Runs before the list is stored and filters the caller's own list in place, so the caller
		// also sees only the id 11 entries afterwards.
		getMsgVO(list);
		this.list = list;
	}
	
	public void getMsgVO(List<MyCenterLayoutVo> list) {
		// Iterator.remove drops elements during the walk. The list must support removal, or the
		// first removal throws UnsupportedOperationException.
		Iterator<MyCenterLayoutVo> data = list.iterator();
		while (data.hasNext()) {
			MyCenterLayoutVo curVo = data.next();
			if (curVo.getId() != 11) {
				data.remove();
			}
		}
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
		// After the constructor's filtering, every row reports id 11.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCenterLayoutVo bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_me_center, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
			holder.iv_point_img = (ImageView) convertView.findViewById(R.id.iv_point_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// getIcon and getName must be non-null, since isEmpty is called on them. When either is
		// empty, the view keeps whatever a recycled row last showed.
		if (!bean.getIcon().isEmpty()) {
			ImageLoader.getInstance().displayImage(bean.getIcon(), holder.iv_img);
		}
		if (!bean.getName().isEmpty()) {
			holder.tv_title_name.setText(bean.getName());
		}
		// Each adapter keeps its own field. It points at the badge view of whichever row with
		// id 11 this adapter bound last, and stays null until one is bound.
		if (bean.getId() == 11) {
			msgCenterTargetView = holder.iv_point_img;
		}
		return convertView;
	}
	
	public ImageView getMsgCenterTargetView() {
		return msgCenterTargetView;
	}

	private class ViewHolder {
		ImageView iv_img;
		TextView tv_title_name;
		ImageView iv_point_img;
	}

}
