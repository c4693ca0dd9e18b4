/*
 * Shows training electives grouped by classification in the same refresh and load-more list as
 * CourseSortFragment, but sends type 2 and fills the training classify fields of each header row.
 * onResume and pull-to-refresh fetch page one, and load-more raises pageNum before getData runs.
 * Each response is flattened into header and course rows, then page one rebuilds the adapter with
 * sort type 2 or shows the @NoData empty view, whose refresh calls getData again. Later pages are
 * appended, and an empty later page disables load-more. A failed later page only rolls pageNum
 * back, so the visible rows stay.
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
public class TrainingSortFragment extends BaseFragment {
	
	private XListView lvTrainingSort;
	
	//培训分类精品课列表
	private String GET_ELECTIVE_COURSE_SORT = Constants.NURSE_TRAIN_REQUEST_PREFIX +
			"/nursetrain/app/course/v1.0.1/searchForElective";
	
	private HomeElectiveActivity activity;
	private View rootView;
	private HomeElectiveAdapter adapter;
	/**
	 * Classifications from the latest successful response, replaced on each success.
	 */
	private ArrayList<ElectiveCouserRespForAppVO> results;
	/**
	 * Rows of the most recent page only: cleared and rebuilt on every success, then passed to a
	 * new adapter on page one or appended through addData.
	 */
	private List<ElectiveCouserRespVO> listData = new ArrayList<>();
	/**
	 * Starts at 1, goes back to 1 on resume, refresh or a new classification, rises on load-more
	 * and falls after a failed later page.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	
	//标签id
	private long classifyId;
	//标签key
	private String classifyKey = "";
	
	@Override
	public View initView(LayoutInflater inflater) {
		// The root is inflated once and reused, but the list lookup and initList still run each
		// time initView is called.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_training_sort, null);
		}
		
		lvTrainingSort = (XListView) rootView.findViewById(R.id.lv_training_sort);
		
		initList();
		return rootView;
	}
	
	/*
	列表
	 */
	private void initList() {
		lvTrainingSort.setPullRefreshEnable(true);
		lvTrainingSort.setPullLoadEnable(true);
		// Footer dividers are switched off here at setup as well as on every refresh.
		lvTrainingSort.setFooterDividersEnabled(false);
		lvTrainingSort.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Page one again, with load-more re-enabled in case an earlier empty page disabled
				// it.
				pageNum = 1;
				getData();
				lvTrainingSort.setPullLoadEnable(true);
				lvTrainingSort.setFooterDividersEnabled(false);
			}
			
			@Override
			public void onLoadMore() {
				// Incremented before the request: from page 2 this asks for 3, and a failure
				// brings pageNum back to 2.
				pageNum++;
				getData();
			}
		});
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host activity makes this cast throw ClassCastException, and getData depends on
		// this field.
		activity = (HomeElectiveActivity) context;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen always fetches page one, so pages loaded earlier are dropped
		// when the new adapter is set.
		pageNum = 1;
		getData();
	}
	
	/*
	设置当前小标签
	 */
	public void setClassifyInfo(long classifyId, String classifyKey) {
		this.classifyId = classifyId;
		// Only stores the filter and resets paging, and the next getData, for example from
		// onResume, uses it.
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
		// 2 is this fragment's type, where CourseSortFragment sends 1 to the same endpoint.
		params.put("type", "2");
		params.put("hospitalId", CacheUtil.getHospitalId());
		// An empty classifyKey, as at start, omits both classify params even when classifyId is
		// set.
		if (!BaseUtil.isEmpty(classifyKey)) {
			params.put("classifyId", String.valueOf(classifyId));
			params.put("classifyKey", classifyKey);
		}
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		HttpUtil.sendGetRequest(activity, GET_ELECTIVE_COURSE_SORT, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException e, String errorMsg) {
				lvTrainingSort.stopRefresh();
				lvTrainingSort.stopLoadMore();
				activity.dismissProgressDialog();
				activity.showToast(errorMsg);
				if (pageNum > 1) {
					pageNum--;
					// Leaving here on a later page keeps the rows already shown and changes
					// nothing but pageNum.
					return;
				}
				// Unlike CourseSortFragment, a first-page failure hides the list and shows the no-data view,
				// which names getData as its refresh method.
				lvTrainingSort.setVisibility(View.GONE);
				AbstractNoDataHandler.ViewHelper.show(TrainingSortFragment.this);
			}
			
			@Override
			public void onSucceed(BaseResult result) {
				lvTrainingSort.stopRefresh();
				lvTrainingSort.stopLoadMore();
				activity.dismissProgressDialog();
				if (result.isSuccess()) {
					results = result.toArray(ElectiveCouserRespForAppVO.class, "result");
					listData.clear();
					// Every classification adds a header row (layoutType 0) and then its courses
					// (layoutType 1): one classification with 2 courses yields 3 rows.
					for (ElectiveCouserRespForAppVO classify : results) {
						ElectiveCouserRespVO electiveCouserRespVO = new ElectiveCouserRespVO();
						electiveCouserRespVO.setLayoutType(0);
						electiveCouserRespVO.setTrainClassifyCode(classify.getClassifyKey());
						electiveCouserRespVO.setTrainClassifyValue(classify.getClassifyValue());
						listData.add(electiveCouserRespVO);
						if (classify.getElectiveCouserRespDTOList().size() > 0) {
							for (ElectiveCouserRespVO course : classify.getElectiveCouserRespDTOList()) {
								course.setLayoutType(1);
								listData.add(course);
							}
						}
					}
					// Headers count as rows, so page one shows the empty view only when the
					// response holds no classifications.
					if (pageNum == 1) {
						if (BaseUtil.isEmpty(listData)) {
							lvTrainingSort.setVisibility(View.GONE);
							AbstractNoDataHandler.ViewHelper.show(TrainingSortFragment.this);
						} else {
							lvTrainingSort.setVisibility(View.VISIBLE);
							AbstractNoDataHandler.ViewHelper.hide(TrainingSortFragment.this);
							adapter = new HomeElectiveAdapter(activity, listData);
							adapter.setSortType(2);
							lvTrainingSort.setAdapter(adapter);
						}
						
					} else {
						// More rows are appended to the adapter, and an empty later page ends
						// paging by turning off load-more until the next refresh.
						if (!BaseUtil.isEmpty(listData)) {
							adapter.addData(listData);
							adapter.notifyDataSetChanged();
						} else {
							activity.showToast("没有更多课程");
							lvTrainingSort.setPullLoadEnable(false);
						}
					}
				} else {
					// A server-reported failure hides the list on any page, unlike the
					// network-failure path for later pages.
					lvTrainingSort.setVisibility(View.GONE);
					AbstractNoDataHandler.ViewHelper.show(TrainingSortFragment.this);
					activity.showToast(result.getErrMsg());
				}
			}
		});
	}
}
