/*
 * Shows one news article: setUpUI reads the article id from the launch bundle, and getData posts a
 * news.detail request and fills the title, date and publisher views from the reply. The article
 * body arrives as escaped HTML. getHtmlData wraps it in a page with a mobile viewport and CSS that
 * fits images to the screen, and decorateHtml puts three script files from the app's assets just
 * before the closing head tag. The page is then loaded into the Tencent X5 WebView that initViews
 * set up, whose client opens clicked links in the same view and closes the loading dialog when a
 * page finishes.
 */
package com.evnotra.nurseforshulan.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.FindNewsDetailVO;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 发现-新闻详情
 */
public class FindNewsDetailActivity extends BaseActivity {

    private Long id;
    private String title;
    private WebView wvContent;
    /**
     * Holds the last parsed response; the views are filled from it in the success callback.
     */
    private FindNewsDetailVO vo;
    private TextView tvTitle;
    private TextView tvUpDateTime;
    private TextView tvPublisher;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_find_news_detail, null);
        setContentView(view);
        initViews();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setTitle("发现");
        // Falls back to 0 when the bundle has no "id", and getData then sends "0" as the id.
        id = getBundle().getLong("id",0);
        getData();
    }

    public void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUpDateTime = (TextView) findViewById(R.id.tv_update_time);
        tvPublisher = (TextView) findViewById(R.id.tv_publisher);

        wvContent = (WebView) findViewById(R.id.wv_content);
        wvContent.setWebChromeClient(new WebChromeClient());
        wvContent.setScrollContainer(false);//设置页面不可滚动
        wvContent.setScrollbarFadingEnabled(false);
        wvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Page scripts can call the object from WebViewUtil under the global name dealJsListner.
        wvContent.addJavascriptInterface(WebViewUtil.getJavaScriptInterface(this, null, null), "dealJsListner");
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//在当前WebView中载入链接
                // The interface is removed before a link is followed, so pages reached from the
                // article run without dealJsListner. Returning true tells the WebView that the app
                // handled the URL itself.
                view.removeJavascriptInterface("dealJsListner");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {//页面加载完成
                // Closes the dialog from getData, and runs again after each link navigation
                // finishes.
                dismissProgressDialog();
                super.onPageFinished(webView, s);
            }
        });
        WebSettings webSettings = wvContent.getSettings();
        // 自适应屏幕的设置选项
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport with overview mode lays the page out at the width from the page's viewport
        // meta tag and starts zoomed out, so the content fits the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);//禁止缩放
        webSettings.setBuiltInZoomControls(false);//隐藏缩放按钮
        // JavaScript must be on for the injected jQuery and asset scripts to run.
        webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript
    }

    public void getData() {
        showLoading2("");
        Map<String,String> params = new HashMap<>();
        params.put("api","news.detail");
        params.put("id",String.valueOf(id));
        HttpUtil.sendPostRequest(FindNewsDetailActivity.this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                dismissProgressDialog();
                showToast(s);
            }

            @Override
            public void onSucceed(BaseResult response) {
                dismissProgressDialog();
                if (response.isSuccess()){
                    vo = response.toObject(FindNewsDetailVO.class);
                    tvTitle.setText(vo.getTitle());
                    tvUpDateTime.setText("日期："+DateUtil.formatDate(null,vo.getDate_update()));
                    tvPublisher.setText(vo.getPublisher());

                    // The server content has backslash-escaped quotes, so <img src=\"a.png\">
                    // becomes <img src="a.png"> and its attributes parse as HTML.
                    String html = vo.getContent().replace("\\\"","\"");
                    wvContent.loadDataWithBaseURL(null,getHtmlData(html), "text/html", "utf-8", null);

                }else {
                    dismissProgressDialog();
                    showToast(response.getErrMsg());
                }

            }
        });
    }

    /**
     * Builds a full HTML document around the article body. The viewport meta turns off user
     * scaling, the CSS limits img, iframe and video to the screen width, and the body paragraph
     * breaks long words anywhere so unbroken text cannot widen the page.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}iframe{max-width: 100%; width:auto; height:auto;}video{max-width: 100%; width:auto; height:auto;}a:link{color:#1A9188;}+</style>"
                + "</head>";

        String content = "<html>" + head + "<body><p style=\"word-break:break-all\">" + bodyHTML + "</p></body></html>";
        StringBuilder builder = new StringBuilder(content);

        return decorateHtml(builder).toString();
    }

    /**
     * Splits the page at the index of "</head>" and puts the scripts between the two halves.
     * getHtmlData always supplies a head, so the tag is found. A null builder gives an empty
     * string.
     */
    private StringBuilder decorateHtml(StringBuilder builder) {
        StringBuilder builder1;
        if (builder != null) {
            String content = builder.toString();
            int headIndex = content.indexOf("</head>");

            String score1 = content.substring(0, headIndex);
            // Scripts run in the order they appear, so jQuery comes first.
            String score2 = getJSFromAssets("jquery-2.1.4.min.js") +  getJSFromAssets("href-caller.min.js") + getJSFromAssets("call-video.min.js");
            String score3 = content.substring(headIndex);

            builder1 = new StringBuilder(score1 + score2 + score3);
        } else {
            builder1 = new StringBuilder("");
        }

        return builder1;
    }
    /**
     * Reads an asset file into an inline script element, joining its lines with no separator
     * between them. On an IOException the error is logged and the string built up to that point is
     * returned.
     */
    private String getJSFromAssets(String filename) {
        String js = "";
        try {
            js += "<script type='text/javascript'>";
            InputStream is = getAssets().open(filename);
            InputStreamReader streamReader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String jsContent = "";
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                jsContent += line;
            }
            js += jsContent + "</script>";
            is.close();
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            return js;
        }
    }
}
