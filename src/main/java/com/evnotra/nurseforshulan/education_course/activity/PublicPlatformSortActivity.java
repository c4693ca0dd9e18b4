/*
 * Lists every child course category in one request by asking for page 1 with a page size of
 * Integer.MAX_VALUE. setUpUI inflates the layout, finds the ListView and calls getData. On a
 * successful result, the "result" array is parsed into ClassCategory objects and bound through a
 * new CourseCategoryAdapter. An unsuccessful result shows the server's error message as a toast,
 * and a network failure only dismisses the loading dialog, leaving the list empty.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.education_course.adapter.CourseCategoryAdapter;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ClassCategory;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicPlatformSortActivity extends BaseActivity {

	private ListView lvCourseSort;
	private CourseCategoryAdapter adapter;
	private String GET_ALL_CATEGORY = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/guidance/class/category/getAllChildCategoryList";
	private List<ClassCategory> arrayCategory = new ArrayList<ClassCategory>();

	@Override
	public void setUpUI(Bundle arg0) {
		View view = getLayoutInflater().inflate(
				R.layout.activity_public_platform_sort, null);
		setContentView(view);
		setTitle("科室分类");
		lvCourseSort = (ListView) view.findViewById(R.id.lv_course_sort);
		getData();
	}

	private void getData() {
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", String.valueOf(1));// 第几页
		// A page size of Integer.MAX_VALUE lets one page hold all categories, so no paging or
		// load-more is wired here.
		params.put("pageSize", String.valueOf(Integer.MAX_VALUE));// 每页显示多少条记录

		HttpUtil.sendPostRequest(this, GET_ALL_CATEGORY,
				params, false, new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException exception, String msg) {
						dismissProgressDialog();
					}

					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						if (result.isSuccess()) {
							// The parsed list replaces arrayCategory instead of filling it, so its
							// initial empty list is never handed to an adapter.
							arrayCategory = result
									.toArray(ClassCategory.class, "result");
							adapter = new CourseCategoryAdapter(
									PublicPlatformSortActivity.this, arrayCategory);
							lvCourseSort.setAdapter(adapter);
						} else {
                            showToast(result.getErrMsg());
						}
					}

				});

	}


}
