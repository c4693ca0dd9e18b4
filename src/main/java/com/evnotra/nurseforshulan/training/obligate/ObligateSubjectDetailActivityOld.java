/*
 * Shows one training course's details and lets the user move between its items. The screen reads a
 * releaseId from the launching intent and posts it with the cached user id to a course-detail
 * endpoint. The response fills a top block (title, intro, cover) and a list driven by
 * SubjectDetailAdapter, which sits under two fixed header views. Scroll callbacks call triggerUp
 * and triggerDown to fold the top block into the title bar, with topCollapsed keeping them paired.
 * Results from a child screen either update one study item and cache its video progress, or reload
 * everything.
 */
package com.evnotra.nurseforshulan.training.obligate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.TrainMainActivity;
import com.evnotra.nurseforshulan.training.obligate.adapter.SubjectDetailAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CourseFileAndExerciseItemVO;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class ObligateSubjectDetailActivityOld extends BaseActivity implements View.OnClickListener {

    /**
     * Only getData posts to this endpoint; the prefix comes from Constants.
     */
    private String GET_SUBJECT_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/read/getCourseDetail";

    private RelativeLayout rlWrapper;
    private ListView lvBottom;
    private LinearLayout llTop;
    private View rootView;
    private ImageView header0;
    private View header1;
    private TextView header2;
    /**
     * True once the list has been scrolled back to position 0, so the idle snap in
     * onScrollStateChanged fires only once until the user returns to the top.
     */
    private boolean top2Down = true;
    /**
     * Set by triggerUp and cleared by triggerDown, so each call runs at most once in a row and the
     * adapter gets a single extra leading row.
     */
    private boolean topCollapsed = false;

    private TextView tvSubjectTitle;
    private TextView tvSubjectIntro;
    private TextView tvOpenClose;
    private ImageView ivOpenClose;
    /**
     * Defaults to 0 when the extra is absent; it is sent with the request and returned to the
     * caller in onBackPressed.
     */
    private long releaseId;
    private CouserDetailRespForAppVO appVO;

    private SubjectDetailAdapter subjectDetailAdapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        releaseId = getIntent().getExtras().getLong("releaseId", 0);

        // The inflated root is kept because triggerDown passes it to TransitionUtil as the
        // container for the reveal of llTop.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_subject_detail, null);
        setContentView(rootView);
        rlWrapper    = (RelativeLayout) findViewById(R.id.rl_wrapper);
        lvBottom     = (ListView)       findViewById(R.id.lv_bottom);
        llTop        = (LinearLayout)   findViewById(R.id.ll_top);
        tvSubjectTitle    = (TextView)  findViewById(R.id.tv_subject_title);
        tvSubjectIntro    = (TextView)  findViewById(R.id.tv_subject_intro);
        tvOpenClose       = (TextView)  findViewById(R.id.tv_open_close);
        ivOpenClose       = (ImageView) findViewById(R.id.iv_open_close);

        tvOpenClose.setOnClickListener(this);
        ivOpenClose.setOnClickListener(this);

        // The system title stays hidden while llTop shows the course title; triggerUp and
        // triggerDown swap the two.
        setTitleVisibility(View.GONE);
        rlWrapper.setVisibility(View.VISIBLE);
        initListViews();

        // The adapter only exists after getData's response arrives, so scroll handling that calls
        // the triggers depends on the data having loaded.
        getData();
    }

    private void initListViews() {
        // Converts 155dp to pixels for the cover image height; the second header uses 47dp the
        // same way.
        int head1Height = CommonUtil.dip2px(this, 155);

        LogUtils.e("head1Height: " + head1Height);

        header0 = new ImageView(this);
        AbsListView.LayoutParams head0Params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                head1Height);
        header0.setLayoutParams(head0Params);
        header0.setImageResource(R.drawable.subject_detail_head_bg);
        header0.setScaleType(ImageView.ScaleType.FIT_XY);
        // The order in which headers are added fixes positions: 0 is the cover image and 1 is the
        // spacer, so adapter rows start at position 2. The scroll checks against 1 and 2 rely on
        // this.
        lvBottom.addHeaderView(header0);

        header1 = new View(this);
        AbsListView.LayoutParams head1Params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 47));
        header1.setLayoutParams(head1Params);
        lvBottom.addHeaderView(header1);

        header2 = new TextView(this);
        AbsListView.LayoutParams head2Params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 50));
        header2.setBackgroundColor(getResources().getColor(R.color.main_bule));
        header2.setLayoutParams(head2Params);

        lvBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 滑动时切换顶部区域与标题栏的显示
        lvBottom.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mListViewFirstItem = 0;
            private int mScreenY = 0;
            private boolean mIsScrollToUp = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops past both headers, the list snaps so the first adapter row
                // is on top. If it stops at position 0 instead, the top block is restored.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lvBottom.getFirstVisiblePosition() >= 2
                        && top2Down) {
                        triggerUp();
                        // getHeaderViewsCount() is 2 here, so this selects the first adapter row.
                        lvBottom.setSelection(lvBottom.getHeaderViewsCount());
                        top2Down = false;
                    }
                    if (lvBottom.getFirstVisiblePosition() == 0) {
                        top2Down = true;
                        triggerDown();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lvBottom.getChildCount() > 0) {
                    LogUtils.i("--->" + lvBottom.getChildAt(0).getTop());
                }
                if (lvBottom.getChildCount() > 0) {
                    boolean isScrollToUp = false;
                    // The first visible row is always child index 0, whatever its adapter position.
                    View childAt = lvBottom.getChildAt(0);
                    if (childAt == null) {
                        LogUtils.e("weizhi " + firstVisibleItem);
                    } else {
                        int[] location = new int[2];
                        childAt.getLocationOnScreen(location);
                        LogUtils.d("onScroll firstVisibleItem= " + firstVisibleItem + " , y=" + location[1]);
                        // Direction comes from the first visible position when it changes, and
                        // otherwise from the on-screen y of the top child. For example, a baseline
                        // mScreenY of 300 and a current y of 280 means the content moved up.
                        if (firstVisibleItem != mListViewFirstItem) {
                            if (firstVisibleItem > mListViewFirstItem) {
                                LogUtils.e("---> 向上滑动");
                                isScrollToUp = true;
                                // Position 2 means both the cover and the spacer have scrolled
                                // off, so the top block collapses.
                                if (firstVisibleItem == 2) {
                                    triggerUp();
                                }
                            } else {
                                LogUtils.e("---> 向下滑动");
                                isScrollToUp = false;
                                // Back at the spacer row, so the top block is expanded again.
                                if (firstVisibleItem == 1) {
                                    triggerDown();
                                }
                            }
                            mListViewFirstItem = firstVisibleItem;
                            mScreenY = location[1];
                        } else {
                            if (mScreenY > location[1]) {
                                LogUtils.i("---> ->向上滑动");
                                isScrollToUp = true;
                                if (firstVisibleItem == 2) {
                                    triggerUp();
                                }
                            } else if (mScreenY < location[1]) {
                                LogUtils.i("---> ->向下滑动");
                                isScrollToUp = false;
                                if (firstVisibleItem == 1) {
                                    triggerDown();
                                }
                            }
                            // The baseline is updated on every callback so the next comparison
                            // measures only the latest movement.
                            mScreenY = location[1];
                        }
                        if (mIsScrollToUp != isScrollToUp) {
                            onScrollDirectionChanged(mIsScrollToUp);
                        }
                    }
                }
            }
        });
    }

    /**
     * This undoes triggerUp(). topCollapsed keeps the rows added and removed in the adapter
     * paired, and the adapter must already be set by getData().
     */
    private void triggerDown() {
        if (!topCollapsed) {
            return;
        }
        topCollapsed = false;
        setTitleVisibility(View.GONE);
        TransitionUtil.setVisibility((ViewGroup) rootView, llTop, View.VISIBLE);
        subjectDetailAdapter.removeFirstSpecifyData();
        subjectDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors triggerDown, but hides llTop immediately with no transition and adds a leading row
     * to the adapter in place of the hidden block. The early return prevents a second row from
     * being added.
     */
    private void triggerUp() {
        if (topCollapsed) {
            return;
        }
        topCollapsed = true;
        setTitleVisibility(View.VISIBLE);
        llTop.setVisibility(View.GONE);
        subjectDetailAdapter.addFirstSpecifyData();
        subjectDetailAdapter.notifyDataSetChanged();
    }

    private void onScrollDirectionChanged(boolean isScrollToUp) {
        LogUtils.e("滑动调用");
    }

    private void getData() {
        showLoading2("");
        // ImmutableMap.of rejects null values, so a user id must already be cached before this
        // request is built.
        Map<String, String> params = ImmutableMap.of("releaseId", String.valueOf(releaseId),
                "accountId",
                CacheUtil.getUserId());

        HttpUtil.sendPostRequest(this, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // On failure only the progress dialog is closed; the list keeps whatever adapter
                // it had, which is none on the first load.
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The releaseId is copied onto the response object, presumably so the adapter
                    // can reach it through appVO.
                    appVO = result.toObject(CouserDetailRespForAppVO.class);
                    appVO.setReleaseId(releaseId);

                    // Every successful load builds a new adapter, so a reload triggered by result
                    // code 200 replaces the old rows.
                    subjectDetailAdapter = new SubjectDetailAdapter(ObligateSubjectDetailActivityOld.this,
                        appVO);
                    lvBottom.setAdapter(subjectDetailAdapter);
                    setTitle(appVO.getCourseName());

                    // Only values starting with "http" are loaded; anything else leaves the
                    // default header drawable in place.
                    if (!BaseUtil.isEmpty(appVO.getCover()) && appVO.getCover().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(appVO.getCover(), header0);
                    }
                    tvSubjectTitle.setText(appVO.getCourseName());
                    tvSubjectIntro.setText(appVO.getIntroduction());
                    // The line count is known only after layout, so the check is posted. More than
                    // two lines are clipped to two and the toggle stays visible; two or fewer hide
                    // the toggle.
                    tvSubjectIntro.post(new Runnable() {
                        @Override
                        public void run() {
                            int count = tvSubjectIntro.getLineCount();
                            if (count > 2) {
                                tvSubjectIntro.setMaxLines(2);
                            } else {
                                tvOpenClose.setVisibility(View.GONE);
                                ivOpenClose.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The label and the arrow are separate tap targets with the same effect.
        switch (v.getId()) {
            case R.id.tv_open_close:
                openAndClose();
                break;
            case R.id.iv_open_close:
                openAndClose();
                break;
        }
    }

    private void openAndClose() {
        // The current expand state is read from the label text itself, so this string must match
        // the one set below and in the layout. A limit of 100 lines effectively shows the whole
        // intro.
        if ("全部简介".equals(tvOpenClose.getText().toString())) {
            tvSubjectIntro.setMaxLines(100);
            tvOpenClose.setText("收起");
            ivOpenClose.setImageResource(R.drawable.arrow_up_blue);
        } else {
            tvSubjectIntro.setMaxLines(2);
            tvOpenClose.setText("全部简介");
            ivOpenClose.setImageResource(R.drawable.arrow_down_blue);
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives result code 101 together with this course's releaseId.
        Intent intent = new Intent();
        intent.putExtra("releaseId", releaseId);
        setResult(101, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 carries pauseTime. The item to update is found through the static
        // TrainMainActivity.RESOURCE_ID rather than through the returned intent.
        if (resultCode == 100) {
            int pauseTime = data.getIntExtra("pauseTime", 0);

            CourseFileAndExerciseItemVO studyItem = subjectDetailAdapter.getItemVOByResourceId
                    (TrainMainActivity.RESOURCE_ID);
            studyItem.setResourceId(TrainMainActivity.RESOURCE_ID);
            // A numeric video time is compared with pauseTime. For example, videoTime "5000" and
            // pauseTime 4500 differ by 500, which is under 1000, so the status becomes 2; with
            // pauseTime 3000 it becomes 1.
            if (StringUtils.isNumber(studyItem.getVideoTime())) {
                if (Integer.valueOf(studyItem.getVideoTime()) - pauseTime < 1000) {
                    studyItem.setStatus(2);
                } else {
                    studyItem.setStatus(1);
                }
            } else {
                // A non-numeric or missing video time always sets status 2.
                studyItem.setStatus(2);
            }
            subjectDetailAdapter.studySubjectItem(studyItem);

            // 保存视频播放进度
            KeyValueVO keyValueVO = new KeyValueVO();
            // The progress key combines user and resource, for example "42:7", so each user keeps
            // a separate position per resource.
            keyValueVO.setKey(CacheUtil.getUserId() + ":" + TrainMainActivity.RESOURCE_ID);
            keyValueVO.setValue(String.valueOf(pauseTime));
            CacheUtil.saveUserTrainVideoProgress(keyValueVO);
        } else if (resultCode == 200) {
            // Code 200 refetches the whole course detail and rebuilds the adapter.
            getData();
        }
    }
}
