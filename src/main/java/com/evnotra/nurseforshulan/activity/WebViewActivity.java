/*
 * Loads "webUrl" into a WebView set up by WebViewUtil, with a JavaScript interface under
 * WebViewUtil.JS_INTERFACE_ALIAS. The title comes from the bundle, or from the page when none is
 * passed. An empty URL shows a toast and leaves the page blank, and back walks the page history
 * first only when goBackEnable is set.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 通用网页：打开 webUrl；goBackEnable（默认 true）时返回键先在网页历史中后退
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private boolean goBackEnable;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getBundle();
        String webUrl = bundle.getString("webUrl", "");
        // Kept final so the chrome client below can see whether a title was passed.
        final String title = bundle.getString("title", "");
        goBackEnable = bundle.getBoolean("goBackEnable", true);
        setTitle(title);

        webView = (WebView) findViewById(R.id.web_view);
        WebViewUtil.initWebSetting(webView);
        // The interface is registered before any URL loads so scripts on the first page can reach
        // it.
        webView.addJavascriptInterface(WebViewUtil.getJavaScriptInterface(this, null, null), WebViewUtil.JS_INTERFACE_ALIAS);
        webView.setWebViewClient(WebViewUtil.getWebViewClicent(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 未传标题时使用网页自身的标题
                if (BaseUtil.isEmpty(title) && pageTitle != null) {
                    setTitle(pageTitle);
                }
            }
        });
        // This check comes after the WebView is set up, so an empty URL still leaves a working,
        // blank view with back handling.
        if (BaseUtil.isEmpty(webUrl)) {
            showToast("网页地址为空");
            return;
        }
        webView.loadUrl(webUrl);
    }

    @Override
    public void onBackPressed() {
        // With goBackEnable false, or no history left, back closes the screen at once.
        if (goBackEnable && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity so it does not go on running after the
        // screen closes.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
