/*
 * Lists patient tags with their counts in one of two modes chosen by the type string. When type is
 * "true", each row shows a check icon, and tagStatus 1 is taken as checked on every bind. A tap
 * flips tagStatus and the check flag of the tag with that id, then redraws. In any other mode a
 * tap logs a browse action and opens the tag's detail screen with its name and id. getCheckids
 * collects the ids whose check flag is set.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.personal_center.activity.MyRenewTagActivity;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.PatientTagsVO;

import java.util.ArrayList;
import java.util.List;

public class MyPatientTagAdapter extends BaseAdapter {
	private Context context;
	private List<PatientTagsVO> list = new ArrayList<PatientTagsVO>();
	private String type;// 为"true"时可勾选标签，否则点击进入标签详情
	public MyPatientTagAdapter(Context c, List<PatientTagsVO> Plist, String setTagType) {
		this.context = c;
		// The list is kept by reference and must be non-null because getCount and getView use it
		// directly.
		this.list = Plist;
		type = setTagType;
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
		ViewHolder holder;
		final PatientTagsVO bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_tag, null);
			holder.tv_tag_name = (TextView) convertView.findViewById(R.id.tv_tag_name);
			holder.tv_tag_sum = (TextView) convertView.findViewById(R.id.tv_tag_sum);
			holder.iv_set_tag = (ImageView) convertView.findViewById(R.id.iv_set_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_tag_name.setText(bean.getName());
		// An empty name shows "(0)" whatever the sum is, and getName must not return null here.
		if(bean.getName().isEmpty()){
			holder.tv_tag_sum.setText("(" +0+")");
		}else {
			holder.tv_tag_sum.setText("(" +bean.getSums()+")");
		}
		

		if ("true".equals(type)) {
			holder.iv_set_tag.setVisibility(View.VISIBLE);
			// tagStatus is the source of truth: the check flag is overwritten from it on each
			// bind, so a toggle has to change tagStatus to stick.
			if(bean.getTagStatus()==1)
				bean.setCheck(true);
			else bean.setCheck(false);
			if (bean.isCheck())
				holder.iv_set_tag.setImageResource(R.drawable.circle_check_icon2);
			else
				holder.iv_set_tag.setImageResource(R.drawable.circle_check_icon1);

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the negated current check state and the status before the change, so
					// checkItemsByPaperId can invert it.
					checkItemsByPaperId(!bean.isCheck(), bean.getId(),bean.getTagStatus());

				}
			});

		} else {
			holder.iv_set_tag.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AliyunLogUtil.sendBrowseActionInAdapter("3110103");
					Bundle bundle = new Bundle();
					bundle.putString("tagname", bean.getName());
					bundle.putString("tagid",bean.getId());
					TransitionUtil.startActivity(context, MyRenewTagActivity.class, bundle);

				}
			});
		}

		return convertView;
	}

	/** 获得选中的标签ID */
	public List<String> getCheckids() {
		List<String> checkids = new ArrayList<String>();
		for (PatientTagsVO vo : list) {
			if (vo.isCheck())
				checkids.add(vo.getId());
		}
		return checkids;
	}

	/**
	 * For each item with the given id, status 1 becomes 0 and any other value becomes 1. The
	 * redraw then rebuilds the check flags from the new status, so a tag at 1 shows unchecked
	 * afterwards.
	 */
	private void checkItemsByPaperId(boolean b, String id,int tagStatus) {
		if (!BaseUtil.isEmpty(list)) {
				for (PatientTagsVO vo : list) {
	
					if (id == vo.getId()) {
						vo.setCheck(b);
						if(tagStatus==1)vo.setTagStatus(0);
						else vo.setTagStatus(1);
					}
				}
				// The redraw happens only when the list has items. An empty list skips it.
				notifyDataSetChanged();
		}

	}

	private class ViewHolder {
		TextView tv_tag_name;
		TextView tv_tag_sum;
		ImageView iv_set_tag;
	}

}
