/*
 * Wraps the "content" HTML between WebViewUtil's head and tail strings and renders it in a
 * WebView. When it was opened with a "position" of 0 or more, back returns RESULT_OK carrying that
 * position so the opener can find the row.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 消息详情：显示消息的 HTML 内容；返回时把列表中的位置交还给打开它的界面
 */
public class MsgDetailActivity extends BaseActivity {

    private WebView webView;
    private int position;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_detail);
        Bundle bundle = getBundle();
        // -1 means no position was given: back then behaves normally and returns no result.
        position = bundle.getInt("position", -1);
        setTitle(bundle.getString("title", "消息详情"));
        String content = bundle.getString("content", "");

        webView = (WebView) findViewById(R.id.web_view);
        WebViewUtil.initWebSetting(webView);
        webView.setWebViewClient(WebViewUtil.getWebViewClicent(this));
        // The HTML is loaded from a string with a null base URL, and the empty-string default
        // gives a page with only the head and tail.
        webView.loadDataWithBaseURL(null, WebViewUtil.WEBWIEW_HEAD_STRING + content + WebViewUtil.WEBWIEW_TAIL_STRING,
                "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        if (position >= 0) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity so it does not keep running after the
        // screen closes.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
