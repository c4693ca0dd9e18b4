/*
 * Shows the points mall in Tencent's web view. setUpUI tints the title bar with the passed
 * colours, keeps the title in step with the page title and loads url. Back moves through the page
 * history before leaving the screen, and onDestroy frees the web view.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 积分商城：在网页中打开服务器签好名的商城地址（url），标题栏使用传入的 navColor / titleColor
 */
public class CreditActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_credit);
        Bundle bundle = getBundle();
        String url = bundle.getString("url", "");
        String navColor = bundle.getString("navColor", "");
        String titleColor = bundle.getString("titleColor", "");
        setTitle("积分商城");
        // Each colour is applied only when one is given, so a missing value keeps the default
        // title bar style. The strings go to Color.parseColor, which expects a form such as
        // "#FF6600".
        if (!BaseUtil.isEmpty(navColor)) {
            getTitleView().setBackgroundColor(Color.parseColor(navColor));
        }
        if (!BaseUtil.isEmpty(titleColor)) {
            getTitleTV().setTextColor(Color.parseColor(titleColor));
        }

        webView = (WebView) findViewById(R.id.web_view);
        WebViewUtil.initWebSetting(webView);
        webView.setWebViewClient(WebViewUtil.getWebViewClicent(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!BaseUtil.isEmpty(title)) {
                    // Each page title replaces the fixed title as pages load, and an empty title
                    // keeps the previous one.
                    setTitle(title);
                }
            }
        });
        // Without a url nothing is loaded and only the toast appears. The web view is already set
        // up, so back and destroy still work.
        if (BaseUtil.isEmpty(url)) {
            showToast("商城地址为空");
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; e.g. after opening two mall pages, back returns to
        // the first page before the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The field is null only if setUpUI never got as far as finding the view.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
