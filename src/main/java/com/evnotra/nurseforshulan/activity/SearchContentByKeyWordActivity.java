/*
 * Keyword search over the articles of one category (cid from the extras), shown in a paged
 * XListView. A tap on the search bar or a pull-to-refresh restarts at page 1, and a pull-up loads
 * the next page. getData posts the keyword, cid, page and page size. Its callback replaces the
 * list on page 1 or appends on later pages, turns load-more off when a page comes back short, and
 * shows or hides the empty-state view when page 1 has no results. page is shared state: the
 * listeners change it before each request and the failure path steps it back.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.MenuArticleAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.ui.standard.UISearchBarView;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_05)
public class SearchContentByKeyWordActivity extends BaseActivity implements
		View.OnClickListener {

	private View rootView;
	private ImageButton btnCancel;
	private UISearchBarView uiSearchBar;
	private String searchContent;
	private Long cid;
	/**
	 * 1-based page number sent with each request; pageSize sets how many rows make a full page.
	 */
	private int page = 1;
	private int pageSize = 20;
	private XListView lvSearchResult;
	private MenuArticleAdapter menuArticleAdapter;
	private List<MenuArticleVO> listData = new ArrayList<MenuArticleVO>();
	private List<MenuArticleVO> results = new ArrayList<MenuArticleVO>();

	public void setUpUI(Bundle arg0) {

		// Reuses the inflated layout if setUpUI runs again.
		if (rootView == null) {
			rootView = LayoutInflater.from(this).inflate(
					R.layout.activity_search_content, null);
		}
		setContentView(rootView);
		// When no cid is passed it defaults to 0 and is sent as "0".
		cid = getBundle().getLong("cid",0L);
		setTitleVisibility(View.GONE);
		AnnotationScanner.inject(this);
		initView();

	}

	private void initView() {
		btnCancel = (ImageButton) findViewById(R.id.btn_cancel);
		lvSearchResult = (XListView) findViewById(R.id.lv_search_result);
		btnCancel.setOnClickListener(this);
		uiSearchBar = (UISearchBarView) findViewById(R.id.ui_search_bar);
		uiSearchBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchContent = uiSearchBar.getSearchContent();
				if (searchContent.isEmpty()) {
					showToast("搜索内容不能为空");
				} else {
					// A new search starts over at page 1 and turns load-more back on, since a
					// short earlier result may have turned it off.
					page = 1;
					lvSearchResult.setPullLoadEnable(true);
					getData(searchContent);
				}

			}
		});
		
		initListView();
	}
	
	private void initListView(){
		lvSearchResult.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				lvSearchResult.setPullLoadEnable(true);
				lvSearchResult.setPullRefreshEnable(true);
				getData(searchContent);
			}
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request and the failure callback steps it back;
				// for example, a failed load of page 3 leaves page at 2, so the next pull-up asks
				// for page 3 again.
				page++;
				getData(searchContent);
			}
		});
		lvSearchResult.setPullLoadEnable(true);
	}

	private void getData(String content) {
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("s", content);
		params.put("cid", String.valueOf(cid));
		params.put("api", "article.search");
		params.put("pagesize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
		HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params,
				false, new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						lvSearchResult.stopLoadMore();
						lvSearchResult.stopRefresh();
						// The step back only applies above page 1, so page never drops below 1.
						if (page > 1) {
							page--;
						}
						dismissProgressDialog();
						showToast(msg);

					}

					@Override
					public void onSucceed(BaseResult result) {
						lvSearchResult.stopLoadMore();
						lvSearchResult.stopRefresh();
						dismissProgressDialog();
						if (result.isSuccess()) {
							results.clear();
							results = result.toArray(MenuArticleVO.class,
									"list");
							// A page shorter than pageSize is taken as the last one; with pageSize
							// 20, a first page of 13 results turns load-more off.
							if (BaseUtil.isEmpty(results)
									|| results.size() < pageSize) {
								lvSearchResult.setPullLoadEnable(false);
							}
							// Page 1 replaces the list and builds a new adapter, so results from
							// an earlier keyword are dropped.
							if (page == 1) {
								if (BaseUtil.isEmpty(results)) {
									lvSearchResult.setVisibility(View.GONE);
									AbstractNoDataHandler.ViewHelper.show(SearchContentByKeyWordActivity.this);
								} else {
									lvSearchResult.setVisibility(View.VISIBLE);
									AbstractNoDataHandler.ViewHelper.hide(SearchContentByKeyWordActivity.this);
								}
								listData.clear();
								listData.addAll(results);
								menuArticleAdapter = new MenuArticleAdapter(
										SearchContentByKeyWordActivity.this,
										listData);
								lvSearchResult.setAdapter(menuArticleAdapter);
							} else {
								// If no adapter exists yet, one is created over the appended data
								// instead of calling notifyDataSetChanged.
								if (menuArticleAdapter == null) {
									listData.addAll(results);
									menuArticleAdapter = new MenuArticleAdapter(
											SearchContentByKeyWordActivity.this,
											listData);
									lvSearchResult
											.setAdapter(menuArticleAdapter);
								} else {
									listData.addAll(results);
									menuArticleAdapter.notifyDataSetChanged();
								}
							}

						} else {
							showToast(result.getErrMsg());
						}
					}
				});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// 隐藏键盘
			BaseUtil.hideSoftInput(this, rootView);
			finish();
			break;
		}
	}

}
