/*
 * Builds the rows of a drop-down menu from RightPopupVO entries. It inflates item_popup_right only
 * when no view is recycled, and caches the icon and text views in a ViewHolder. Each bind sets
 * both views from the current entry, so a recycled row keeps neither the icon nor the text of the
 * entry it showed before.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.RightPopupVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 右上角弹出菜单
 * One row per entry: its icon (hidden when the entry has none) and its text. What a tap does is
 * up to the host's item click listener.
 */
public class PopupRightAdapter extends BaseAdapter {

    private Context context;
    private List<RightPopupVO> data = new ArrayList<>();

    /**
     * A null list leaves the empty default; a given list is held, not copied, so later changes to
     * it appear after notifyDataSetChanged.
     */
    public PopupRightAdapter(Context context, List<RightPopupVO> data) {
        this.context = context;
        if (data != null) {
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RightPopupVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RightPopupVO vo = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_right, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A drawable of 0 means no icon, as 0 is not a valid resource id; the icon is then GONE so
        // the text takes its space.
        if (vo.getDrawable() != 0) {
            holder.ivIcon.setImageResource(vo.getDrawable());
            holder.ivIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivIcon.setVisibility(View.GONE);
        }
        holder.tvContent.setText(vo.getContent());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvContent;
    }
}
