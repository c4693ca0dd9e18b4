/*
 * Shows one public online-education course: the summary row is filled from the ExpertReviewClassVO
 * passed in, and a detail request fills the counts, flags and HTML body. Android calls onAttach
 * first, which sets the hosting activity that every later call uses for loading, toasts, assets
 * and navigation. onCreate then reads the VO and builds the per-course key. The view setup
 * triggers a first fetch that also renders the web content and records a read, and each onResume
 * refetches only the counts and flags. The praise, collect and buy rows are gated by boolean
 * fields set from the server and flipped on local success.
 */
package com.evnotra.nurseforshulan.education_course.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.activity.BuyCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.CopyrightProtectionActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicCourseDetailActivity;
import com.evnotra.nurseforshulan.ui.view.TouchableTBSView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.evnotra.nurseforshulan.vo.PublicGuidanceClassDetailInfoVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:在线教育课程详情 Fragment
 */
public class PublicCourseDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each endpoint is the shared request prefix plus a path, and each is called through
     * HttpUtil.sendPostRequest with string parameters.
     */
    private String GET_HOME_COURSES_DETAIL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/public/detailInfo";
    private String POST_HOME_COLLECT_PRAISE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseSelfCollectPraiseClass/addOrCancel";
    private String POST_HOME_ADD_READ_NUMBER = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassReadRecord/addReadRecord";
    private String DELETE_COLLECT_COURSE_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseSelfCollectPraiseClass/mySelfCollectClass/delete";

    private PublicCourseDetailActivity context2;
    private View rootView;
    private ScrollView svMy;
    private String id;
    public TouchableTBSView wb_courseDetail;
    private TextView tv_checked;
    private TextView tv_up_people;
    private TextView tv_watchNumber;
    private TextView tv_buyNumber;
    private ProgressBar progress_score;
    private TextView tv_courseName;
    private TextView tv_hospitalName;
    private LinearLayout ll_zan;
    private ImageView iv_zan;
    private TextView tv_zanNumber;
    private LinearLayout ll_collect;
    private ImageView iv_collect;
    private TextView tv_collectNumber;
    private LinearLayout ll_buyCourse;
    private Button btn_expertJudge;
    private TextView tv_coursePrice;
    private TextView tv_courseScore;
    /**
     * Built in onCreate as canonical class name, a colon and the course id. It is the lookup key
     * for the saved scroll position and is also handed to the JavaScript interface.
     */
    private String key;
    private int loop;
    private ExpertReviewClassVO vo;
    private PublicGuidanceClassDetailInfoVO bean;
    private LocalBroadcastManager manager;
    /**
     * Local copies of the server counters, so a successful praise or collect can bump the label by
     * one without refetching.
     */
    private long praiseNum, collectNum, readNum, tradeNum;
    /**
     * Image and video sources pulled from the final HTML; the image list is passed to the
     * JavaScript bridge.
     */
    private List<String> picsList, videoList;
    private boolean collectFlag, praiseFlag, buyFlag;
    private String recordNo;
    private ImageView iv_banFlag;
    private final Handler mHandler = new Handler();
    /**
     * The VO goes into the arguments under "bean", so it survives fragment recreation; onCreate
     * depends on that argument being present.
     */
    public static PublicCourseDetailFragment newInstance(ExpertReviewClassVO vo) {
        PublicCourseDetailFragment newFragment = new PublicCourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", vo);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // vo is dereferenced right after this block, so the fragment must be built through
            // newInstance or some other path that sets "bean".
            vo = (ExpertReviewClassVO) args.getSerializable("bean");
        }
        id = String.valueOf(vo.getId());

        // For example, id 42 gives
        // "com.evnotra.nurseforshulan.education_course.fragment.PublicCourseDetailFragment:42".
        key = getClass().getCanonicalName()
                + ":"
                + id;
        // onAttach runs before onCreate, so context2 is normally set here and the broadcast
        // manager that deleteClassFromCollect needs gets created.
        if (context2 != null) {
            manager = LocalBroadcastManager.getInstance(context2);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_public_course_detail, null);
        btn_expertJudge = (Button) rootView.findViewById(R.id.btn_expertJudge);
        // init must run first so the views exist before the detail callback writes into them; the
        // true flag makes this first fetch also build the web content and record a read.
        init();
        getData(true);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails if the fragment is hosted by any activity other than
        // PublicCourseDetailActivity, whose loading and toast helpers are used throughout.
        context2 = (PublicCourseDetailActivity) context;
    }

    private void init() {
        wb_courseDetail = (TouchableTBSView) rootView.findViewById(R.id.wb_courseDetail);
        svMy = (ScrollView) rootView.findViewById(R.id.sv_my);
        tv_checked = (TextView) rootView.findViewById(R.id.tv_checked);
        tv_checked.setText(Html.fromHtml("<font color=#B2B2B2>在线教育部评审中心</font>" + "<font color=#55A3E6>&nbsp;&nbsp;&nbsp;已审核</font>"));
        tv_up_people = (TextView) rootView.findViewById(R.id.tv_up_people);
        tv_watchNumber = (TextView) rootView.findViewById(R.id.tv_watchNumber);
        tv_buyNumber = (TextView) rootView.findViewById(R.id.tv_buyNumber);
        tv_courseName = (TextView) rootView.findViewById(R.id.tv_courseName);
        progress_score = (ProgressBar) rootView.findViewById(R.id.progress_score);
        tv_courseScore = (TextView) rootView.findViewById(R.id.tv_courseScore);
        tv_hospitalName = (TextView) rootView.findViewById(R.id.tv_hospitalName);
        ll_zan = (LinearLayout) rootView.findViewById(R.id.ll_zan);
        ll_zan.setOnClickListener(this);
        iv_zan = (ImageView) rootView.findViewById(R.id.iv_zan);
        tv_zanNumber = (TextView) rootView.findViewById(R.id.tv_zanNumber);
        ll_collect = (LinearLayout) rootView.findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
        iv_collect = (ImageView) rootView.findViewById(R.id.iv_collect);
        tv_collectNumber = (TextView) rootView.findViewById(R.id.tv_collectNumber);
        ll_buyCourse = (LinearLayout) rootView.findViewById(R.id.ll_buyCourse);
        ll_buyCourse.setOnClickListener(this);
        tv_coursePrice = (TextView) rootView.findViewById(R.id.tv_coursePrice);
        iv_banFlag=(ImageView) rootView.findViewById(R.id.iv_banFlag);
        // The ban icon is clickable, but onClick acts only when recordNo is non-empty, and
        // initView2 hides the icon when it is empty.
        iv_banFlag.setOnClickListener(this);
        initView();
    }

    /**
     * Fills the header from the passed-in VO before any network result, so name, score, hospital
     * and price show at once.
     */
    private void initView() {
        tv_courseName.setText(vo.getName());
        Double score =vo.getExpertAverageScore();
        // intValue truncates, so a score of 4.7 sets progress 4 while the label beside it still
        // reads 4.7.
        progress_score.setProgress(score.intValue());
        tv_courseScore.setText(vo.getExpertAverageScore()+"");
        tv_hospitalName.setText(vo.getHospital().getName());
        // A missing price is shown as "0" instead of "null".
        if (vo.getPrice()==null){
            tv_coursePrice.setText("0");
        }else {
            tv_coursePrice.setText(String.valueOf(vo.getPrice()));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the counts and flags on every resume without reloading the web body or posting
        // another read record. On first display this adds a second fetch after the one started
        // from initView.
        getData(false);

    }

    /**
     * 获取课程详情的打分后数据
     */
    private void getData(final boolean initWebView) {
        context2.showLoading("");
        Map<String, String> params = new HashMap<>();
        params.put("nurseId", CacheUtil.getUserId());
        params.put("classType", "1"+"");
        params.put("classId", id);
        Log.e("=====参数==","======nurseId=="+CacheUtil.getUserId()+"===classType==1"+""+"=====classId=="+id);
        HttpUtil.sendPostRequest(context2, GET_HOME_COURSES_DETAIL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // The loading indicator is dismissed in both callbacks, so every request started
                // here closes its own indicator.
                context2.dismissProgressDialog();

                context2.showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                context2.dismissProgressDialog();
                if (result.isSuccess()) {

                    bean = result.toObject(PublicGuidanceClassDetailInfoVO.class);
                    initView2();
                    if (initWebView) {
                        initWebView();
                        addReadNubmber();
                    }

                }else {
                    context2.showToast("课程已删除");
                    // Only when the course was opened from the collection list, marked "1", is it
                    // also removed from that list. equals is called on the value, so
                    // getFromCollect must not return null on this path.
                    if (vo.getFromCollect().equals("1")){
                        deleteClassFromCollect();
                    }
                }
            }
        });
    }

    /**
     * Copies the server flags into isPraise, isCollect and isBuy, which onClick consults. Calling
     * it on each resume resets any local state to what the server reports.
     */
    private void initView2() {
        praiseFlag = bean.getPraiseFlag();
        collectFlag = bean.getCollectFlag();
        buyFlag=bean.getTradeFlag();
        readNum = bean.getReadNum();
        recordNo=bean.getRecordNo();
        if (BaseUtil.isEmpty(recordNo)){
            iv_banFlag.setVisibility(View.GONE);
        }else {
            iv_banFlag.setVisibility(View.VISIBLE);
        }
        tv_watchNumber.setText("浏览量：" + readNum);
        tradeNum=bean.getTradeNum();
        tv_buyNumber.setText("成交量："+tradeNum);
        praiseNum = bean.getPraiseNum();
        Html.fromHtml("<font color=#B2B2B2>在线教育部评审中心</font>" + "<font color=#55A3E6>&nbsp;&nbsp;&nbsp;已审核</font>");
        tv_zanNumber.setText(Html.fromHtml("<font color=#353535>赞</font>" + "<font color=#B2B2B2>(" + praiseNum + ")</font>"));
        collectNum = bean.getCollectNum();
        tv_collectNumber.setText(Html.fromHtml("<font color=#353535>收藏</font>" + "<font color=#B2B2B2>(" + collectNum + ")</font>"));
        tv_up_people.setText("上传者：" + bean.getCreateName() + "   " + bean.getCreateDate());
        isPraise=praiseFlag;
        if(praiseFlag){
            iv_zan.setBackgroundResource(R.drawable.praise_ed);
        }else {
            iv_zan.setBackgroundResource(R.drawable.praise_ing);
        }
        isCollect=collectFlag;
        if(collectFlag){
            iv_collect.setBackgroundResource(R.drawable.collect_ed);
        }else {
            iv_collect.setBackgroundResource(R.drawable.collect_ing);
        }

        isBuy=buyFlag;
        if(isBuy){
            ll_buyCourse.setBackgroundColor(getResources().getColor(R.color.buy_flag));
        }else {
            ll_buyCourse.setBackgroundColor(getResources().getColor(R.color.main_bule));
        }

    }
    /**
     * Wraps the course HTML in a page whose styles cap media and element widths at 100% and force
     * long words and table cells to wrap. Script tags are then injected into it. The image and
     * video lists are taken from the same final string that is loaded.
     */
    private void initWebView() {
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("<!DOCTYPE html><html><head lang='en'><meta charset='UTF-8'><title></title><style>");
        contentBuilder.append("body{width:100%;}*{max-width:100%!important;margin:0;" + "padding:0;box-sizing:border-box!important;word-wrap:break-word!important;word-break:break-all}.guidance-class-item_subject_detail");
        contentBuilder.append("{margin:0 20px 15px}p{clear:both;padding:0;margin:0;min-height:1em;");
        contentBuilder.append("white-space:normal}img,video{max-width:100%!important;height:auto!important}blockquote{margin:0;");
        contentBuilder.append("padding-left:10px;border-left:3px solid #dbdbdb}ol,ul,dl{*margin-right:0;padding:0 0 0 30px");
        contentBuilder.append("}hr{border:0;border-top:1px solid #ccc}td, th{word-wrap: break-word;word-break: break-all;border: 1px solid #DDD;}</style></head>");
        contentBuilder.append("<body><div class='guidance-class-item_subject_detail' style='position:relative;'>");
        contentBuilder.append(bean.getClassContent());
        contentBuilder.append("</div></body></html>");
        //将HTML转换为Android中加载的html
        contentBuilder = decorateHtml(contentBuilder);

        picsList = WebViewUtil.getImgStr(String.valueOf(contentBuilder));
        videoList = WebViewUtil.getVideoStr(String.valueOf(contentBuilder));
        // A null base URL means relative links in the content resolve against nothing.
        wb_courseDetail.loadDataWithBaseURL(null, String.valueOf(contentBuilder), "text/html", "UTF-8", null);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        wb_courseDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Pages can call into Java through the name "dealJsListner", for example to act on the
        // extracted image list.
        wb_courseDetail.addJavascriptInterface(WebViewUtil.getJavaScriptInterface
                (context2, picsList, key), "dealJsListner");
        wb_courseDetail.setWebViewClient(WebViewUtil.getWebViewClicent(context2));
    }

    /**
     * decorate html code
     */
    private StringBuilder decorateHtml(StringBuilder builder) {
        if (builder != null) {
            String top = "0";
            // Looks up a saved value for this course's key; the first match wins, and the default
            // is "0" when the list is empty or has no match.
            List<KeyValueVO> coordinates = CacheUtil.getCourseDetailCoordinatesInWeb();
            if (!BaseUtil.isEmpty(coordinates)) {
                for (KeyValueVO vo : coordinates) {
                    if (vo.getKey().equals(key)) {
                        top = vo.getValue();
                        break;
                    }
                }
            }

            String tempHtml = builder.toString();
            // initWebView always appends "</head>", so indexOf finds it here; a builder without
            // that tag would make substring throw.
            int headIndex = tempHtml.indexOf("</head>");
            tempHtml = tempHtml.substring(0, headIndex)
                    //add js
                    + getJSFromAssets("jquery-2.1.4.min.js")
                    + getJSFromAssets("call-video.min.js")
                    + getJSFromAssets("call-tel.min.js")
                    + tempHtml.substring(headIndex);
            return new StringBuilder(tempHtml);
        } else {
            return new StringBuilder();
        }
    }

    /**
     * get JS from assets
     */
    private String getJSFromAssets(String path) {
        String result = "";
        BufferedReader reader = null;
        try {
            result = "<script type='text/javascript'>";
            InputStream in = context2.getAssets().open(path);
            InputStreamReader streamReader = new InputStreamReader(in);
            reader = new BufferedReader(streamReader);
            String line;
            String getStr = "";
            while ((line = reader.readLine()) != null) {
                getStr = getStr + line;
            }
            result = result + getStr + "</script>";
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
            return result;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyValueVO vo = new KeyValueVO();
        vo.setKey(key);
        // Saves the current ScrollView offset under this course's key so a later visit can find
        // it; this must run while svMy is still available.
        vo.setValue(String.valueOf(svMy.getScrollY()));
        System.out.println("back toptoptop:" + vo.getValue());
        CacheUtil.saveCourseDetailCoordinatesInScroll(vo);
        if (wb_courseDetail != null) {
            // Destroying the WebView releases its resources once the view hierarchy is gone. A
            // fresh view is inflated if the fragment is shown again.
            wb_courseDetail.destroy();
        }
    }

    /**
     * One-way gates: each starts false, is set from the server in initView2, and becomes true
     * after a successful local action.
     */
    private boolean isPraise =false;
    private boolean isCollect =false;
    private boolean isBuy =false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collect:
                // Collecting only ever adds; a tap on an already collected course just shows a
                // toast and sends no request.
                if (isCollect) {
                    context2.showToast("您已收藏");
                } else {
                    CollectOrPraise("1");

                }
                break;
            case R.id.iv_banFlag:
                // This check guards the case where the icon is tapped with no record, since the
                // intent must carry a non-empty recordNo.
                if (!BaseUtil.isEmpty(recordNo)) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("recordNo", recordNo);
                    TransitionUtil.startActivity(context2, CopyrightProtectionActivity.class, bundle3);
                }
                break;
            case R.id.ll_zan:
                if (isPraise){
                    context2.showToast("您已点赞");
                }else {                    CollectOrPraise("2");
                }
                break;
            case R.id.ll_buyCourse:
                // A course that is not yet bought opens the purchase screen with the original VO
                // under "expertReviewClassVO2". Buying changes isBuy only after a later refetch,
                // such as the one in onResume.
                if (isBuy){
                    context2.showToast("您已购买过该课程！");
                }else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("expertReviewClassVO2", vo);
                    TransitionUtil.startActivity(context2, BuyCourseActivity.class, bundle2);
                }
        }

    }
    /**
     * 收藏和点赞
     *  @param collectOrPraiseStr 1:收藏  2：点赞
     */
    private void CollectOrPraise(final String  collectOrPraiseStr) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("nurseId", CacheUtil.getUserId());
        params.put("classId", id);//该课程的ID
        params.put("classVersionId", String.valueOf(vo.getVersionId()));
        params.put("collectClassType", "1");//课程类型
        params.put("collectOrPraise", collectOrPraiseStr);//1:收藏  2：点赞
        params.put("addOrCancel", "1");
        HttpUtil.sendPostRequest(context2, POST_HOME_COLLECT_PRAISE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                context2.showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    if (collectOrPraiseStr.equals("1")){
                        isCollect=true;
                        // The counter grows locally by one, for example 12 to 13, and the next
                        // onResume replaces it with the server count.
                        collectNum=collectNum+1;
                        tv_collectNumber.setText(Html.fromHtml("<font color=#353535>收藏</font>" + "<font color=#B2B2B2>(" + collectNum + ")</font>"));
                        context2.showToast("收藏成功");
                        iv_collect.setBackgroundResource(R.drawable.collect_ed);
                    }else {
                        isPraise=true;
                        praiseNum=praiseNum+1;
                        tv_zanNumber.setText(Html.fromHtml("<font color=#353535>赞</font>" + "<font color=#B2B2B2>(" + praiseNum + ")</font>"));
                        context2.showToast("点赞成功");
                        iv_zan.setBackgroundResource(R.drawable.praise_ed);
                    }

                } else {
                    context2.showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     *  进入页面增加阅读记录
     */
    private void addReadNubmber() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("nurseId", CacheUtil.getUserId());
        params.put("classId", id);//该课程的ID
        params.put("classVersionId", String.valueOf(vo.getVersionId()));
        params.put("readType", "1");//类型为:1阅读记录
        params.put("userIp", BaseUtil.getPhoneIp());
        HttpUtil.sendPostRequest(context2, POST_HOME_ADD_READ_NUMBER, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {

            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                }
            }
        });
    }


    /**
     * 我的收藏删除内容
     */
    private void deleteClassFromCollect() {

        // ImmutableMap.of rejects null values, so a null user id or course id throws here instead
        // of being sent.
        Map<String, String> params = ImmutableMap.of(
                "nurseId", CacheUtil.getUserId(),
                "collectClassType", "1",
                "classIds", id,
                "deleteType", "1");//删除的类型：1表示直接删除
        HttpUtil.sendPostRequest(context2,
                DELETE_COLLECT_COURSE_URL,
                params, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {

                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        if (result.isSuccess()) {
                            context2.showToast("已从您的收藏列表移除");
                            Intent reloadWeek = new Intent();
                            // Other screens listening for this local action can reload the
                            // collection list. manager is null if onCreate ran without an attached
                            // activity.
                            reloadWeek.setAction("RELOAD_PUBLIC_PLATFORM_COLLECTION");
                            manager.sendBroadcast(reloadWeek);
                        } else {
                            context2.showToast(result.getErrMsg());
                        }
                    }
                });
    }
}
