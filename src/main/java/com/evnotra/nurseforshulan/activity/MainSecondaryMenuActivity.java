/*
 * Shows the articles of one category, whose id arrives as "cid", one page at a time, posting an
 * "article.list" request for each page and putting the reply into listData, which the adapter
 * displays. The page field is the shared state. Pull-to-refresh resets it to 1, load-more raises
 * it before the request, and a failed or rejected request steps it back so the next attempt asks
 * for the same page again. Load-more is switched off once a page brings fewer than pageSize items,
 * and refresh switches it back on.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.MenuArticleAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页二级菜单：一个子分类下的文章列表（分页），右上角搜索本分类文章
 */
public class MainSecondaryMenuActivity extends BaseActivity {

    private XListView lvArticle;
    private TextView tvEmpty;
    private long cid;
    private int page = 1;
    private int pageSize = 20;
    private List<MenuArticleVO> listData = new ArrayList<>();
    private MenuArticleAdapter adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_secondary_menu);
        // A missing "cid" becomes 0 and is still sent with every request.
        cid = getBundle().getLong("cid", 0);
        setTitle(getBundle().getString("title", ""));

        setRightTextGone();
        getRightImageView().setImageResource(R.drawable.search_blue_icon);
        setRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the same cid so its results stay within this category.
                Bundle bundle = new Bundle();
                bundle.putLong("cid", cid);
                TransitionUtil.startActivity(MainSecondaryMenuActivity.this, SearchContentByKeyWordActivity.class, bundle);
            }
        });

        lvArticle = (XListView) findViewById(R.id.lv_article);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        adapter = new MenuArticleAdapter(this, listData);
        lvArticle.setAdapter(adapter);
        lvArticle.setPullRefreshEnable(true);
        lvArticle.setPullLoadEnable(true);
        lvArticle.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on here because an earlier short page may have
                // switched it off.
                page = 1;
                lvArticle.setPullLoadEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; a failure undoes this in the
                // callbacks below.
                page++;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("api", "article.list");
        params.put("cid", String.valueOf(cid));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                lvArticle.stopRefresh();
                lvArticle.stopLoadMore();
                dismissProgressDialog();
                showToast(msg);
                // Stepping back only above 1 keeps page from reaching 0. For example, load-more
                // moves from 2 to 3 and fails, so page returns to 2 and the next pull asks for 3
                // again.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSucceed(BaseResult result) {
                lvArticle.stopRefresh();
                lvArticle.stopLoadMore();
                dismissProgressDialog();
                if (!result.isSuccess()) {
                    showToast(result.getErrMsg());
                    if (page > 1) {
                        page--;
                    }
                    return;
                }
                List<MenuArticleVO> articles = result.toArray(MenuArticleVO.class, "list");
                // A short page marks the end. With pageSize 20, a reply of 12 items switches
                // load-more off. A reply of exactly 20 leaves it on, so one more request may come
                // back empty, and that empty reply then switches it off.
                if (BaseUtil.isEmpty(articles) || articles.size() < pageSize) {
                    lvArticle.setPullLoadEnable(false);
                }
                // Page 1 replaces what was shown, as after a refresh; any later page is appended.
                if (page == 1) {
                    listData.clear();
                }
                listData.addAll(articles);
                adapter.notifyDataSetChanged();
                // The empty view depends on the whole list, not on the last reply, so an empty
                // later page keeps the rows already shown.
                tvEmpty.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
