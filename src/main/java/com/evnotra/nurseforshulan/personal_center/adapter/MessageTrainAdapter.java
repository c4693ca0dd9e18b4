/*
 * Binds training push messages to item_msg_train rows with a time, an optional course image and
 * content text. A nonzero release id shows a detail bar, and tapping it opens
 * ObligateSubjectDetailActivity with that id in the bundle under "releaseId". Apart from that
 * target and bundle, rows are built the same way as in MessageTestAdapter.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.ReceivePushTrainMessagesVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageTrainAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<ReceivePushTrainMessagesVO> data = new ArrayList<>();

    /**
     * Keeps the caller's list reference without copying or sorting; it must not be null, since
     * getCount and getView read it directly.
     */
    public MessageTrainAdapter(BaseActivity activity, List<ReceivePushTrainMessagesVO> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<ReceivePushTrainMessagesVO> getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReceivePushTrainMessagesVO vo = data.get(position);
        ViewHolder holder;
        // Inflates a row only when no recycled view is given, and caches its child views in a
        // ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg_train, null);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.ivCourseImg = (ImageView) convertView.findViewById(R.id.iv_course_img);
            holder.tvCourseDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
            holder.llBottomDetail = (LinearLayout) convertView.findViewById(R.id.ll_bottom_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time uses DateUtil.TIMESTAMP_PATTERN. The image is loaded from GET_IMAGE_PREFIX plus
        // the book image path and hidden when that path is empty, so recycled rows never keep an
        // old image visible.
        holder.tvDateTime.setText(DateUtil.formatDate(DateUtil.TIMESTAMP_PATTERN, vo.getDate()));
        if (!BaseUtil.isEmpty(vo.getBookImage())) {
            holder.ivCourseImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getBookImage(), holder.ivCourseImg);
        } else {
            holder.ivCourseImg.setVisibility(View.GONE);
        }
        holder.tvCourseDesc.setText(vo.getContent());
        // The bar is hidden when releaseId is 0, so a tap can only come from a message with a
        // nonzero id.
        if (vo.getReleaseId() == 0) {
            holder.llBottomDetail.setVisibility(View.GONE);
        } else {
            holder.llBottomDetail.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind because it captures this row's vo; without that,
        // a row built for releaseId 42 and reused for releaseId 57 would still send 42.
        holder.llBottomDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("releaseId", vo.getReleaseId());
                TransitionUtil.startActivity(activity, ObligateSubjectDetailActivity.class, bundle);
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one row, so findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        TextView tvDateTime, tvCourseDesc;
        ImageView ivCourseImg;
        LinearLayout llBottomDetail;
    }
}
