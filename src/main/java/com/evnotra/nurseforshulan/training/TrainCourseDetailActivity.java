/*
 * Shows one training course's detail screen. It reads ids and flags from the launch bundle and
 * sets up an empty video player, then checks for a newer course version (joined users only) and
 * posts a detail request. When the detail arrives, refreshUI picks the study board or the video
 * area, sets the bottom quiz bar from the learned-all flag and the exercise records, and builds a
 * two-page ViewPager whose tabs and sliding cursor stay in step. appVO and currentBoardFile are
 * the shared state: clicks, video completion and quiz results read and update them. Leaving
 * returns result 101 carrying releaseId.
 */
package com.evnotra.nurseforshulan.training;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.ijkplayer.activities.IjkPlayerBaseActivity;
import com.evnotra.nurseforshulan.training.adapter.SubjectDetailAdapter;
import com.evnotra.nurseforshulan.training.elective.activity.TestRecordsActivity;
import com.evnotra.nurseforshulan.training.exam.DoTestActivity;
import com.evnotra.nurseforshulan.training.fragment.TrainCourseDetailFragment1;
import com.evnotra.nurseforshulan.training.fragment.TrainCourseDetailFragment2;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;
import com.evnotra.nurseforshulan.vo.CouserDetailRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseRecordRespVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * @功能说明 「课程和课件」-课程详情
 **/
public class TrainCourseDetailActivity extends IjkPlayerBaseActivity implements View.OnClickListener {

    /**
     * Inflated once in setUpUI with no parent and handed to setContentView.
     */
    private View rootView;
    //video的组件
    private RelativeLayout rlVideo;
    /**
     * Toggles mVideoView between a 200dp height and full height in onClick.
     */
    private TextView tvSwitchVideoFull;
    //自学区的组件
    private RelativeLayout rlStudyBoard;
    /**
     * Shows either the last-studied lesson as "index.fileName" or the not-started text, dimmed to
     * half alpha when nothing is studied.
     */
    private TextView tvLearnStatus;
    /**
     * Its label is start, enter or join study; onClick decides what it does from trainType and
     * joinLearnFlag, not from the label.
     */
    private TextView tvLearnBtn;
    /**
     * Made visible only by showVideoView(0); its tvPlayNotWifi button starts playback of the
     * current file anyway.
     */
    private RelativeLayout rlWifiAlert;
    private TextView tvPlayNotWifi;
    /**
     * Page 0 holds fragment1 and page 1 holds fragment2; onPageSelected and the tab clicks depend
     * on that order.
     */
    private ViewPager vpTrainDetail;
    //底部组件
    private RelativeLayout rlBottom;
    /**
     * Only its text changes, to the view-records label once exercise records exist.
     */
    private TextView tvPractiseEnable;
    private TextView tvEnableCause;
    private TextView tvDisableCause;
    private TextView tvGuide1;
    private TextView tvGuide2;
    private ImageView cursor;
    /**
     * rlPractiseEnable and rlPractiseDisable are kept mutually exclusive by showBottom, and both
     * are hidden when the detail is null or joinLearnFlag is 100.
     */
    private RelativeLayout rlPractiseEnable;
    private RelativeLayout rlPractiseDisable;

    //参数
    private long releaseId;
    /**
     * Both ids come from the launch bundle (default 0) and are sent as strings in every request.
     */
    private long courseId;
    //页面参量
    public static final int TRAIN_TYPE_OBLIGATE = 1;     //必修课程
    /**
     * These compare against trainType; any other value matches neither branch in
     * showStudyBoardContent or the learn button.
     */
    public static final int TRAIN_TYPE_ELECTIVE = 2;     //选修课程
    private int trainType;  //1必修 2选修
    /**
     * Besides 0 and 1, the value 100 hides the whole bottom bar and forces the study board;
     * postJoinTrainData flips 0 and 1 after a successful join call.
     */
    private int joinLearnFlag;   //0未加入  1已加入
    /**
     * Only chooses the toast text when the disabled quiz bar is tapped.
     */
    private int overdueFlag; //课程是否已过期  1已过期
    //fragment
    private TrainCourseDetailFragment1 fragment1;
    /**
     * Both fragments are created once in initViewPager and reused when the pager is rebuilt on
     * later refreshes.
     */
    private TrainCourseDetailFragment2 fragment2;
    //adapter
    private FragmentPagerBaseAdapter fragmentPagerBaseAdapter;

