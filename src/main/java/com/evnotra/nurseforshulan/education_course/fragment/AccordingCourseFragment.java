/*
 * Shows guidance-course categories fetched for the cached hospital and lets the user open them.
 * getData posts the page request, flattens each parent category and its child courses into one
 * list, and installs a new adapter on the XListView. Pull-to-refresh calls getData again. Taps
 * pick a screen by the layout type set during flattening: parents open a course list, children
 * open a web detail page.
 */
package com.evnotra.nurseforshulan.education_course.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.activity.EducationCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.education_course.activity.MoreCourseActivity;
import com.evnotra.nurseforshulan.education_course.adapter.AccordingCourseListAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多课程
 */

public class AccordingCourseFragment extends BaseFragment {
	private View rootView;
	/**
	 * The host is cast in onAttach, so this fragment only works inside EducationCourseActivity;
	 * any other host fails with a ClassCastException.
	 */
	private EducationCourseActivity activity;
	private String GUIDENCE_CLASS_BY_TYPE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byType/main";
	/**
	 * Neither paging value is changed in this class, so every request, refresh included, asks for
	 * page 1 with size 4.
	 */
	private int pageNum = 1;
	private int pageSize = 4;
	private List<GuidanceClass> listData = new ArrayList<GuidanceClass>();
	private ArrayList<GuidanceClass> results;
	private XListView accordingCourse_list_view;
	private AccordingCourseListAdapter dataAdapter;

	@Override
	public View initView(LayoutInflater inflater) {
		// The root view is inflated once and reused, but the list lookup and listener setup run on
		// every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_according_course, null);
		}
		accordingCourse_list_view = (XListView) rootView.findViewById(R.id.accordingCourse_list_view);
		initList();
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (EducationCourseActivity) context;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getData();
	}

	private void initList() {
		accordingCourse_list_view.setPullRefreshEnable(true);
		accordingCourse_list_view.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {

			}
		});

		accordingCourse_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头，位置需减一
				int type = listData.get(position - 1).getLayoutType();
				if (type == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", String.valueOf(listData.get(position - 1).getId()));
					bundle.putString("title", listData.get(position - 1).getName());
					bundle.putString("TAG", "course");
					// The course list screen receives the category id, its name as title and the
					// tag "course".
					TransitionUtil.startActivity(activity, MoreCourseActivity.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("id", String.valueOf(listData.get(position - 1).getId()));
					bundle.putString("title", listData.get(position - 1).getName());
					// The page address is the inherited category URL, the course id, a slash and
					// the cached user id; a URL "U", id 12 and user 34 give "U12/34".
					bundle.putString("webUrl", listData.get(position - 1).getUrl() + listData.get(position - 1).getId() + "/" + CacheUtil.getUserId());
					TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
				}
			}
		});
	}

	private void getData() {
		// The loading indicator is dismissed in both callbacks, and stopRefresh ends a
		// pull-to-refresh in either case.
		activity.showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		// Results are scoped to the hospital held in CacheUtil.
		params.put("hospitalId", CacheUtil.getHospitalId());
		HttpUtil.sendPostRequest(activity, GUIDENCE_CLASS_BY_TYPE, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				accordingCourse_list_view.stopRefresh();
				activity.dismissProgressDialog();
				activity.showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				accordingCourse_list_view.stopRefresh();
				activity.dismissProgressDialog();
				if (result.isSuccess()) {
					result.getData().toString();
					results = (ArrayList<GuidanceClass>) JSON.parseArray(result.getData().toString(), GuidanceClass.class);

					// The list is cleared before it is rebuilt so that a refresh replaces rows
					// rather than appending duplicates.
					listData.clear();
					// 父分类为类型0，其子课程为类型1并继承父分类的链接
					for (GuidanceClass clazz : results) {
						clazz.setLayoutType(0);
						listData.add(clazz);

						if (clazz.getChildGuidances().size() > 0) {
							for (GuidanceClass clazz2 : clazz.getChildGuidances()) {
								clazz2.setLayoutType(1);
								// Children receive the parent's URL because the detail address in
								// the click handler is built from it.
								clazz2.setUrl(clazz.getUrl());
								listData.add(clazz2);
							}
						}
					}

					// A new adapter is created on each successful load and set on the list,
					// replacing the previous one.
					dataAdapter = new AccordingCourseListAdapter(context, listData);
					accordingCourse_list_view.setAdapter(dataAdapter);
				} else {
					activity.dismissProgressDialog();
					// On a server-side failure the existing rows stay unchanged and only the error
					// message is shown.
					activity.showToast(result.getErrMsg());
				}
			}
		});
	}

}
