/*
 * Shows popular course videos in a two-column grid, sizing every cell from the screen width and
 * filling it with the video title, duration and a thumbnail image. The cell size is computed once
 * in the constructor and applied to each newly inflated view, so all cells share it. getView then
 * rebinds the text and image on each call through a cached ViewHolder.
 */
package com.evnotra.nurseforshulan.education_course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClassVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotVideoGridAdapter extends BaseAdapter {
	
	private Context ctx;
	private List<GuidanceClassVideo> data = new ArrayList<GuidanceClassVideo>();
	private int itemWidth;
	private int itemHeight;

	public HotVideoGridAdapter(Context ctx, List<GuidanceClassVideo> data ) {
		this.ctx = ctx;
		this.data = data;
		// Half of the screen width less a 16dp margin, with the height in a fixed 250:308 ratio;
		// if the width is 1080 px and 16dp converts to 48 px, itemWidth is 516 and itemHeight is
		// 516 * 250 / 308 = 418 after integer division.
		itemWidth = (BaseUtil.getScreenWidth(ctx)-BaseUtil.dip2px(ctx, 16))/2;
		itemHeight = (itemWidth * 250) / 308;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the GuidanceClassVideo at that position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuidanceClassVideo vo = data.get(position);
		
		ViewHolder tag;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.ctx).inflate(R.layout.item_hot_video_grid, null);
			// AbsListView.LayoutParams fixes each grid cell to the computed size; recycled cells
			// keep it, so it is set only at inflation.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			BaseActivity ctx = (BaseActivity) this.ctx;
			tag = new ViewHolder();
			tag.video_img = (ImageView) convertView.findViewById(R.id.video_img);
			tag.video_duration = (TextView) convertView.findViewById(R.id.video_duration);
			tag.video_title = (TextView) convertView.findViewById(R.id.video_title);
			convertView.setTag(tag);
		} else {
			tag = (ViewHolder) convertView.getTag();
		}
		tag.video_title.setText(vo.getTitle());
		tag.video_duration.setText(vo.getVideoTime());
		// The thumbnail address is the video URL with the fixed suffix "?vframe/jpg/offset/2"
		// appended.
		ImageLoader.getInstance().displayImage(vo.getVideoUrlItem()+"?vframe/jpg/offset/2", tag.video_img);
		
		return convertView;
	}
	


	class ViewHolder {

		TextView video_duration;

		ImageView video_img;
		
		TextView video_title;

	}

}
