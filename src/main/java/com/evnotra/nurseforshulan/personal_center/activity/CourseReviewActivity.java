/*
 * Shows one course version for hospital review and drives its review workflow. setUpUI reads the
 * intent extras, then initView wires the web view and buttons and calls getData. The getData
 * response fills the title and origin label, picks the review state through setReviewStatus, and
 * renders the first item's HTML through initWebView and decorateHtml. Pass, reject (after a reason
 * dialog) and submit-to-public each post to the server. Submitting first calls findPrice; when no
 * price exists, a dialog collects one and setPrice stores it before requestReviewToPublic runs.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.view.CustomDialog;
import com.evnotra.nurseforshulan.ui.view.ToPublicDialog;
import com.evnotra.nurseforshulan.ui.view.TouchableTBSView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.CustomToast;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceItemVersion;
import com.evnotra.nurseforshulan.vo.GuidanceItemVersionHaveCheckFlagVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************
 * 作用:课程审核
 *****************************************************************/
public class CourseReviewActivity extends BaseActivity implements  View.OnClickListener {
    private View view;
    /**
     * Course version id from the intent; sent as "id" to the detail and review requests and as
     * "classVersionId" to the two price requests.
     */
    private Long id;
    private TextView tv_hosName;
    private TextView tv_courseTitle;// 课程名称
    private TextView tv_courseUpPeople;// 上传者
    private String uploadName;
    private String createTime;
    /**
     * Tags this screen and course for the JavaScript bridge and the saved scroll position: the
     * canonical class name, a colon, then id, e.g.
     * "com.evnotra.nurseforshulan.personal_center.activity.CourseReviewActivity:42" for id 42.
     */
    private String key;
    /**
     * Only filled once getData succeeds; the pass, reject and submit-to-public requests all send
     * it, so they depend on the detail having loaded.
     */
    private String classId;



    private String hosName;//原创机构
    private TouchableTBSView wv_courseDetail;
    private LinearLayout ll_review;//审核部分
    private Button btn_pass; // 已通过
    private Button btn_pass_no; // 不通过
    private Button btn_review_yes; // 已通过
    private Button btn_review_no; // 未通过
    /**
     * Items of the course version; only the first one's content is ever rendered.
     */
    private List<GuidanceItemVersion> listData;
    private GuidanceItemVersionHaveCheckFlagVO results;
    /**
     * Course detail request; posts only the id and is parsed into the version with its review
     * flags, items and origin hospital.
     */
    private String REQUEST_GET_COURSE_DETAIL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/itemVersion/haveClassInfo/list";
    /**
     * Pass and reject share this endpoint; only the hospitalReview value sent (PASSED or FAILED)
     * tells them apart.
     */
    private String REQUEST_REVIEW_YES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/updateHospitalReviewFlag";
    private String REQUEST_REVIEW_NO = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/updateHospitalReviewFlag";
    private String REQUEST_TO_PUBLIC_PLAT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/updateExpertReviewFlag";
    /**
     * Price lookup and price store, used only by the submit-to-public flow before the
     * expert-review request.
     */
    private String REQUEST_FIND_GUIDANCE_PRICE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse//guidanceClassPrice/findGuidanceClassPrice";
    private String REQUEST_SET_GUIDANCE_PRICE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse//guidanceClassPrice/setGuidanceClassPrice";

    /**
     * Row position passed in by the caller, or -1 when the extra is absent; onBackPressed returns
     * it as a result only when it is 0 or more.
     */
    private int position;

    private CustomDialog dialog;
    private ToPublicDialog dialog2;
    /**
     * Overwritten from the server response; when false, the submit-to-public button shows a toast
     * instead of starting the price check.
     */
    private boolean isShowSubmitPublic = true;//是否展示“提交到公共平台”按钮 true:展示  false:不展示