    /**
     * doTest reuses this endpoint to fetch a fresh learned-all flag before allowing a quiz.
     */
    private String GET_SUBJECT_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/read/getCourseDetail"; //获取课程详情
    /**
     * Sent as a GET; a data value of "1" triggers the update dialog.
     */
    private String GET_UPDATE_FLAG = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v1.0.1/updateCourseJudge"; //获取课程更新标识
    private String JOIN_THE_TRAIN = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/write/joinMyCourse";  //加入学习-构建自学区

    //Data
    private CouserDetailRespForAppVO appVO;
    //加载中框标识
    private Callback.Cancelable cancelableGetSubjectDetail = null; //加载科目详情
    //首次进入标识
    private boolean firstBrowserInInit = true;

    //指引线相关
    private int currIndex = 0;			//当前页卡编号
    /**
     * Must be set before CourseDetailOnPageChangeListener is constructed, because the listener
     * reads it once in its field initializer.
     */
    private int screenWidth;          //屏幕宽度

    //当前浏览的自学区
    private int currentBoardFile = -1;

    /**
     * Bundle values are read before any view work because the update check and the later UI
     * choices depend on joinLearnFlag and trainType; the detail request is issued last and drives
     * the rest of the UI.
     */
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        //参数初始化
        releaseId = getBundle().getLong("releaseId", 0);
        // Missing extras fall back to a required course (1), not joined (0) and not overdue (0).
        courseId = getBundle().getLong("courseId", 0);
        trainType = getBundle().getInt("trainType", 1);
        joinLearnFlag = getBundle().getInt("joinLearnFlag", 0);
        overdueFlag = getBundle().getInt("overdueFlag", 0);

