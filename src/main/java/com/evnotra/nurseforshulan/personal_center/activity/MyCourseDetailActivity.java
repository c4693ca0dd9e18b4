/*
 * Loads one course by the id from the launching Intent and renders its first content item in a
 * Tencent SDK WebView. setUpUI reads the id and calls initView, which configures the WebView and
 * then starts getData. On a successful response getData fills the hospital line and the title, and
 * it calls initWebView only when the item list has entries. initWebView wraps the first item's
 * HTML in a styled page shell. decorateHtml then inlines three asset scripts before </head>, each
 * read by getJSFromAssets, and the result is loaded into the WebView.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceItemVersion;
import com.evnotra.nurseforshulan.vo.GuidanceItemVersionHaveCheckFlagVO;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情
 */

public class MyCourseDetailActivity extends BaseActivity {
    private View view;
    private TextView tvHosName;
    private WebView wv_courseDetail;
    /**
     * Course id sent to the detail endpoint; it is read from the "id" extra, with a fixed fallback
     * when that extra is absent.
     */
    private Long id;
    private String REQUEST_GET_COURSE_DETAIL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/itemVersion/haveClassInfo/list";
    private GuidanceItemVersionHaveCheckFlagVO results;
    /**
     * Item versions of the course; initWebView renders only index 0.
     */
    private List<GuidanceItemVersion> listData;

    @Override
    public void setUpUI(Bundle arg0) {
        view = LayoutInflater.from(this).inflate(R.layout.activity_course_review, null);
        id = getIntent().getLongExtra("id", 123424656L);
        setContentView(view);
        setTitle("课程评审");
        initView();
    }

    /**
     * 初始化主界面
     */
    private void initView() {
        tvHosName = (TextView) findViewById(R.id.tv_hosName);
        wv_courseDetail = (WebView) findViewById(R.id.wv_courseDetail);
        wv_courseDetail.setWebChromeClient(new WebChromeClient());
        WebSettings mWebSettings = wv_courseDetail.getSettings();
        // JavaScript and DOM storage are enabled because the page built by initWebView embeds
        // jQuery and two more scripts inline.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setAppCacheEnabled(true);
        // The request starts only after the WebView is configured, so initWebView can load
        // straight into a ready view.
        getData();
    }


