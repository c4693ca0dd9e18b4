/*
 * Shows elective courses grouped by classification in a pull-to-refresh, load-more list, using
 * type 1 against the searchForElective endpoint. onResume and pull-to-refresh set pageNum to 1 and
 * call getData, and load-more increments pageNum first. getData sends the page, an optional
 * classification filter and the cached user and hospital ids. It then flattens each returned
 * classification into a header row followed by its course rows. Page one replaces the adapter or
 * shows the @NoData empty view, and later pages are appended. The host context must be a
 * HomeElectiveActivity, which supplies the loading dialog and toasts.
 */
package com.evnotra.nurseforshulan.training.elective.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.education_course.fragment.BaseFragment;
import com.evnotra.nurseforshulan.training.elective.activity.HomeElectiveActivity;
import com.evnotra.nurseforshulan.training.elective.adapter.HomeElectiveAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ElectiveCouserRespForAppVO;
import com.evnotra.nurseforshulan.vo.ElectiveCouserRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精品课分界面
 */
@NoData(drawable = R.drawable.empty_render_07, refreshMethod = "getData",
        tips = R.string.empty_render_tips_18)
public class CourseSortFragment extends BaseFragment {
	
	//分类精品课列表
	private String GET_ELECTIVE_COURSE_SORT = Constants.NURSE_TRAIN_REQUEST_PREFIX +
			"/nursetrain/app/course/v1.0.1/searchForElective";
	
	private XListView lvCourseSort;
	
	private HomeElectiveActivity activity;
	private View rootView;
	
	private HomeElectiveAdapter adapter;
	/**
	 * Classifications from the latest successful response, overwritten on each success.
	 */
	private ArrayList<ElectiveCouserRespForAppVO> results;
	/**
	 * Holds only the rows of the latest page: cleared and refilled on every success, then handed
	 * to a new adapter on page one or to addData on later pages.
	 */
	private List<ElectiveCouserRespVO> listData = new ArrayList<>();
	/**
	 * A 1-based page number that onResume, onRefresh and setClassifyInfo reset to 1, onLoadMore
	 * raises, and onFailed steps back after a failed later page.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	
	//标签id
	private long classifyId;
	//标签key
	private String classifyKey = "";
	
	@Override
	public View initView(LayoutInflater inflater) {
		// Inflation happens once, so a recreated view reuses the same root, while the list lookup
		// and listener setup below run on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_course_sort, null);
		}
		
		lvCourseSort = (XListView) rootView.findViewById(R.id.lv_course_sort);
		
		initList();
		return rootView;
	}
	
	/*
	列表
	 */
	private void initList() {
		lvCourseSort.setPullRefreshEnable(true);
		lvCourseSort.setPullLoadEnable(true);
		
		lvCourseSort.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Restart at page one and re-enable load-more, which an earlier empty page may
				// have switched off.
				pageNum = 1;
				getData();
				lvCourseSort.setPullLoadEnable(true);
				lvCourseSort.setFooterDividersEnabled(false);
				
			}
			
			@Override
			public void onLoadMore() {
				// Raised before fetching so getData sends the next page, and onFailed lowers it
				// again so a retry asks for the same page: if page 3 fails, pageNum returns to 2
				// and the next load-more requests 3 again.
				pageNum++;
				getData();
			}
		});
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException under any other activity, and getData needs this reference for
		// the dialog, toasts and request context.
		activity = (HomeElectiveActivity) context;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground reloads page one, and the new adapter set on success drops
		// any further pages shown before.
		pageNum = 1;
		getData();
	}
	
	/*
	设置当前小标签
	 */
	public void setClassifyInfo(long classifyId, String classifyKey) {
		// Stores the filter and resets paging without fetching, so the new values apply at the
		// next getData, for example from onResume.
		this.classifyId = classifyId;
		this.classifyKey = classifyKey;
		this.pageNum = 1;
	}
	
	/*
	获取数据
	 */
	public void getData() {
		activity.showLoading2("");
		Map<String, String> params = new HashMap<>();
		params.put("accountId", CacheUtil.getUserId());
		// This fragment sends 1, and TrainingSortFragment sends 2 to the same endpoint.
		params.put("type", "1");
		params.put("hospitalId", CacheUtil.getHospitalId());
		// With the initial empty classifyKey both filter params are left out, so a classifyId
		// alone never filters the request.
		if (!BaseUtil.isEmpty(classifyKey)) {
			params.put("classifyId", String.valueOf(classifyId));
			params.put("classifyKey", classifyKey);
		}
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		HttpUtil.sendGetRequest(activity, GET_ELECTIVE_COURSE_SORT, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException e, String errorMsg) {
				// Both stop calls run whichever gesture started the request.
				lvCourseSort.stopRefresh();
				lvCourseSort.stopLoadMore();
				activity.dismissProgressDialog();
				activity.showToast(errorMsg);
				if (pageNum > 1) {
					pageNum--;
				}
			}
			
			@Override
			public void onSucceed(BaseResult result) {
				lvCourseSort.stopRefresh();
				lvCourseSort.stopLoadMore();
				activity.dismissProgressDialog();
				if (result.isSuccess()) {
					results = result.toArray(ElectiveCouserRespForAppVO.class, "result");
					listData.clear();
					// Each classification becomes a header row (layoutType 0) followed by its
					// courses (layoutType 1): classifications holding 3 and 0 courses give 1+3+1 =
					// 5 rows.
					for (ElectiveCouserRespForAppVO classify : results) {
						ElectiveCouserRespVO electiveCouserRespVO = new ElectiveCouserRespVO();
						electiveCouserRespVO.setLayoutType(0);
						electiveCouserRespVO.setCourseClassifyCode(classify.getClassifyKey());
						electiveCouserRespVO.setCourseClassifyValue(classify.getClassifyValue());
						listData.add(electiveCouserRespVO);
						if (classify.getElectiveCouserRespDTOList().size() > 0) {
							for (ElectiveCouserRespVO course : classify.getElectiveCouserRespDTOList()) {
								course.setLayoutType(1);
								listData.add(course);
							}
						}
					}
					
					// A classification without courses still adds a header row, so on page one the
					// empty view appears only when no classifications come back.
					if (pageNum == 1) {
						if (BaseUtil.isEmpty(listData)) {
							lvCourseSort.setVisibility(View.GONE);
							AbstractNoDataHandler.ViewHelper.show(CourseSortFragment.this);
						} else {
							lvCourseSort.setVisibility(View.VISIBLE);
							AbstractNoDataHandler.ViewHelper.hide(CourseSortFragment.this);
							adapter = new HomeElectiveAdapter(activity, listData);
							adapter.setSortType(1);
							lvCourseSort.setAdapter(adapter);
						}
						
					} else {
						// A later page with rows is appended, and an empty one ends paging by
						// turning off load-more until a refresh turns it back on.
						if (!BaseUtil.isEmpty(listData)) {
							adapter.addData(listData);
							adapter.notifyDataSetChanged();
						} else {
							activity.showToast("没有更多课程");
							lvCourseSort.setPullLoadEnable(false);
						}
					}
				} else {
					// A server-reported failure hides the list on any page, load-more included.
					lvCourseSort.setVisibility(View.GONE);
					activity.showToast(result.getErrMsg());
					AbstractNoDataHandler.ViewHelper.show(CourseSortFragment.this);
				}
				
			}
		});
	}
}
