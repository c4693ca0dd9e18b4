/*
 * Loads every link inside the same WebView, and closes the host screen's progress dialog when a
 * page finishes loading.
 */
package com.evnotra.nurseforshulan.utils.webview;

import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 链接在当前 WebView 中打开；页面加载完成后关闭所在界面的加载框
 */
public class MyWebViewClient extends WebViewClient {

    /**
     * Null when built with the no-argument constructor.
     */
    private BaseActivity activity;

    public MyWebViewClient() {
    }

    public MyWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // true tells the WebView the URL is handled here, since it was loaded above.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Guard for the no-argument constructor, where no dialog is closed.
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }
}