        rootView = getLayoutInflater().inflate(R.layout.activity_train_course_detail, null);
        setContentView(rootView);
        setTitle("课程详情");
        // The title back arrow goes through onBackPressed so the video-exit confirmation applies
        // to it too.
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //init video
        setUpVideoPlayer("", 0);
        //初始化组建
        initViews();
        //获取更新标识，若有更新给出提示
        if (joinLearnFlag == 1) getUpdateFlag();
        //初始化最初数据
        getData();
    }

    /**
     * Binds every view once; all clickable views share this activity's onClick, which dispatches
     * on the view id.
     */
    private void initViews() {
        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        rlStudyBoard = (RelativeLayout) findViewById(R.id.rl_study_board);
        rlWifiAlert = (RelativeLayout) findViewById(R.id.rl_wifi_alert);
        vpTrainDetail = (ViewPager) findViewById(R.id.vp_train_detail);
        tvLearnStatus = (TextView) findViewById(R.id.tv_learn_status);
        tvLearnBtn = (TextView) findViewById(R.id.tv_learn_btn);
        tvPlayNotWifi = (TextView) findViewById(R.id.tv_play_not_wifi);

        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rlPractiseEnable = (RelativeLayout) findViewById(R.id.rl_practise_enable);
        tvPractiseEnable = (TextView) findViewById(R.id.tv_practise_enable);
        tvEnableCause = (TextView) findViewById(R.id.tv_enable_cause);
        rlPractiseDisable = (RelativeLayout) findViewById(R.id.rl_practise_disable);
        tvDisableCause = (TextView) findViewById(R.id.tv_disable_cause);
        tvGuide1 = (TextView) findViewById(R.id.tv_guide1);
        tvGuide2 = (TextView) findViewById(R.id.tv_guide2);
        cursor = (ImageView) findViewById(R.id.cursor);
        tvSwitchVideoFull = (TextView) findViewById(R.id.tv_switch_video_full);

        tvLearnBtn.setOnClickListener(this);
        tvPlayNotWifi.setOnClickListener(this);
        rlPractiseEnable.setOnClickListener(this);
        rlPractiseDisable.setOnClickListener(this);
        tvGuide1.setOnClickListener(this);
        tvGuide2.setOnClickListener(this);
        tvSwitchVideoFull.setOnClickListener(this);

    }

    /**
     * Runs on every refreshUI. It measures the screen width for the cursor and resets the cursor
     * to the left edge, then builds a new adapter over the same two fragments. Page 1 is selected
     * only after the listener is attached, so on the first load that change passes through
     * onPageSelected, which moves the cursor and loads fragment2.
     */
    private void initViewPager() {
        //区域1&2
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;//获取分辨率宽度
        //设置滑动图片参数
        Matrix matrix = new Matrix();
        // A translation of (0, 0) leaves the identity matrix, placing the cursor at the left edge.
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);//设置动画初始位置
        List<Fragment> allFragments = new ArrayList();
        if (fragment1 == null)
            fragment1 = new TrainCourseDetailFragment1();
        if (fragment2 == null)
            fragment2 = new TrainCourseDetailFragment2();
        //设置list数据 注意顺序
        allFragments.clear();
        allFragments.add(fragment1);
        allFragments.add(fragment2);

        fragmentPagerBaseAdapter = new FragmentPagerBaseAdapter
                (getSupportFragmentManager(), allFragments);
        vpTrainDetail.setAdapter(fragmentPagerBaseAdapter);
        vpTrainDetail.setCurrentItem(currIndex);//设置初始页卡
        vpTrainDetail.setOnPageChangeListener(new CourseDetailOnPageChangeListener());
        //设置初始进入为第二个
        vpTrainDetail.setCurrentItem(1);
    }

    /**
     * Keeps the half-width cursor and the tab colours in line with the selected page and asks the
     * newly selected fragment to reload.
     */
    public class CourseDetailOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed once at construction; for example, a 1080px-wide screen gives 540.
         */
        private int one = screenWidth / 2; //1/2屏幕宽度

        @Override
        public void onPageScrolled(int mPosition, float mPositionOffset, int mPositionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int mPosition) {
            // Slides from the old page offset to the new one; on a 1080px screen, going from page
            // 0 to page 1 moves 0 to 540px, and currIndex then holds 1 as the start of the next
            // move.
            Animation animation = new TranslateAnimation(currIndex * one, one * mPosition, 0, 0);
            currIndex = mPosition;
            // A TranslateAnimation moves only the drawing, so fillAfter keeps the cursor under the
            // selected tab once it ends.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            cursor.startAnimation(animation);
            switch (mPosition) {
                case 0:
                    // Each selection calls initData(null) again, so the page content reloads every
                    // time it comes into view.
                    fragment1.initData(null);
                    tvGuide1.setTextColor(getResources().getColor(R.color.common_btn_blue));
                    tvGuide2.setTextColor(getResources().getColor(R.color.gray5));
                    break;
                case 1:
                    fragment2.initData(null);
                    tvGuide1.setTextColor(getResources().getColor(R.color.gray5));
                    tvGuide2.setTextColor(getResources().getColor(R.color.common_btn_blue));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Shows the loader and posts releaseId, accountId and courseId. The Cancelable is kept so the
     * update dialog's cancel button can abort this request. On failure only the loader closes, so
     * appVO stays null and the pager is not built.
     */
    private void getData() {
        showLoading2("");
        // Guava's ImmutableMap.of rejects null keys and values, so CacheUtil.getUserId must return
        // a non-null id here.
        Map<String, String> params = ImmutableMap.of("releaseId", String.valueOf(releaseId), "accountId", CacheUtil.getUserId(),
                "courseId", String.valueOf(courseId));
        cancelableGetSubjectDetail = HttpUtil.sendPostRequest(this, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    appVO = result.toObject(CouserDetailRespForAppVO.class);
                    // Copies this screen's releaseId into the detail so TestRecordsActivity later
                    // receives it through appVO.getReleaseId().
                    appVO.setReleaseId(releaseId);
                    refreshUI();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * The study board decision runs first so currentBoardFile is set before the pager and its
     * fragments are rebuilt.
     */
    private void refreshUI() {
        //show study board
        showStudyBoardContent(appVO);
        //show bottom
        showBottom(appVO);
        //setUp viewPager
        initViewPager();
    }

    /**
     * If learnedAllCourses is 0, shows the disabled bar. Otherwise it shows the enabled bar with a
     * start hint, or, when records exist, the pass or fail text of the newest record. For example,
     * records answered at 9:00 (fail) and 10:00 (pass) give lastKey 10:00 and the pass text. Two
     * records with equal times collapse into the one listed later.
     */
    public void showBottom(CouserDetailRespForAppVO appVO) {
        if (appVO != null) {
            if (appVO.getLearnedAllCourses() == 0) {
                tvDisableCause.setText("(全部学完后，开始测验)");
                rlPractiseDisable.setVisibility(View.VISIBLE);
                rlPractiseEnable.setVisibility(View.GONE);
            } else {
                rlPractiseEnable.setVisibility(View.VISIBLE);
                rlPractiseDisable.setVisibility(View.GONE);
                if (BaseUtil.isEmpty(appVO.getExerciseRecordRespDTOList())) {
                    tvEnableCause.setText("（开始测验吧）");
                } else {
                    tvPractiseEnable.setText("查看测验");
                    SortedMap<Date, ExerciseRecordRespVO> sortedMap = new TreeMap<>();
                    for (ExerciseRecordRespVO item : appVO.getExerciseRecordRespDTOList()) {
                        sortedMap.put(item.getAnswerTime(), item);
                    }
                    ExerciseRecordRespVO latestExerciseVO = sortedMap.get(sortedMap.lastKey());
                    if (latestExerciseVO.isPass()) {
                        tvEnableCause.setText("（测验合格）");
                    } else {
                        tvEnableCause.setText("（测验不合格）");
                    }
                }
            }
        } else {
            //如果课程详情加载失败 隐藏所有底部
            rlPractiseEnable.setVisibility(View.GONE);
            rlPractiseDisable.setVisibility(View.GONE);
        }

        //joinLearnFlag == 100 隐藏所有底部
        if (joinLearnFlag == 100) {
            rlPractiseEnable.setVisibility(View.GONE);
            rlPractiseDisable.setVisibility(View.GONE);
        }

    }

    /**
     * Resets every item's newest flag and tracks the latest lastLearnTime. Every item at that
     * exact time is then flagged, and the last flagged one becomes currentBoardFile. For example,
     * times [null, 10:00, 9:00] give index 1 and the text "上次学习到\n2.fileName". The join check
     * reads this.appVO while the list comes from the parameter; refreshUI passes the same object.
     */
    public void showStudyBoardContent(CouserDetailRespForAppVO appVO) {

        if (trainType == TRAIN_TYPE_OBLIGATE ||
                (trainType == TRAIN_TYPE_ELECTIVE && this.appVO.getJoinLearnFlag() == 1)) {
            //如果所学课程都没有完成，then到第一个开始学习
            //如果完成了,则显示「上次学习到第XXXX课」，指针指向该课
            boolean haveStudied = false;
            //找到最近一次学习的时间
            List<CouserDetailRespVO> couserDetailRespVOList = appVO.getCouserDetailRespDTOList();
            Date newestLearnTime = null;
            for (CouserDetailRespVO item : couserDetailRespVOList) {
                item.setNewestLearn(false);
                // The first non-null time seeds the running maximum; null times never replace a
                // seeded value.
                if (newestLearnTime == null) {
                    newestLearnTime = item.getLastLearnTime();
                }
                if (newestLearnTime != null && item.getLastLearnTime() != null &&
                        newestLearnTime.before(item.getLastLearnTime())) {
                    newestLearnTime = item.getLastLearnTime();
                }
                // Status 1 or 2 counts as studied; onComplete sets 2 when a video finishes.
                if (item.getStatus() == 1 || item.getStatus() == 2) {
                    haveStudied = true;
                }
            }
            for (CouserDetailRespVO item : couserDetailRespVOList) {
                if (newestLearnTime != null && item.getLastLearnTime() != null &&
                        newestLearnTime.getTime() == item.getLastLearnTime().getTime()) {
                    item.setNewestLearn(true);
                }
            }
            if (haveStudied) {
                rlStudyBoard.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                //找到最后一个学习的
                for (CouserDetailRespVO item : couserDetailRespVOList) {
                    if (item.isNewestLearn()) {
                        // indexOf returns the first equal element, and the loop keeps going, so
                        // with tied times the last flagged item's index is kept.
                        currentBoardFile = couserDetailRespVOList.indexOf(item);
                        tvLearnStatus.setText("上次学习到\n" + (currentBoardFile + 1) + "." + item.getFileName());
                    }
                }
                tvLearnStatus.setAlpha(1);
                tvLearnBtn.setText("进入学习");
            } else {
                rlStudyBoard.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                tvLearnStatus.setText("未开始学习");
                tvLearnStatus.setAlpha(0.5f);
                tvLearnBtn.setText("开始学习");
                //默认总是第一课件
                currentBoardFile = 0;
            }
        } else if (trainType == TRAIN_TYPE_ELECTIVE && this.appVO.getJoinLearnFlag() == 0) {
            rlStudyBoard.setVisibility(View.VISIBLE);
            rlVideo.setVisibility(View.GONE);
            tvLearnStatus.setText("未开始学习");
            tvLearnStatus.setAlpha(0.5f);
            tvLearnBtn.setText("加入学习");
            //默认总是第一课件
            currentBoardFile = 0;
        }

        // The later checks override this one in order: an mp4 current file switches to the video
        // area, then an unjoined elective or flag 100 forces the board back, then the first call
        // always shows the board.
        if (currentBoardFile >= 0 && currentBoardFile < appVO.getCouserDetailRespDTOList().size() &&
                appVO.getCouserDetailRespDTOList().get(currentBoardFile) != null &&
                "mp4".equalsIgnoreCase(appVO.getCouserDetailRespDTOList().get(currentBoardFile).getFileType())) {
            rlStudyBoard.setVisibility(View.GONE);
            rlVideo.setVisibility(View.VISIBLE);
        }
        if ((trainType == TRAIN_TYPE_ELECTIVE && joinLearnFlag == 0) || joinLearnFlag == 100) {
            rlStudyBoard.setVisibility(View.VISIBLE);
            rlVideo.setVisibility(View.GONE);
        }
        //首次进入默认显示自学区
        if (firstBrowserInInit) {
            // Cleared here, so only the first refreshUI forces the board; later refreshes, such as
            // after joining, may leave the video area shown.
            firstBrowserInInit = false;
            rlVideo.setVisibility(View.GONE);
            rlStudyBoard.setVisibility(View.VISIBLE);
        }
    }

    public CouserDetailRespForAppVO getAppVO() {
        return appVO;
    }

    /**
     * 0 shows the mobile-data alert, 1 the video area and 2 the study board; any other value
     * changes nothing.
     */
    public void showVideoView(int showType) {
        if (showType == 0) {
            //0是wifi旁路
            rlWifiAlert.setVisibility(View.VISIBLE);
            rlVideo.setVisibility(View.GONE);
            if (mVideoView != null && mVideoView.canPause()) {
            }
            rlStudyBoard.setVisibility(View.GONE);
        } else if (showType == 1) {
            //1是视频区域
            rlWifiAlert.setVisibility(View.GONE);
            rlVideo.setVisibility(View.VISIBLE);
            rlStudyBoard.setVisibility(View.GONE);
        } else if (showType == 2) {
            //2是自学区
            rlWifiAlert.setVisibility(View.GONE);
            rlVideo.setVisibility(View.GONE);
            if (mVideoView != null && mVideoView.canPause()) {
            }
            rlStudyBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failures are ignored. When an update exists, the dialog's cancel button aborts the pending
     * detail request and closes the screen; the update button only dismisses the dialog.
     */
    private void getUpdateFlag() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("releaseId", String.valueOf(releaseId));
        params.put("courseId", String.valueOf(courseId));
        HttpUtil.sendGetRequest(this, GET_UPDATE_FLAG, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess() && "1".equals(result.getData())) {
                    final AlertDialog alertDialog = new AlertDialog(TrainCourseDetailActivity.this).
                            setDisplayMsg("温馨提示", "您的课程有最新版本请更新~", false);
                    alertDialog.setNegative("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消接口请求
                            if (cancelableGetSubjectDetail != null)
                                cancelableGetSubjectDetail.cancel();
                            finish();
                        }
                    });
                    alertDialog.setPositive("去更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setCancel(false);
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Posts type, releaseId, accountId and accountName. On success it flips joinLearnFlag in both
     * this activity and appVO and rebuilds the UI. After a join it also forces the study board,
     * since refreshUI could otherwise show the video area for an mp4 current file.
     */
    private void postJoinTrainData() {
        showLoading2("");
        String type = "1";  //0 取消  1加入
        if (joinLearnFlag == 0) type = "1";
        Map<String, String> params = ImmutableMap.of("type", type, "releaseId",
                String.valueOf(releaseId), "accountId", CacheUtil.getUserId(),
                "accountName", CacheUtil.getUserInfo().getName());
        HttpUtil.sendPostRequest(this, JOIN_THE_TRAIN, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    if (joinLearnFlag == 0) {
                        joinLearnFlag = 1;  //0未加入  1已加入
                        showToast("加入学习成功");
                        appVO.setJoinLearnFlag(joinLearnFlag);
                        refreshUI();
                        //show study board
                        rlVideo.setVisibility(View.GONE);
                        rlWifiAlert.setVisibility(View.GONE);
                        rlStudyBoard.setVisibility(View.VISIBLE);
                    } else if (joinLearnFlag == 1) {
                        joinLearnFlag = 0;
                        appVO.setJoinLearnFlag(joinLearnFlag);
                        refreshUI();
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide1: //区块1
                if (vpTrainDetail != null) {
                    vpTrainDetail.setCurrentItem(0);
                }
                break;
            case R.id.tv_guide2: //区块2
                if (vpTrainDetail != null) {
                    vpTrainDetail.setCurrentItem(1);
                }
                break;
            case R.id.tv_switch_video_full:
                if (mVideoView == null)
                    break;
                // Compares the current height with 200dp. With 200dp at 600px, a height of 600
                // passes 600 <= 610 and goes full: the title and bottom bar hide and the height
                // becomes MATCH_PARENT (-1). The next tap sees 600 <= 9 fail and restores 600 with
                // the bars shown.
                int _aimedHeight = CommonUtil.dip2px(this, 200f);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                if (_aimedHeight <= lp.height + 10) {
                    setTitleVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                } else {
                    setTitleVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.VISIBLE);
                    lp.height = _aimedHeight;
                }
                mVideoView.setLayoutParams(lp);
                break;
            // For required courses or joined electives, simulates a click on fragment2's list row
            // at currentBoardFile and moves to page 1; an unjoined elective sends the join request
            // instead.
            case R.id.tv_learn_btn:
                if ((trainType == TRAIN_TYPE_OBLIGATE) ||
                        (trainType == TRAIN_TYPE_ELECTIVE && joinLearnFlag == 1)) {
                    //「进入学习」 1.跳转视频区域对应的播放节点 2.滑动到自学区
                    if (fragment2 != null && currentBoardFile >= 0) {
                        if (mVideoView != null && mVideoView.isPlaying() && mVideoView.canPause()) {
                        }
                        ListView lv = fragment2.getListView();
                        lv.performItemClick(lv.getChildAt(currentBoardFile), currentBoardFile, lv.getItemIdAtPosition(currentBoardFile));
                        if (vpTrainDetail.getCurrentItem() == 0)
                            vpTrainDetail.setCurrentItem(1, true);
                    } else {
                        showToast("数据获取失败");
                    }
                } else if (trainType == TRAIN_TYPE_ELECTIVE && joinLearnFlag == 0) {
                    postJoinTrainData();
                }
                break;
            case R.id.tv_play_not_wifi: {
                //Play by not wifi
                if (fragment2 == null
                        || fragment2.getSubjectDetailAdapter() == null
                        || BaseUtil.isEmpty(appVO.getCouserDetailRespDTOList())
                        || appVO.getCouserDetailRespDTOList().get(currentBoardFile) == null)
                    break;
                // Progress is cached under "userId:resourceId"; its value must parse as an integer
                // because it becomes the player's start position.
                CouserDetailRespVO item = appVO.getCouserDetailRespDTOList().get(currentBoardFile);
                KeyValueVO keyValueVO = CacheUtil.getUserTrainVideoProgress(CacheUtil.getUserId() + ":" + item.getResourceId());
                showVideoView(1);
                setUpVideoPlayer(item.getReturnUrl(), Integer.valueOf(keyValueVO.getValue()));
                break;
            }
            // No required exercise gives a toast, no records yet starts doTest, and existing
            // records open the records list with this course's ids and name.
            case R.id.rl_practise_enable: {
                if (appVO == null)
                    break;
                if (appVO.getExistExercise() <= 0) {
                    showToast("当前课程不需要进行测验");
                } else if (BaseUtil.isEmpty(appVO.getExerciseRecordRespDTOList())) {
                    //从未进行过考试，直接开始考试
                    doTest();
                } else {
                    if (!BaseUtil.isEmpty(appVO.getExerciseRecordRespDTOList())) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("courseId", appVO.getCourseId());
                        bundle.putLong("contentId", appVO.getContentId());
                        bundle.putLong("releaseId", appVO.getReleaseId());
                        bundle.putString("courseName", appVO.getCourseName());
                        TransitionUtil.startActivity(TrainCourseDetailActivity.this, TestRecordsActivity.class, bundle);
                    }
                }
                break;
            }
            // The toast text depends only on overdueFlag.
            case R.id.rl_practise_disable:
                if (overdueFlag == 1) {
                    showToast("抱歉！您的课程已过期，不能进行测验");
                } else {
                    showToast("全部学完后，开始测验哦！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-fetches the detail so the gate uses fresh progress. The quiz opens only when the fresh
     * learnedAllCourses is nonzero and the cached appVO also reports 1; a failed response shows a
     * toast.
     */
    private void doTest() {
        showLoading2("正在获取数据");
        Map<String, String> params = new HashMap<>();
        params.put("releaseId", String.valueOf(releaseId));
        params.put("accountId", CacheUtil.getUserId());
        params.put("courseId", String.valueOf(courseId));
        HttpUtil.sendPostRequest(this, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    CouserDetailRespForAppVO anotherVO = result.toObject(CouserDetailRespForAppVO.class);
                    if (anotherVO.getLearnedAllCourses() == 0) {
                        showToast("你还没有学完该课程，暂时无法进行测验");
                    } else if (appVO.getLearnedAllCourses() == 1) {
                        Bundle bundle = new Bundle();
                        // courseId comes from the cached detail, name and contentId from the fresh
                        // response, and releaseId from this activity.
                        bundle.putLong("courseId", appVO.getCourseId());
                        bundle.putString("courseName", anotherVO.getCourseName());
                        bundle.putLong("contentId", anotherVO.getContentId());
                        bundle.putLong("releaseId", releaseId);
                        TransitionUtil.startActivity(TrainCourseDetailActivity.this, DoTestActivity.class, bundle);
                    }
                } else {
                    showToast("暂时无法答题");
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * An index into appVO's course file list; it stays -1 until showStudyBoardContent picks a
     * file.
     */
    public int getCurrentBoardFile() {
        return currentBoardFile;
    }

    public void setCurrentBoardFile(int currentBoardFile) {
        this.currentBoardFile = currentBoardFile;
    }

    /**
     * Full screen hides the bottom bar and the title; leaving it shows both again.
     */
    @Override
    protected void onSwitchScreen(boolean isFull) {
        if (isFull) {
            rlBottom.setVisibility(View.GONE);
            setTitleVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.VISIBLE);
            setTitleVisibility(View.VISIBLE);
        }
    }

    /**
     * Without list data it finishes at once. When an mp4 is playing, progress is saved before the
     * confirmation appears, so it is kept whichever button is pressed; only the confirm button
     * leaves.
     */
    @Override
    public void onBackPressed() {
        if (fragment2 == null
                || fragment2.getSubjectDetailAdapter() == null
                || BaseUtil.isEmpty(appVO.getCouserDetailRespDTOList())
                || appVO.getCouserDetailRespDTOList().get(currentBoardFile) == null) {
            backFinish();
            return;
        }

        CouserDetailRespVO couserDetailRespVO = appVO.getCouserDetailRespDTOList().get(currentBoardFile);
        if (couserDetailRespVO != null
                && "mp4".equalsIgnoreCase(couserDetailRespVO.getFileType())
                && mVideoView != null
                && mVideoView.isPlaying()) {
            fragment2.getSubjectDetailAdapter().saveVideoProgress();  //保存一次

            final AlertDialog alertDialog = new AlertDialog(this).
                    setDisplayMsg("温馨提示", "您当前正在学习视频课件，确定要退出吗？", false);
            alertDialog.setNegative("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setPositive("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    backFinish();
                }
            });
            alertDialog.show();
        } else {
            backFinish();
        }
    }

    /**
     * Request and result codes must both be 200. A local record with the current time becomes the
     * newest by answer time, so showBottom shows its pass or fail without another request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200
                && data != null) {
            boolean isPass = data.getBooleanExtra("isPass", false);
            //测验结束后补一条本地记录，刷新底部状态
            ExerciseRecordRespVO recordRespVO = new ExerciseRecordRespVO();
            recordRespVO.setId(-1L);
            recordRespVO.setAnswerTime(new Date());
            recordRespVO.setPass(isPass);
            recordRespVO.setRightNum(10);
            recordRespVO.setWrongNum(0);
            appVO.getExerciseRecordRespDTOList().add(recordRespVO);
            showBottom(appVO);
        }
    }

    /**
     * Marks the current file as status 2 and reports it through the adapter. If a next file exists
     * and is an mp4, it clicks that row and moves to page 1; otherwise it pauses. With three
     * files, index 1 checks index 2, and index 2 stops since 2 < 2 fails.
     */
    @Override
    public void onComplete() {
        super.onComplete();

        if (appVO != null) {
            //1.更新学习状态
            if (fragment2 != null && fragment2.getSubjectDetailAdapter() != null) {
                SubjectDetailAdapter adapter = fragment2.getSubjectDetailAdapter();
                adapter.getItem(currentBoardFile).setStatus(2);
                adapter.studySubjectItem(adapter.getItem(currentBoardFile));
            }
            //2.如果没到最后一个，通知视频区域播放下一个视频
            if (currentBoardFile < appVO.getCouserDetailRespDTOList().size() - 1) {
                if ("mp4".equalsIgnoreCase(appVO.getCouserDetailRespDTOList().get(currentBoardFile + 1).getFileType())) {
                    ListView lv = fragment2.getListView();
                    lv.performItemClick(lv.getChildAt(currentBoardFile + 1), currentBoardFile + 1, lv.getItemIdAtPosition(currentBoardFile + 1));
                    if (vpTrainDetail.getCurrentItem() == 0)
                        vpTrainDetail.setCurrentItem(1, true);
                } else {
                    //如果下一个不是视频，暂停播放
                    if (mVideoView != null) {
                        mVideoView.pause();
                    }
                }
            }
        }
    }

    public int getTrainType() {
        return trainType;
    }

    /**
     * Reflects any join toggled by postJoinTrainData, not just the launch value.
     */
    public int getJoinLearnFlag() {
        return joinLearnFlag;
    }

    /**
     * Result code 101 with releaseId lets the caller tell which course was left.
     */
    private void backFinish() {
        Intent intent = new Intent();
        intent.putExtra("releaseId", releaseId);
        setResult(101, intent);
        finish();
    }

}
