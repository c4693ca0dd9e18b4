/*
 * Shows every sub-menu of one home-menu category in a grid and opens the article list for the item
 * tapped. setUpUI reads the category id and colouring options from the launch bundle. getData then
 * fetches the full category list from the api gateway and keeps only the children of the matching
 * category. The grid's adapter reads the shared children list directly, so getData clears and
 * refills that list in place and then calls notifyDataSetChanged to redraw the grid.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuCategoryVO;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页菜单"更多"：显示一个分类下的全部子菜单，点击进入该子菜单的文章列表
 */
public class MainMenuMoreActivity extends BaseActivity {

    private GridView gvMenu;
    private long categoryId;
    private String bgColor;
    /**
     * bgColor takes precedence over bg. A colour string recolours the item's own background;
     * otherwise a non-zero bg resource replaces it. With neither set, the layout's background
     * stays.
     */
    private int bg;
    private List<MenuIdNameVO> children = new ArrayList<>();
    private MenuAdapter adapter = new MenuAdapter();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_menu_more);
        Bundle bundle = getBundle();
        categoryId = bundle.getLong("id", 0);
        bgColor = bundle.getString("bgColor", "");
        bg = bundle.getInt("bg", 0);
        setTitle(bundle.getString("title", ""));

        gvMenu = (GridView) findViewById(R.id.gv_menu);
        gvMenu.setAdapter(adapter);
        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The position indexes the same children list the adapter shows, so the tapped
                // item's id is sent as "cid" to MainSecondaryMenuActivity.
                b.putLong("cid", children.get(position).getId());
                b.putString("title", children.get(position).getName());
                TransitionUtil.startActivity(MainMenuMoreActivity.this, MainSecondaryMenuActivity.class, b);
            }
        });
        getData();
    }

    /**
     * 重新获取分类列表，取出本分类的全部子菜单
     */
    private void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("api", "category.list");
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult response) {
                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showToast(response.getErrMsg());
                    return;
                }
                // Cleared before filling so a repeat call does not duplicate items. If several
                // categories share the id, all of their children are appended.
                children.clear();
                for (MenuCategoryVO vo : response.toArray(MenuCategoryVO.class)) {
                    if (vo.getId() == categoryId && vo.getChildren() != null) {
                        children.addAll(vo.getChildren());
                    }
                }
                // An empty result still notifies the adapter below, so the grid is emptied as well
                // as the toast being shown.
                if (children.isEmpty()) {
                    showToast("无数据");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Object getItem(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MainMenuMoreActivity.this).inflate(R.layout.item_home_menu_item, parent, false);
            }
            TextView tvItemText = (TextView) convertView.findViewById(R.id.tv_item_text);
            // The first time a view is seen, its layout text colours are stored in its tag. Later
            // rows without a font colour restore them, so one item's colour does not stay on a
            // recycled view.
            if (tvItemText.getTag() == null) {
                tvItemText.setTag(tvItemText.getTextColors());
            }
            MenuIdNameVO vo = children.get(position);
            tvItemText.setText(vo.getName());
            if (!BaseUtil.isEmpty(bgColor)) {
                // mutate() gives this view its own copy of the drawable, so recolouring one item
                // does not change the background shared with the others. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                GradientDrawable grad = (GradientDrawable) tvItemText.getBackground().mutate();
                grad.setColor(Color.parseColor(bgColor));
            } else if (bg != 0) {
                tvItemText.setBackgroundResource(bg);
            }
            if (!BaseUtil.isEmpty(vo.getFont_color())) {
                tvItemText.setTextColor(Color.parseColor(vo.getFont_color()));
            } else {
                tvItemText.setTextColor((ColorStateList) tvItemText.getTag());
            }
            return convertView;
        }
    }
}
