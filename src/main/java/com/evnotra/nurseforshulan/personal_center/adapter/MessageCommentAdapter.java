/*
 * Backs a list of comment push messages, one row per message. A title that splits on "/" into
 * exactly four parts fills the name, nurse badge, avatar and comment type; any other title clears
 * those fields. Content and a relative creation time are set on every row. getData returns the
 * live backing list, which is the caller's own list when a non-empty one was given.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.view.RoundImageView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentAdapter  extends BaseAdapter {

	private BaseActivity activity;
	private List<BusinessReceivePushMessage> data = new ArrayList<>();

	public MessageCommentAdapter(BaseActivity activity, List<BusinessReceivePushMessage> data) {
		this.activity = activity;
		// A non-empty list is kept by reference, so the caller's later edits and getData share it;
		// a null or empty list leaves the adapter's own empty list.
		if (!BaseUtil.isEmpty(data))
			this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public BusinessReceivePushMessage getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final BusinessReceivePushMessage vo = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg_comment, null);
			holder.rivLeft = (RoundImageView) convertView.findViewById(R.id.riv_left);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvHuFlag = (TextView) convertView.findViewById(R.id.tv_hu_flag);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvCommentType = (TextView) convertView.findViewById(R.id.tv_comment_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Index 0 is not used. Example: "x/Name/1/Reply" gives name "Name", nurse flag "1" and
		// type "Reply". String.split drops trailing empty parts, so "x/Name/1/" yields three parts
		// and takes the else branch.
		if (!BaseUtil.isEmpty(vo.getTitle()) && vo.getTitle().split("/").length == 4) {
			String[] titleArray = vo.getTitle().split("/");
			holder.tvName.setText(titleArray[1]);
			//护士
			if ("1".equals(titleArray[2])) {
				holder.tvHuFlag.setVisibility(View.VISIBLE);
				// Built on every bind; images are cached on disk but not in memory.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_nurse_avatar).showImageForEmptyUri(R.drawable.default_nurse_avatar)
						.showImageOnFail(R.drawable.default_nurse_avatar).cacheInMemory(false).cacheOnDisk(true)
						.considerExifParams(true).build();
				ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getBookImage(), holder.rivLeft, options);
			} else {
				holder.tvHuFlag.setVisibility(View.GONE);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_patient_avatar).showImageForEmptyUri(R.drawable.default_patient_avatar)
						.showImageOnFail(R.drawable.default_patient_avatar).cacheInMemory(false).cacheOnDisk(true)
						.considerExifParams(true).build();
				ImageLoader.getInstance().displayImage(vo.getBookImage(), holder.rivLeft, options);
			}
			holder.tvCommentType.setText(titleArray[3]);
		} else {
			holder.tvName.setText("");
			holder.tvHuFlag.setVisibility(View.GONE);
			// Cancelling stops a load started for this view's previous row from filling the image
			// slot that is being cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.rivLeft);
			holder.rivLeft.setImageDrawable(null);
			holder.tvCommentType.setText("");
		}
		holder.tvComment.setText(vo.getContent());
		// createTime must not be null, or getTime throws; its milliseconds are turned into a
		// relative time.
		holder.tvTime.setText(DateUtil.getSpaceTime(vo.getCreateTime().getTime()));

		return convertView;
	}

	/**
	 * Returns the live list rather than a copy, so edits through it change what the adapter shows
	 * once the list view is notified.
	 */
	public List<BusinessReceivePushMessage> getData(){
		return data;
	}

	class ViewHolder {
		RoundImageView rivLeft;
		TextView tvName;
		TextView tvHuFlag;
		TextView tvComment;
		TextView tvTime;
		TextView tvCommentType;

	}
}
