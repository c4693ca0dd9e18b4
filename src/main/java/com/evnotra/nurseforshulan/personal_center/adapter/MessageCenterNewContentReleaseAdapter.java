/*
 * List adapter for newly published articles. Each row view is inflated once and keeps a ViewHolder
 * in its tag, so a recycled row is only rebound. Each bind replaces the row's click listener,
 * which opens ArticleDetailActivity with the article's id.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleDetailActivity;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.NewContentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 新内容发布
 * One row per newly published article: its date, title and summary. A tap opens the article.
 * The caller's list is used as given; later pages are appended to it through getData.
 */
public class MessageCenterNewContentReleaseAdapter extends BaseAdapter {
    private BaseActivity activity;
    /**
     * Starts as an empty list so that a null argument gives a count of 0 instead of failing.
     */
    private List<NewContentVO> data = new ArrayList<>();

    public MessageCenterNewContentReleaseAdapter(BaseActivity activity, List<NewContentVO> data) {
        this.activity = activity;
        if (data != null) {
            this.data = data;
        }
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
        // Every row reports id 0, so list callbacks must rely on position, not id.
        return 0;
    }

    /**
     * Items added to this list show up only after notifyDataSetChanged is called.
     */
    public List<NewContentVO> getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewContentVO vo = data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg_new_content, null);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
            // The holder is stored in the view's tag so recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row shows the update date, day only.
        holder.tvDateTime.setText(DateUtil.formatDate("yyyy-MM-dd", vo.getDate_update()));
        holder.tvTitle.setText(vo.getTitle());
        holder.tvSummary.setText(vo.getSummary());
        // A new listener on every bind makes a recycled row open the article it now shows, not the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ArticleDetailActivity reads the article id from the key "id".
                bundle.putLong("id", vo.getId());
                TransitionUtil.startActivity(activity, ArticleDetailActivity.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvDateTime, tvTitle, tvSummary;
    }
}