    @Override
    public void setUpUI(Bundle savedInstanceState) {
        view = LayoutInflater.from(this).inflate(R.layout.activity_course_review, null);
        // The fallback id is used only when the intent carries no "id" extra.
        id = getIntent().getLongExtra("id", 123424656L);
        key = getClass().getCanonicalName() + ":" + id;
        // Default -1 means no result is sent back on back press.
        position = getIntent().getIntExtra("position", -1);
        uploadName = getIntent().getStringExtra("uploadName");
        createTime = getIntent().getStringExtra("createTime");
        setContentView(view);
        this.setTitle("课程审核");
        initView();
        // The title bar's back view goes through onBackPressed so it returns the position result
        // exactly like the hardware back key.
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * 初始化视图
     */
    private void initView() {
        wv_courseDetail = (TouchableTBSView) findViewById(R.id.wv_courseDetail);
        tv_courseTitle = (TextView) findViewById(R.id.tv_courseTitle);
        tv_courseTitle.setVisibility(View.VISIBLE);
        tv_courseUpPeople = (TextView) findViewById(R.id.tv_courseUpPeople);
        tv_courseUpPeople.setVisibility(View.VISIBLE);
        // Uploader and time are concatenated straight from the intent extras, so a missing extra
        // shows as the text "null".
        tv_courseUpPeople.setText("上传者："+uploadName+"   "+createTime);
        tv_hosName = (TextView) findViewById(R.id.tv_hosName);
        //设置长按功能为无效
        wv_courseDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's own long-press
                // handling never runs.
                return true;
            }
        });
        wv_courseDetail.setWebChromeClient(new WebChromeClient());
        // Registers the shared JavaScript bridge tagged with key, so reports coming from this page
        // can later be matched to this course in onDestroy.
        wv_courseDetail.addJavascriptInterface(WebViewUtil.getJavaScriptInterface(this, null, key), WebViewUtil.JS_INTERFACE_ALIAS);
        WebSettings webSettings = wv_courseDetail.getSettings();
        // JavaScript must be on for the scripts that decorateHtml injects and for the bridge
        // registered above.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置文本编码（适用于有中文乱码）
        webSettings.setAppCacheEnabled(true); // 开启缓存
        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        btn_pass = (Button) findViewById(R.id.btn_pass);
        btn_pass.setOnClickListener(this);
        btn_pass_no = (Button) findViewById(R.id.btn_pass_no);
        btn_pass_no.setOnClickListener(this);
        btn_review_no = (Button) findViewById(R.id.btn_review_no);
        btn_review_no.setOnClickListener(this);
        btn_review_yes = (Button) findViewById(R.id.btn_review_yes);
        btn_review_yes.setOnClickListener(this);
        // Fetched last, after every view is found, because the response callback writes into these
        // views.
        getData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pass://审核通过
                requestReviewYes();
                break;
            case  R.id.btn_pass_no://审核不通过
                showReviewDialog();
                break;
            case R.id.btn_review_yes://提交公共评审平台
                if (isShowSubmitPublic){
                    findPrice();
                }else{
                    CustomToast.showToast(this,"小编只接受原创课程提交哦，么么哒!",0);
                }
                break;
        }
    }
    //查询课程价格
    private void findPrice() {
        // Checks whether this version already has a price: a successful result goes straight to
        // requestReviewToPublic, any other result opens the price dialog so setPrice can store one
        // first; a network failure only shows a toast.
        Map<String, String> params = new HashMap<>();
        params.put("classVersionId", String.valueOf(id));
        HttpUtil.sendPostRequest(this, REQUEST_FIND_GUIDANCE_PRICE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()){
                    requestReviewToPublic();
                }else{//没有价格
                    dismissProgressDialog();
                    showToPublicDialog();
                }
            }
        });
    }
    //设置课程价格
    private void setPrice(String price) {
        // Sends the typed price as given, with no numeric check here; only when the server accepts
        // it does the flow continue to requestReviewToPublic, otherwise the server's message is
        // shown and the flow stops.
        Map<String, String> params = new HashMap<>();
        params.put("classVersionId", String.valueOf(id));
        params.put("price", price);
        HttpUtil.sendPostRequest(this, REQUEST_SET_GUIDANCE_PRICE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()){
                    requestReviewToPublic();
                }else{
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    //提交公共平台 输入价格
    private void showToPublicDialog() {
        // An empty price keeps the dialog open with a prompt; any other text closes it and is
        // handed to setPrice.
        dialog2 = new ToPublicDialog(this);
        dialog2.setNegative("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog2.dismiss();
            }
        });
        dialog2.setPositive("提交评审", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog2.getEditTextContent().equals("")||dialog2.getEditTextContent()==null){
                    showToast("请填写课程价格");
                }else {
                    dialog2.dismiss();
                    setPrice(dialog2.getEditTextContent());
                }
            }
        });
        dialog2.show();
    }


    /**
     * 转换状态
     *
     * @param i 状态值
     */
    private void setReviewStatus(int i) {
        // Maps a review state to the screen: 1 shows the pass/reject layout, 2 only the failed
        // button, 3 only the submit-to-public button, 4 hides all three; any other value leaves
        // the views unchanged. getData picks the state from the server, and the pass and reject
        // requests set 3 or 2 directly after success, without reloading.
        switch (i) {
            case 1: //审核中
                ll_review.setVisibility(View.VISIBLE);
                btn_review_no.setVisibility(View.GONE);
                btn_review_yes.setVisibility(View.GONE);
                break;
            case 2://审核失败
                ll_review.setVisibility(View.GONE);
                btn_review_no.setVisibility(View.VISIBLE);
                btn_review_yes.setVisibility(View.GONE);
                break;
            case 3://医院审核完成
                ll_review.setVisibility(View.GONE);
                btn_review_no.setVisibility(View.GONE);
                btn_review_yes.setVisibility(View.VISIBLE);
                break;
            case 4://已提交专家审核
                ll_review.setVisibility(View.GONE);
                btn_review_no.setVisibility(View.GONE);
                btn_review_yes.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Loads the course detail; a successful response decides the origin label, the title, the
        // review state and the page content, while a failure only dismisses the loader and shows a
        // toast.
        showLoading2("正在获取数据...");
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtil.sendPostRequest(this, REQUEST_GET_COURSE_DETAIL, map, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    dismissProgressDialog();
                    // A body that cannot be turned into the value object ends the callback here,
                    // leaving the views unfilled.
                    results = result.toObject(GuidanceItemVersionHaveCheckFlagVO.class);
                    if (results == null) {
                        return;
                    }
                    isShowSubmitPublic = results.getShowSubmitPublic();
                    hosName = results.getHosname();
                    // With no origin hospital the label turns INVISIBLE rather than GONE, so it
                    // still keeps its space in the layout.
                    if (BaseUtil.isEmpty(hosName)){
                        tv_hosName.setVisibility(View.INVISIBLE);
                    }else{
                        tv_hosName.setVisibility(View.VISIBLE);
                        tv_hosName.setText("课程原创于"+hosName);
                    }

                    Log.e("课程评审","获取数据======isShowSubmitPublic:"+isShowSubmitPublic+"=======tv_hosName:"+hosName);
                    //填充数据
                    if (results != null && !results.equals("")) {
                        listData = results.getItemDateList();
                        classId = String.valueOf(results.getClassId());
                        tv_courseTitle.setText(results.getTitle());
                        //审核状态
                        String hospitalReviewStatus = results.getHospitalReview();
                        String expertReviewStatus = results.getExpertReview();
                        //状态：PASSED 成功，PENDING 审核中，FAILED 审核失败
                        if (hospitalReviewStatus.equals("PENDING")) {
                            setReviewStatus(1);
                        } else if (hospitalReviewStatus.equals("FAILED")) {
                            setReviewStatus(2);
                        } else if (hospitalReviewStatus.equals("PASSED")) {
                            //尚未提交专家审核时显示提交按钮
                            if ("NO_SUBMIT".equals(expertReviewStatus)){
                                setReviewStatus(3);
                            }else{
                                setReviewStatus(4);
                            }
                        }
                        //解析动态数据
                        if (listData.size() > 0) {
                            initWebView();
                        }

                    }
                } else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }


    /**
     * 填入数据
     */
    private void initWebView() {
        // Wraps the first item's HTML in a fixed page whose styles cap element width to the screen
        // and break long words, then runs it through decorateHtml to add the scripts before
        // loading.
        StringBuilder content = new StringBuilder();
        // 1. HTML头部及样式
        content.append("<!DOCTYPE html><html><head lang='en'><meta charset='UTF-8'><title></title><style>body{width:100%;}*{max-width:100%!important;margin:0;padding:0;box-sizing:border-box!important;word-wrap:break-word!important;word-break:break-all}.guidance-class-item_subject_detail{margin:0 20px 15px}p{clear:both;padding:0;margin:0;min-height:1em;white-space:normal}img,video{max-width:100%!important;height:auto!important}blockquote{margin:0;padding-left:10px;border-left:3px solid #dbdbdb}ol,ul,dl{*margin-right:0;padding:0 0 0 30px}hr{border:0;border-top:1px solid "+"#ccc}td, th{word-wrap: break-word;word-break: break-all;border: 1px solid #DDD;}</style></head><body>");
        // 2. 布局层
        content.append("<div class='guidance-class-item_subject_detail' style='position:relative;'>");
        // 3. 内容
        content.append(listData.get(0).getContent());
        // 4. 关闭标签
        content.append("</div></body></html>");
        // 5. 预处理
        content = decorateHtml(content);
        // The page is passed as a string with a null base URL and a null history URL, so relative
        // links in the content have no base to resolve against.
        wv_courseDetail.loadDataWithBaseURL(null, String.valueOf(content), "text/html", "UTF-8", null); // 填入内容，再设置下解决中文乱码问题
    }

    // 网页预处理
    private StringBuilder decorateHtml(StringBuilder content) {
        // Splits the page at the first "</head>" and inserts four asset scripts there, with the
        // saved scroll offset for this key put into the coordinate script's ${offsetTop}
        // placeholder; e.g. a cached entry for this key with value "350" yields 350, and with no
        // entry the offset is "0". The content must contain "</head>", otherwise indexOf returns
        // -1 and substring throws; a null input gives an empty builder.
        StringBuilder result;
        if (content != null) {
            /** 1. 写入坐标 **/
            String topOffset = "0";
            List<KeyValueVO> coordinateList = CacheUtil.getCourseDetailCoordinatesInWeb();
            if (!BaseUtil.isEmpty(coordinateList))
                for (KeyValueVO keyValue : coordinateList) {
                    // The first cached entry whose key equals this screen's key wins.
                    if (keyValue.getKey().equals(key)) {
                        topOffset = keyValue.getValue();
                        break;
                    }
                }
            // 2. 在</head>前插入脚本
            String pre = content.toString().substring(0, content.toString().indexOf("</head>"));
            // Scripts are inserted in this order, jQuery first, so they run in that order.
            String insert = getJSFromAssets("jquery-2.1.4.min.js")
                    + getJSFromAssets("coordinate-remember.min.js").replace("${offsetTop}", topOffset)
                    + getJSFromAssets("call-video.min.js")
                    + getJSFromAssets("call-tel.min.js");
            String post = content.toString().substring(content.toString().indexOf("</head>"));
            result = new StringBuilder(pre.concat(insert).concat(post));
        } else {
            result = new StringBuilder();
        }
        return result;
    }

    // 从 assets 读取.js文件
    private String getJSFromAssets(String jsFile) {
        // Reads an asset file and wraps its text in a script tag; an IOException is only logged,
        // and the finally block returns whatever result holds at that point.
        String result = "";
        try {
            try {
                result = "<script type='text/javascript'>";
                InputStream in = getAssets().open(jsFile);
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line = "";
                String content = "";
                // Lines are joined with no separator, so the file's newlines are dropped.
                while ((line = br.readLine()) != null) {
                    content = content + line;
                }
                br.close();
                result += content + "</script>";
            } catch (IOException e) {
                LogUtils.e(e);
            }
        } finally {
            return result;
        }
    }

    /**
     * 拒绝医院审核
     */
    private void showReviewDialog() {
        // The reject reason must be non-empty and at most 50 characters: 51 keeps the dialog open
        // with a warning, while 1 to 50 closes it and passes the reason to requestReviewNo.
        dialog = new CustomDialog(this);
        dialog.setNegative("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositive("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.getEditTextContent().equals("")||dialog.getEditTextContent()==null){
                    showToast("请填写拒绝理由");
                }else{
                   if (dialog.getEditTextContent().length()>50){
                       showToast("请不要超过50字");
                   }else{
                       dialog.dismiss();
                       requestReviewNo(dialog.getEditTextContent());
                   }
                }
            }
        });
        dialog.show();
    }

    /**
     * 提交医院审核不通过
     */
    private void requestReviewNo(String content) {
        // Posts hospitalReview FAILED with the reason and the current user's account id; on
        // success the screen switches to state 2 without reloading.
        showLoading2("正在提交数据...");
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("classId", classId);
        map.put("hospitalReview", "FAILED");
        // The account id comes from the cached user info, so a logged-in user is assumed.
        map.put("accountId", String.valueOf(CacheUtil.getUserInfo().getId()));
        map.put("refuseReason", content);//拒绝理由
        HttpUtil.sendPostRequest(this, REQUEST_REVIEW_NO, map, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    dismissProgressDialog();
                    setReviewStatus(2);
                } else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * 提交公共评审平台
     */
    private void requestReviewToPublic() {
        //1.输入课程价格=》调用设置所给价格的接口，再调用下面的提交所给价格平台提交
        showLoading2("正在提交到公共平台...");
        // Marks the course for expert review by sending expertReview EXPERT; on success the screen
        // closes through finish, which skips onBackPressed, so the position result is not set on
        // this path.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("classId", classId);
        map.put("expertReview", "EXPERT");
        map.put("accountId", String.valueOf(CacheUtil.getUserInfo().getId()));
        HttpUtil.sendPostRequest(this, REQUEST_TO_PUBLIC_PLAT, map, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    dismissProgressDialog();
                    showToast("提交成功");
                    finish();
                } else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }
    /**
     * 提交医院审核合格
     */
    private void requestReviewYes() {
        // Posts hospitalReview PASSED; on success the screen moves to state 3, so the
        // submit-to-public button appears without a reload.
        showLoading2("正在提交数据...");
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("classId", classId);
        map.put("hospitalReview", "PASSED");
        map.put("accountId", String.valueOf(CacheUtil.getUserInfo().getId()));
        HttpUtil.sendPostRequest(this, REQUEST_REVIEW_YES, map, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    dismissProgressDialog();
                    setReviewStatus(3);
                } else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scroll entry in CURRENT_KV is shared by all pages that use the bridge, so it is
        // saved only when its key matches this screen's key.
        if (wv_courseDetail != null)
            wv_courseDetail.destroy();
        // 记住网页的滚动位置：coordinate-remember 脚本经 receiveTopInJava 报给 CURRENT_KV
        if (key.equals(WebViewUtil.CURRENT_KV.getKey()))
            CacheUtil.saveCourseDetailCoordinatesInWeb(WebViewUtil.CURRENT_KV);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with a list position, it is handed back with RESULT_OK before
        // closing; otherwise back behaves normally.
        if (position >= 0) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else
            super.onBackPressed();
    }
}
