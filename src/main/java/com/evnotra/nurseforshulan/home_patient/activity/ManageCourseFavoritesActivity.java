/*
 * Lets the nurse manage course folders for one inpatient. A left list shows the folders and a
 * right list shows the courses of the selected folder. The folder list first arrives as an intent
 * extra. It is fetched again from the server after a folder is created, a course is added or a
 * folder is deleted, and each reload resets the selection to the first folder. currentLeftPosition
 * is shared by the left-list click handler and the add and delete buttons, so each acts on the
 * folder last selected. Leaving by back or by the title back view returns result code 100 to the
 * caller.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentAddFavoriteActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.home_patient.adapter.ManageCourseFavoriteLeftAdapter;
import com.evnotra.nurseforshulan.home_patient.adapter.ManageCourseFavoriteRightAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.ReboundListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.evnotra.nurseforshulan.vo.NurseClassFavoriteMapper;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理我的课程夹
 */
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_00, paddingBottom = 100)
public class ManageCourseFavoritesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Endpoint that getData posts nurseId and patientInHospitalId to; its result replaces
     * favorites.
     */
    private String GET_ALL_FAVORITES = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX
            + "/nurseClassFavrite/listFavrite";
    /**
     * 删除课程夹接口
     */
    private String DELETE_FAVORITE = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX
            + "/nurseClassFavrite/deleteFavrite";
    private ManageCourseFavoriteLeftAdapter leftAdapter;
    private ManageCourseFavoriteRightAdapter rightAdapter;
    private ReboundListView lvLeft;
    private ReboundListView lvRight;
    /**
     * Starts as the list passed in the intent and is replaced on each successful reload. refreshUI
     * reads the selected folder's course mappers from it by the same index it uses on leftAdapter,
     * so the two must stay in step.
     */
    private List<NurseClassFavorite> favorites = new ArrayList<NurseClassFavorite>();
    private List<NurseClassFavoriteMapper> favoriteMappers = new ArrayList<NurseClassFavoriteMapper>();
    private TextView tvDel;
    private TextView tvAdd;
    /**
     * Read from the extra key spelled patientInhospitalId, which defaults to "0" when absent. It
     * is sent to the server on each reload.
     */
    private String patientInHospitalId;
    /**
     * Index of the selected folder in the left list. A left-list click sets it, getData resets it
     * to 0, and addCourseToFavorite and deleteCurrentFavorite read it.
     */
    private int currentLeftPosition = 0;
    private View rootView;

    @Override
    public void setUpUI(Bundle arg0) {
        rootView = getLayoutInflater()
                .inflate(R.layout.activity_manage_course_favorites, null);
        setContentView(rootView);
        patientInHospitalId = getIntent().getExtras().getString(
                "patientInhospitalId", "0");
        favorites = (List<NurseClassFavorite>) getIntent().getExtras()
                .getSerializable("favorites");
        setTitle("管理课程夹");
        setRightText("创建");
        setRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 100 is matched in onActivityResult, together with result code 100,
                // to reload the list after a folder is created.
                TransitionUtil
                        .startActivityForResult(
                                ManageCourseFavoritesActivity.this,
                                TranslucentAddFavoriteActivity.class, 100);
            }
        });
        getBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initViews must run before showFavorites, which sets adapters on lvLeft and lvRight.
        // inject runs before both, because showFavorites may call the no-data helper when the list
        // is empty.
        AnnotationScanner.inject(this);
        initViews();
        showFavorites();
    }

    private void showFavorites() {
        // With a non-empty list, the right pane shows the first folder's courses. With an empty
        // list leftAdapter stays null, and addCourseToFavorite and deleteCurrentFavorite check for
        // that.
        if (!BaseUtil.isEmpty(favorites)) {
            leftAdapter = new ManageCourseFavoriteLeftAdapter(this, favorites);
            lvLeft.setAdapter(leftAdapter);
            rightAdapter = new ManageCourseFavoriteRightAdapter(this, favorites
                    .get(0).getNurseClassFavoriteMapper());
            rightAdapter.setLeftAdapter(leftAdapter);
            lvRight.setAdapter(rightAdapter);
        } else {

            AbstractNoDataHandler.ViewHelper.show(this);
        }
    }

    /**
     * 选中左侧课程夹并显示其课程
     */
    private void refreshUI(int position) {
        // The guard keeps the getItem calls off an empty list. Example with four folders and
        // position 2: all four are deselected, item 2 is selected and redrawn, and a new right
        // adapter is built from favorites.get(2)'s mappers.
        if (leftAdapter.getCount() > 0) {
            for (int i = 0; i < leftAdapter.getCount(); i++)
                leftAdapter.getItem(i).setSelected(false);
            leftAdapter.getItem(position).setSelected(true);
            leftAdapter.notifyDataSetChanged();
            rightAdapter = new ManageCourseFavoriteRightAdapter(this,
                    favorites.get(position).getNurseClassFavoriteMapper());
            rightAdapter.setLeftAdapter(leftAdapter);
            lvRight.setAdapter(rightAdapter);
        }
    }

    private void initViews() {
        lvLeft = (ReboundListView) findViewById(R.id.lv_left);
        // Set once: the list keeps its listener when a reload gives it a new adapter.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                currentLeftPosition = position;
                refreshUI(position);
            }
        });
        lvRight = (ReboundListView) findViewById(R.id.lv_right);
        tvDel = (TextView) findViewById(R.id.tv_del);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvDel.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private void getData() {
        // Both request callbacks dismiss the loading dialog shown here.
        showLoading2Uncanceled("");
        Map<String, String> params = ImmutableMap.of("nurseId",
                CacheUtil.getUserId(), "patientInHospitalId",
                String.valueOf(patientInHospitalId));
        HttpUtil.sendPostRequest(this, GET_ALL_FAVORITES, params, false,
                new HttpStringCallback<String>() {

                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            // Resetting to 0 keeps the index valid for the new list. For example,
                            // after the third of three folders is deleted, index 2 would no longer
                            // exist.
                            currentLeftPosition = 0;
                            favorites = result
                                    .toArray(NurseClassFavorite.class);
                            leftAdapter = new ManageCourseFavoriteLeftAdapter(
                                    ManageCourseFavoritesActivity.this,
                                    favorites);
                            lvLeft.setAdapter(leftAdapter);
                            // Marks the first folder as selected and shows its courses. For an
                            // empty result refreshUI does nothing, and the no-data view is shown
                            // below.
                            refreshUI(currentLeftPosition);
                            if (leftAdapter.getCount() > 0) {
                                AbstractNoDataHandler.ViewHelper
                                        .hide(ManageCourseFavoritesActivity.this);
                                lvLeft.smoothScrollToPosition(0);
                            } else {
                                AbstractNoDataHandler.ViewHelper
                                        .show(ManageCourseFavoritesActivity.this);
                            }
                        } else {
                            // A failure reported by the server shows the empty view as well as the
                            // server's message.
                            AbstractNoDataHandler.ViewHelper
                                    .show(ManageCourseFavoritesActivity.this);
                            showToast(result.getErrMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both request and result codes must match. 100 pairs with the create-folder screen, and
        // 200 pairs with the course search screen that addCourseToFavorite launches.
        if (requestCode == 100 && resultCode == 100) {
            // 创建课程夹后重新请求数据
            getData();
        } else if (requestCode == 200 && resultCode == 200) {
            // 添加课程后重新请求数据，重新加载列表
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:
                // 删除当前课程夹
                deleteCurrentFavorite();
                break;
            case R.id.tv_add:
                // 添加课程
                addCourseToFavorite();
                break;
            default:
                break;
        }
    }

    private void addCourseToFavorite() {
        // Needs a loaded, non-empty folder list; otherwise the user is asked to add a folder
        // first.
        if (leftAdapter != null && leftAdapter.getCount() > 0) {
            NurseClassFavorite favorite = leftAdapter
                    .getItem(currentLeftPosition);
            // Only folders whose nurseId matches the logged-in user accept new courses; any other
            // folder is refused as shared. The ids are compared as strings, so nurseId 42 matches
            // user id "42".
            if (CacheUtil.getUserId().equals(
                    String.valueOf(favorite.getNurseId()))) {
                Bundle bundle = new Bundle();
                // SearchCourseActivity receives the folder id and ADD_COURSE mode. Request code
                // 200 brings a reload back through onActivityResult.
                bundle.putLong("favoriteId", favorite.getId());
                bundle.putSerializable("mode",
                        SearchCourseActivity.SearchCourseMode.ADD_COURSE);
                TransitionUtil.startActivityForResult(this,
                        SearchCourseActivity.class, bundle, 200);
            } else {
                showToast("抱歉！您无法在共享课程夹中添加课程");
            }
        } else {
            showToast("请先添加课程夹");
        }
    }

    private void deleteCurrentFavorite() {
        if (leftAdapter != null && leftAdapter.getCount() > 0) {
            final AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setDisplayMsg("请确认", "您正在删除课程夹《"
                    + leftAdapter.getItem(currentLeftPosition).getName() + "》",
                    false);
            alertDialog.setNegative("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setPositive("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLoading2Uncanceled("");
                    Map<String, String> params = new HashMap<String, String>();
                    // The folder id comes from the adapter's getItemId at the current selection,
                    // which is the folder named in the dialog text.
                    params.put("id", String.valueOf(leftAdapter
                            .getItemId(currentLeftPosition)));
                    params.put("nurseId", CacheUtil.getUserId());
                    HttpUtil.sendPostRequest(
                            ManageCourseFavoritesActivity.this, DELETE_FAVORITE,
                            params, false, new HttpStringCallback<String>() {

                                @Override
                                public void onFailed(HttpException exception,
                                        String msg) {
                                    dismissProgressDialog();
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onSucceed(BaseResult result) {
                                    dismissProgressDialog();
                                    alertDialog.dismiss();
                                    // On success the list is fetched again rather than edited
                                    // locally, which also moves the selection back to the first
                                    // folder.
                                    if (result.isSuccess()) {
                                        getData();
                                    } else {
                                        showToast(result.getErrMsg());
                                    }
                                }
                            });
                }
            });
            alertDialog.show();
        } else {
            showToast("没有课程夹可删除");
        }
    }

    @Override
    public void onBackPressed() {
        // The result code is set before super.onBackPressed finishes the activity, so the caller
        // receives 100.
        this.setResult(100);
        super.onBackPressed();
        this.finish();
    }
}
