/*
 * Lists the guidance items of one education course. setUpUI takes the course id and title from the
 * launch bundle and calls getData once. getData posts the id to the care-nurse guidance endpoint
 * and gives the returned items to CourseDetailAdapter. A failed call or an error result only shows
 * a toast, and no adapter is set.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.CourseDetailAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceItemVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宣教课程详情：课程的各个指导条目，每条一行网页内容
 */
public class CourseDetailActivity extends BaseActivity {

    private String GET_COURSE_ITEMS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/item/list/byClassId";

    private ListView lvCourseDetail;
    private TextView tvEmpty;
    private String classId;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_detail);
        // A missing id becomes an empty string and is still sent as classId, so the server's
        // answer decides what is shown.
        classId = getBundle().getString("id", "");
        setTitle(getBundle().getString("title", "课程详情"));
        lvCourseDetail = (ListView) findViewById(R.id.lv_course_detail);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        getData();
    }

    private void getData() {
        showLoading2("正在加载中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("classId", classId);
        HttpUtil.sendPostRequest(this, GET_COURSE_ITEMS, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // Closes the dialog opened at the start of getData before the message appears.
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    List<GuidanceItemVO> items = result.toArray(GuidanceItemVO.class);
                    // The empty-state text and the adapter are both set from the same list, so an
                    // empty result shows the text above an empty list.
                    tvEmpty.setVisibility(BaseUtil.isEmpty(items) ? View.VISIBLE : View.GONE);
                    lvCourseDetail.setAdapter(new CourseDetailAdapter(CourseDetailActivity.this, items));
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
