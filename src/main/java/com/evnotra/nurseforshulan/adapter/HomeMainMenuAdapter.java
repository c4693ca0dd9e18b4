/*
 * Builds the home screen's category menu, one row per category with a title and a nested grid of
 * that category's children. Each row gets a new child adapter that receives the category and a
 * background drawable chosen by row position. Title size and colour come from the category when
 * given.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.MenuCategoryVO;

import java.util.ArrayList;
import java.util.List;

/**
 *首页主menu
 *
 */

public class HomeMainMenuAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor, so a null list there makes getCount throw.
     */
    private List<MenuCategoryVO> list = new ArrayList<>();
    private Context context;
    /**
     * Keeps only the child adapter created for the most recent row; each row's grid holds its own
     * adapter.
     */
    private HomeMenuChildAdapter homeMenuChildAdapter;
    /**
     * Five fallback backgrounds that rows cycle through in order.
     */
    private int[] itemBg = {R.drawable.bg_blue_btn, R.drawable.bg_green_btn, R.drawable.bg_orange_btn,
            R.drawable.bg_red_btn, R.drawable.bg_purple_btn};

    public HomeMainMenuAdapter(Context context, List<MenuCategoryVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MenuCategoryVO vo = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_menu, null);
            holder.tvMenuTitle = (TextView) convertView.findViewById(R.id.tv_menu_title);
            holder.gvMenuChild = (GridView) convertView.findViewById(R.id.gv_menu_child);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvMenuTitle.setText(vo.getName());
        //设置字体大小
        if (!BaseUtil.isEmpty(vo.getFont_size())) {
            // Sizes containing "px" are ignored; any other non-empty value must parse as an
            // integer and is applied in sp, for example "16" gives 16sp. A non-numeric value
            // throws NumberFormatException.
            if (!vo.getFont_size().contains("px")) {
                holder.tvMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(vo.getFont_size()));
            }
        }

        //设置字体颜色
        if (!BaseUtil.isEmpty(vo.getFont_color())) {
            // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
            // anything it cannot parse.
            holder.tvMenuTitle.setTextColor(Color.parseColor(vo.getFont_color()));
        }
        // The background repeats every five rows: row 7 uses index 7 % 5 = 2, the orange drawable.
        homeMenuChildAdapter = new HomeMenuChildAdapter(context, vo, itemBg[position % 5]);
        holder.gvMenuChild.setAdapter(homeMenuChildAdapter);
        return convertView;
    }


    class ViewHolder {
        TextView tvMenuTitle;
        GridView gvMenuChild;
    }
}
