/*
 * Fills one category's grid on the home screen with its child menu items. At most four cells are
 * visible. When the category has more, the fourth cell becomes a "more" link and the rest are
 * hidden. Tapping a child opens the secondary menu screen with the child's id and name, and
 * tapping the "more" cell opens the full menu screen for the category. Background colour comes
 * from the category's colour string if set, otherwise from the drawable given by the parent
 * adapter.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainMenuMoreActivity;
import com.evnotra.nurseforshulan.activity.MainSecondaryMenuActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MenuCategoryVO;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页menu item
 *
 */

public class HomeMenuChildAdapter extends BaseAdapter {
    private List<MenuIdNameVO> list = new ArrayList<>();
    private Context context;
    private MenuCategoryVO vo;
    private int bgId;
    /**
     * Leaves context, vo and list unset, so any count or view call on an instance built this way
     * would throw.
     */
    public HomeMenuChildAdapter(){

    }
    public HomeMenuChildAdapter(Context context, MenuCategoryVO vo,int bgId) {
        this.context = context;
        this.vo = vo;
        // The children list is taken as is, so changes to it show up in this grid.
        list = vo.getChildren();
        this.bgId = bgId;
    }

    @Override
    public int getCount() {
        // Adds one cell when isMore is set. For example, 6 children with more set give 7 cells: 0
        // to 2 show names, 3 shows "more", and 4 to 6 are invisible.
        return vo.isMore() ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_menu_item, null);
            holder.tvItemText = (TextView) convertView.findViewById(R.id.tv_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset because recycled views may have been made invisible by a previous position above
        // 3.
        holder.tvItemText.setVisibility(View.VISIBLE);
        // With isMore set, position 3 always shows "more" in place of the fourth child, even
        // though that child is still in the list.
        if (vo.isMore() && position == 3) {
            //第四个是更多
            holder.tvItemText.setText("更多 ▶");
            holder.tvItemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes either the colour string or the drawable id, never both; the target
                    // screen gets one of the two keys.
                    bundle.putLong("id", vo.getId());
                    bundle.putString("title", vo.getName());
                    if (!BaseUtil.isEmpty(vo.getFont_bg_color())) {
                        bundle.putString("bgColor", vo.getFont_bg_color());
                    } else {
                        bundle.putInt("bg", bgId);
                    }

                    TransitionUtil.startActivity(context, MainMenuMoreActivity.class, bundle);

                }
            });
        } else if (position > 3) {
            //position大于3的把它隐藏
            holder.tvItemText.setVisibility(View.INVISIBLE);
        } else {
            holder.tvItemText.setText(list.get(position).getName());
            holder.tvItemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Reads list.get(position) at click time, so the data list must still hold
                    // that index when the user taps.
                    bundle.putLong("cid", list.get(position).getId());
                    bundle.putString("title", list.get(position).getName());
                    TransitionUtil.startActivity(context, MainSecondaryMenuActivity.class, bundle);
                }
            });
        }
        // mutate() gives this view its own drawable state, so setting a colour does not change
        // other cells that share the same background resource. The cast requires the layout's
        // background to be a GradientDrawable.
        GradientDrawable myGrad = (GradientDrawable) holder.tvItemText.getBackground().mutate();
        //设置字体大小
        if (position < list.size() && !BaseUtil.isEmpty(list.get(position).getFont_size())) {
            if (!list.get(position).getFont_size().contains("px")) {
                holder.tvItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(list.get(position).getFont_size()));
            }
        }

        //设置背景色
        if (!BaseUtil.isEmpty(vo.getFont_bg_color())) {
            myGrad.setColor(Color.parseColor(vo.getFont_bg_color()));
        } else {
            // Without a category colour the background is replaced with the fallback drawable, so
            // the gradient fetched above goes unused in this branch.
            holder.tvItemText.setBackground(context.getResources().getDrawable(bgId));
        }


        //设置字体颜色
        if (position < list.size() && !BaseUtil.isEmpty(list.get(position).getFont_color())) {
            holder.tvItemText.setTextColor(Color.parseColor(list.get(position).getFont_color()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvItemText;
    }
}