    /**
     * 获取网络数据
     */
    private void getData() {
        showLoading("");
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("id", String.valueOf(id));
        HttpUtil.sendPostRequest(this, REQUEST_GET_COURSE_DETAIL, stringMap, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                // The loading dialog is dismissed on both the success and the error branch, with
                // the server's error message shown as a toast in the latter.
                if (result.isSuccess()) {
                    dismissProgressDialog();
                    results = result.toObject(GuidanceItemVersionHaveCheckFlagVO.class);
                    if (results != null && !results.equals("")) {
                        // A non-empty hospital name is shown as "课程原创于" plus the name; otherwise
                        // the TextView is removed from the layout with GONE.
                        if (!BaseUtil.isEmpty(results.getHosname())) {
                            tvHosName.setText("课程原创于" + results.getHosname());
                        } else {
                            tvHosName.setVisibility(View.GONE);
                        }
                        listData = results.getItemDateList();
                        // Replaces the initial "课程评审" title with the course name from the
                        // response.
                        MyCourseDetailActivity.this.setTitle(results.getClassName());
                        // With no items nothing is loaded, and the WebView stays blank.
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

    private void initWebView() {
        // Page shell whose CSS forces body content, images, videos and tables to fit the screen
        // width and wrap long words. It ends with an open div that the item HTML is written into.
        String content = "<!DOCTYPE html><html><head lang='en'><meta charset='UTF-8'><title></title><style>body{width:100%;}*{max-width:100%!important;margin:0;padding:0;box-sizing:border-box!important;word-wrap:break-word!important;word-break:break-all}.guidance-class-item_subject_detail{margin:0 20px 15px}p{clear:both;padding:0;margin:0;min-height:1em;white-space:normal}img,video{max-width:100%!important;height:auto!important}blockquote{margin:0;padding-left:10px;border-left:3px solid #dbdbdb}ol,ul,dl{*margin-right:0;padding:0 0 0 30px}hr{border:0;border-top:1px solid #ccc}td, th{word-wrap: break-word;word-break: break-all;border: 1px solid #DDD;}</style></head><body><div class='guidance-class-item_subject_detail' style='position:relative;'>";

        StringBuilder htmlSBuilder = new StringBuilder();
        htmlSBuilder.append(content);
        htmlSBuilder.append(listData.get(0).getContent());
        // Closes the wrapper div and the document after the single item's content.
        htmlSBuilder.append("</div>" + "</body></html>");
        // Must run on the finished string, because decorateHtml splits it at the first "</head>"
        // in the shell.
        htmlSBuilder = decorateHtml(htmlSBuilder);
        // Page scripts reach the Java bridge under the name "dealJsListner".
        wv_courseDetail.addJavascriptInterface(WebViewUtil.getJavaScriptInterface(this, null, null), "dealJsListner");  //添加可支持Js脚本
        wv_courseDetail.setWebViewClient(WebViewUtil.getWebViewClicent());
        // Loaded with a null base URL as UTF-8 HTML, so the scripts come only from the inlined
        // asset text.
        wv_courseDetail.loadDataWithBaseURL(null, String.valueOf(htmlSBuilder), "text/html", "UTF-8", null);
    }

    /**
     * 加载Js补齐网页内容
     *
     * @param htmlBuilder 原来网页内容
     * @return 修饰后网页内容
     */
    private StringBuilder decorateHtml(StringBuilder htmlBuilder) {
        StringBuilder decorateHtmlBuilder;
        if (htmlBuilder != null) {
            String htmlString = htmlBuilder.toString();
            // The shell from initWebView always contains "</head>". Input without it gives -1
            // here, and substring then throws StringIndexOutOfBoundsException.
            int headEndIndex = htmlString.indexOf("</head>");
            String firstHalf = htmlString.substring(0, headEndIndex);
            //====================== js 部分 ========================================
            String jsString = getJSFromAssets("jquery-2.1.4.min.js")
                    + getJSFromAssets("call-video.min.js")
                    + getJSFromAssets("call-tel.min.js");
            //====================== second 部分 ========================================
            String secondHalf = htmlString.substring(headEndIndex);
            //====================== result ========================================
            decorateHtmlBuilder = new StringBuilder(firstHalf + jsString + secondHalf);
        } else {
            // A null builder yields an empty page rather than an exception.
            decorateHtmlBuilder = new StringBuilder();
        }
        return decorateHtmlBuilder;
    }

    /**
     * 获取Js文件内容
     *
     * @param jsName js文件名称
     * @return js完整信息
     */
    private String getJSFromAssets(String jsName) {
        String jsAll = "";
        try {
            //JS脚本开始标签
            jsAll = "<script type='text/javascript'>";
            //从assets目录下读取J文件的内容
            InputStream in = getAssets().open(jsName);
            // The reader uses the platform default charset to decode the asset bytes.
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            String Result = "";
            //逐行读取
            try {
                // readLine strips line breaks, so lines are joined with no separator; for example,
                // "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null) {
                    Result += line;
                }
            } finally {
                // Closing the BufferedReader also closes the wrapped reader and the asset stream,
                // even when reading fails.
                reader.close();
            }
            jsAll += Result + "</script>";                  //添加标签结束
        } catch (IOException e) {
            // After logging, the method returns only the opening script tag assigned above, with
            // no body and no closing tag.
            LogUtils.e(e);
        } catch (Throwable e) {
            // other failures are ignored and the partial script is returned
        }
        return jsAll;
    }

}
