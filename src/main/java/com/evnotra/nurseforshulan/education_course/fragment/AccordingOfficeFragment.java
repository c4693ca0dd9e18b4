/*
 * Shows the hospital's guidance courses grouped by department in a pull-to-refresh list. initData
 * starts the first load, and each pull-down repeats it. getData posts one request and turns the
 * reply into a single flat list of department header rows, each followed by that department's
 * course rows. The item click listener reads the same listData by row, so a header opens the
 * department's full course list and a course row opens its detail page. Both the callbacks and the
 * click handler call the host EducationCourseActivity, which onAttach stores.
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
import com.evnotra.nurseforshulan.vo.DeptGuidanceClassVO;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按科室
 */
public class AccordingOfficeFragment extends BaseFragment {
    private View rootView;
    /**
     * Pull-down is enabled and wired to getData in initList; load-more is left empty.
     */
    private XListView accordingOffice_list_view;//科室列表
    private AccordingCourseListAdapter dataAdapter;//科室适配器
    private EducationCourseActivity activity;
    /**
     * Server endpoint for department-grouped courses, posted with pageNum, pageSize and
     * hospitalId.
     */
    private String GUIDENCE_CLASS_BY_DEPT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byDept/main";//依据科室获取指导课程（二级级列表数据）
    /**
     * Flattened rows backing the adapter: layoutType 0 marks a department header and layoutType 1
     * a course under the header before it.
     */
    private List<GuidanceClass> listData = new ArrayList<>();
    private ArrayList<DeptGuidanceClassVO> results;
    /**
     * Neither value changes anywhere, so every request, refreshes included, asks for page 1 with 4
     * entries.
     */
    private int pageNum = 1;
    private int pageSize = 4;

    public View initView(LayoutInflater inflater) {
        // The inflated view is kept and reused on later calls, but the list view is looked up and
        // its listeners are set again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_according_office, null);
        }
        accordingOffice_list_view = (XListView) rootView.findViewById(R.id.accordingOffice_list_view);
        initList();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to any other
        // activity, so the fragment can only be hosted by EducationCourseActivity.
        activity = (EducationCourseActivity) context;
    }

    private void initList() {
        accordingOffice_list_view.setPullRefreshEnable(true);
        accordingOffice_list_view.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        accordingOffice_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted by one against listData, so row p reads listData[p -
                // 1]. Every read in this handler must keep that offset or it opens the wrong
                // entry.
                int type=listData.get(position - 1).getLayoutType();
                if (type == 0) {
                    Bundle bundle=new Bundle();
                    // For a header row the id is the department id copied in getData, so
                    // MoreCourseActivity receives the department, with TAG "office" marking where
                    // the request came from.
                    bundle.putString("id", String.valueOf(listData.get(position - 1).getId()));
                    bundle.putString("title",listData.get(position - 1).getName());
                    bundle.putString("TAG", "office");
                    TransitionUtil.startActivity(activity, MoreCourseActivity.class,bundle);
                }else {
                    Bundle args = new Bundle();
                    args.putString("id", String.valueOf(listData.get(position - 1).getId()));
                    args.putString("title", listData.get(position - 1).getTitle());
                    // The detail URL is the course's url, then its id, a slash and the cached user
                    // id. For example, url "P", id 7 and user "u1" give "P7/u1".
                    args.putString("webUrl", listData.get(position - 1).getUrl() + listData.get(position - 1).getId() + "/" + CacheUtil.getUserId());
                    TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, args);
                }
            }
        });
    }

    /*
     * 依据科室获取指导课程
     */
    private void getData() {
        // The loading indicator opened here is closed on every callback path below.
        activity.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("hospitalId", CacheUtil.getHospitalId());
        HttpUtil.sendPostRequest(activity, GUIDENCE_CLASS_BY_DEPT,
                params, false, new HttpStringCallback<String>() {

                    @Override
                    public void onFailed(HttpException exception,
                                         String msg) {
                        // Both callbacks stop the list's refresh animation first, so a pull-down
                        // never stays spinning whether the request fails or succeeds.
                        accordingOffice_list_view.stopRefresh();
                        activity.dismissProgressDialog();
                        activity.showToast(msg);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        accordingOffice_list_view.stopRefresh();
                        activity.dismissProgressDialog();

                        if (result.isSuccess()) {
                            result.getData().toString();
                            // The data payload is parsed as a JSON array of department records.
                            results = (ArrayList<DeptGuidanceClassVO>) JSON.parseArray(result.getData().toString(), DeptGuidanceClassVO.class);
                            // Clearing before rebuilding makes each successful reply replace the
                            // rows instead of adding to them.
                            listData.clear();
                            // Example: department A with courses c1 and c2, then department B with
                            // none, gives rows [A(0), c1(1), c2(1), B(0)].
                            for (DeptGuidanceClassVO temp2 : results) {
                                GuidanceClass tempVo = new GuidanceClass();
                                tempVo.setLayoutType(0);
                                tempVo.setName(temp2.getDeptName());
                                tempVo.setId(temp2.getDeptId());
                                // A header row holds only the department's name, id and hospital,
                                // which is all the click handler reads for type 0.
                                tempVo.setHospital(Long.valueOf(temp2.getHospitalId()));
                                listData.add(tempVo);

                                if (temp2.getDeptClassList().size() > 0) {
                                    for (GuidanceClass temp3 : temp2.getDeptClassList()) {
                                        temp3.setLayoutType(1);
                                        listData.add(temp3);

                                    }
                                }
                            }
                            // A new adapter is built over listData on each success instead of
                            // notifying the old one.
                            dataAdapter = new AccordingCourseListAdapter(context, listData);
                            accordingOffice_list_view.setAdapter(dataAdapter);
                        } else {
                            activity.dismissProgressDialog();
                            activity.showToast(result.getErrMsg());
                        }
                    }

                });
    }

    public void initData(Bundle savedInstanceState) {
        getData();
    }

}
