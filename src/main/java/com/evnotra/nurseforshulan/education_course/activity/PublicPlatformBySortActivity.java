/*
 * Shows a paged, pull-to-refresh list of courses for one department category, whose id and title
 * arrive as the intent extras "id" and "title". setUpUI inflates the layout, wires the list
 * listener, requests the first page and then runs the annotation scanner for the empty-state view.
 * Refresh resets pageNum to 1 and load-more increments it. Each getData call posts pageNum,
 * pageSize, the user id and classSort. On success, page 1 replaces listData and gets a new
 * adapter, while later pages are appended to the same list.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.education_course.adapter.PublicPlatformAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 科室分类下的课程列表 */
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_08)
public class PublicPlatformBySortActivity extends BaseActivity {

	private PublicPlatformAdapter adapter;
	private XListView lvPublicPlatform;
	private ArrayList<ExpertReviewClassVO> results;
	private String GET_COURSE_PUBLIC_PLATFORM = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/guidance/class/list/expertReviewClass/haveEditAssessFlag";//公益平台
	private String classSort = "";// 分类ID
	private String title = "";
	private int pageNum = 1;
	private int pageSize = 10;
	private List<ExpertReviewClassVO> listData = new ArrayList<ExpertReviewClassVO>();

	@Override
	public void setUpUI(Bundle arg0) {
		View view = getLayoutInflater().inflate(
				R.layout.fragment_public_platform, null);
		setContentView(view);
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing key falls back to "".
		title = getIntent().getExtras().getString("title", "");
		classSort = getIntent().getExtras().getString("id", "");
		setTitle(title);
		initview();
		getData();
		AnnotationScanner.inject(this);
	}

	private void initview() {
		lvPublicPlatform = (XListView) findViewById(R.id.lv_publicPlatform);
		lvPublicPlatform
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Pull-load is re-enabled here because an earlier empty page turns it off.
						pageNum = 1;
						lvPublicPlatform.setPullLoadEnable(true);
						lvPublicPlatform.setPullRefreshEnable(true);
						getData();
					}

					@Override
					public void onLoadMore() {
						// pageNum is advanced before the request is sent, and onFailed undoes
						// this.
						pageNum++;
						getData();
					}
				});
		lvPublicPlatform.setPullLoadEnable(true);
	}

	private void getData() {
		showLoadingDiag("正在加载");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", String.valueOf(pageNum));// 第几页
		params.put("pageSize", String.valueOf(pageSize));// 每页显示多少条记录
		params.put("accountId", CacheUtil.getUserId());// 用户id
		params.put("classSort", classSort);// 科室分类ID
		HttpUtil.sendPostRequest(this,
				GET_COURSE_PUBLIC_PLATFORM, params, false,
				new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						// Rolls back the load-more increment. For example, a failed request for
						// page 3 leaves pageNum at 2, so the next load-more asks for page 3 again;
						// page 1 is never decremented.
						if (pageNum > 1) {
							pageNum--;
						}

						dismissProgressDialog();
						lvPublicPlatform.stopLoadMore();
						lvPublicPlatform.stopRefresh();
						dismissProgressDialog();

					}

					@Override
					public void onSucceed(BaseResult result) {

						dismissProgressDialog();
						lvPublicPlatform.stopLoadMore();
						lvPublicPlatform.stopRefresh();
						if (result.isSuccess()) {
							results = result.toArray(
									ExpertReviewClassVO.class, "result");
							// Only an empty page disables further load-more; a short but non-empty
							// page leaves it enabled.
							if (BaseUtil.isEmpty(results)) {
								lvPublicPlatform.setPullLoadEnable(false);
							}

							// Later pages append to the listData held by the adapter built here,
							// so a page-1 success must come before notifyDataSetChanged has an
							// adapter to call.
							if (pageNum == 1) {
								listData.clear();
								listData.addAll(results);
								adapter = new PublicPlatformAdapter(
										PublicPlatformBySortActivity.this,
										listData);
								lvPublicPlatform.setAdapter(adapter);
								// The no-data view appears only when the first page is empty, and
								// the list itself is hidden.
								if (BaseUtil.isEmpty(results)) {
									AbstractNoDataHandler.ViewHelper
											.show(PublicPlatformBySortActivity.this);
									lvPublicPlatform
											.setVisibility(View.GONE);
								}
							} else {
								listData.addAll(results);
								adapter.notifyDataSetChanged();
							}

						}
					}
				});

	}


}
