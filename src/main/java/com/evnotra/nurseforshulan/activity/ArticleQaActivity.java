/*
 * Shows an article's Q&A page in a Tencent smtt WebView, loading a URL that carries app version,
 * hospital, user, device and session values plus a page number and scroll offset to resume from.
 * setUpUI reads title, date and id from the extras, then getState resets the position to page 1
 * and offset 0, and setWebURL prefers a cached position saved for this article id. The page's
 * script reports positions through saveState over the "dealJsListner" bridge, and the latest
 * report is kept in webviewAnchorageVO and written to the cache in onDestroy. A title-bar image
 * cycles the text size among three saved levels, and links clicked in the page open in
 * WebViewActivity.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MenuArticleQaVO;
import com.evnotra.nurseforshulan.vo.WebviewAnchorageVO;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章应知应会界面
 */
public class ArticleQaActivity extends BaseActivity {
    private WebView webView;
    private TextView tvTitle, tvUpdateTime;

    private String title, date;
    private long id;
    private ImageView ivRightTextSize;

    private int urlPageNum; //网页加载的页数
    private int urlScroll; //滚动的scroll值
    /**
     * Holds the last position the page reported; its id stays null until saveState runs, and
     * onDestroy checks that before caching.
     */
    WebviewAnchorageVO webviewAnchorageVO = new WebviewAnchorageVO();
    private List<MenuArticleQaVO> listQa = new ArrayList<>();
    private int pagesize;
    private int page;
    private String html;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_article_qa, null);
        setContentView(view);

        initViews();
        // Must come after initViews, because setTextSize writes to webView's settings and to the
        // right image view.
        initTextSize();
        setTitle("应知应会");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            date = bundle.getString("date");
            id = bundle.getLong("id");

            tvTitle.setText(title);
            tvUpdateTime.setText(date);
        }

        pagesize = Integer.MAX_VALUE;
        page = 1;
        // Resets the position and then loads the page, so the URL is built only after id has been
        // read from the extras.
        getState();
    }

    public void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUpdateTime = (TextView) findViewById(R.id.tv_update_time);

        setWebViewSettings();
    }

    private void setWebViewSettings() {
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);// 是否显示垂直滚动条
        webView.setHorizontalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", url);
                TransitionUtil.startActivity(ArticleQaActivity.this, WebViewActivity.class, bundle);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error aborts the load instead of proceeding.
                sslErrorHandler.cancel();
            }
        });

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the log under tag "test"; returning true marks the
                // message as handled.
                Log.d("test", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                // The alert's message text (s1) is shown as a short toast instead of a dialog.
                Toast.makeText(ArticleQaActivity.this, s1, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Exposes this activity to page script under the name "dealJsListner"; saveState is the
        // method marked for the page to call.
        webView.addJavascriptInterface(this, "dealJsListner");

        // These two setters exist from API 16 on, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
    }

    public void initTextSize() {
        setRightTextGone();
        ivRightTextSize = getRightImageView();
        setRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int textSizeType = CacheUtil.getArticleTextSize();
                // Cycles 0 to 1 to 2 and back; for example a cached 2 gives (2 + 1) % 3 = 0, which
                // is NORMAL.
                textSizeType = (textSizeType + 1) % 3;
                setTextSize(textSizeType);
            }
        });

        // Applies the stored level at startup, so the icon and the page text match the saved
        // choice.
        setTextSize(CacheUtil.getArticleTextSize());
    }

    public void setWebURL() {
        String url = "";
        String prefix = "";
        // When the configured web prefix is blank, prefix stays empty and the URL starts with the
        // relative path "/yzyh.html".
        if (!BaseUtil.isEmpty(HomeMainActivityNew.WEB_URL.getWeb())) {
            prefix = HomeMainActivityNew.WEB_URL.getWeb();
        }

        //如果当前文章url已经记录过jsbridge给的坐标信息，则url使用已经记录的值
        List<WebviewAnchorageVO> list = CacheUtil.getLearnedCoordinatesInScroll();
        // Scans the cached positions for an entry whose id equals this article's id; if several
        // match, the URL from the last match wins.
        if (!BaseUtil.isEmpty(list)) {
            boolean isHasId=false;
            for (WebviewAnchorageVO vo : list) {
                if (vo.getId().equals(String.valueOf(id))) {
                    //url算法：动态链接+ "/yzyh.html?ver=2.0&v1=" + 当前版本号 + "&format=json&hospitalId=" + hospitalId+ "&uid=" + userId + "&device_no=" + 设备号
                    // + "&id=" + id + "&pagesize=500&page=1&api=article.qa"+ "&setPage=" + 记录的pageNum+ "&scrollT=" + 记录的scrollT+ "&session=" + session
                    url = prefix + "/yzyh.html?ver=2.0" + "&v1=" + CommonUtil.getVersionName(this) + "&format=json" + "&hospitalId="
                            + CacheUtil.getHospitalId() + "&uid=" + CacheUtil.getUserId() + "&device_no=" + CommonUtil.getDeviceId(this)
                            + "&id=" + id + "&pagesize=500" + "&page=1" + "&api=article.qa" + "&setPage=" + vo.getPageNum()
                            + "&scrollT=" + vo.getUrlScroll() + "&session=" + CacheUtil.getYgySession();
                    isHasId=true;
                }
            }
            // With no match, the URL falls back to urlPageNum and urlScroll, which getState has
            // just set to 1 and 0.
            if(!isHasId){
                url = prefix + "/yzyh.html?ver=2.0" + "&v1=" + CommonUtil.getVersionName(this) + "&format=json" + "&hospitalId="
                + CacheUtil.getHospitalId() + "&uid=" + CacheUtil.getUserId() + "&device_no=" + CommonUtil.getDeviceId(this)
                + "&id=" + id + "&pagesize=500" + "&page=1" + "&api=article.qa" + "&setPage=" + urlPageNum
                + "&scrollT=" + urlScroll + "&session=" + CacheUtil.getYgySession();
            }
        } else {
            //如果没有存过坐标值，就使用默认的urlPageNum和urlScroll这两个变量中的值，默认为getState()方法中设置的值
            url = prefix + "/yzyh.html?ver=2.0" + "&v1=" + CommonUtil.getVersionName(this) + "&format=json" + "&hospitalId=" + CacheUtil.getHospitalId()
                    + "&uid=" + CacheUtil.getUserId() + "&device_no=" + CommonUtil.getDeviceId(this) + "&id=" + id
                    + "&pagesize=500" + "&page=1" + "&api=article.qa" + "&setPage=" + urlPageNum + "&scrollT=" + urlScroll
                    + "&session=" + CacheUtil.getYgySession();
        }
        LogUtils.e(url);
        // The URL always asks for pagesize 500 and page 1; only setPage and scrollT carry the
        // resume position.
        webView.loadUrl(url);
    }

    /**
     * js里调用此方法时会被回调
     * 记录用户浏览的位置
     *
     * @param pageNum 分页  setPage
     * @param scroll  滚动
     */
    @JavascriptInterface
    public void saveState(String pageNum, String scroll) {

        LogUtils.e("更新最新位置：页数：" + pageNum + "scroll:" + scroll);
        //pageNum分页
        //scroll滚动
        urlPageNum = Integer.parseInt(pageNum);
        urlScroll = Integer.parseInt(scroll);
        webviewAnchorageVO.setPageNum(urlPageNum);
        webviewAnchorageVO.setUrlScroll(urlScroll);
        // Setting the id marks the VO as holding a real position, which onDestroy requires before
        // it caches anything.
        webviewAnchorageVO.setId(String.valueOf(id));//当前文章id
    }

    /**
     * 默认从第一页，上边线开始
     */
    public void getState() {
        // Defaults to the first page at the top edge; setWebURL may still replace these with a
        // cached position for this id.
        urlPageNum = 1;
        urlScroll = 0;
        setWebURL();
    }

    /**
     * A type outside 0–2, such as a bad cached value, is drawn as NORMAL and saved back as 0, so
     * the cache corrects itself.
     */
    private void setTextSize(int type) {
        switch (type) {
            case 0:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
                webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;

            case 1:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_1));
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                break;

            case 2:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_2));
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                break;

            default:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
                webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                type = 0;
                break;
        }
        // Saving on every change makes the next tap cycle from the level just shown.
        CacheUtil.saveArticleTextSize(type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出前缓存用户浏览位置
        if (webviewAnchorageVO.getId() != null)
            CacheUtil.saveLearnedCoordinatesInScroll(webviewAnchorageVO);
        if (webView != null) {
            // Hides the WebView before destroying it, so it is no longer drawn while being torn
            // down.
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }
}
