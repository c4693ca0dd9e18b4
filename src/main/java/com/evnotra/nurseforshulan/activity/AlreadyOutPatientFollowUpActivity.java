/*
 * Opens the follow-up record URL from the launch bundle in a WebView. When a phone number was
 * passed, the title bar's right text becomes a button that opens the dialer with that number. A
 * missing URL shows a toast and leaves the page blank. The WebView is destroyed together with the
 * activity.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 随访详情：显示随访记录网页，右上角可拨打患者的随访电话
 */
public class AlreadyOutPatientFollowUpActivity extends BaseActivity {

    private WebView webView;
    private String phone;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_already_out_patient_follow_up);
        Bundle bundle = getBundle();
        phone = bundle.getString("phone", "");
        String webUrl = bundle.getString("webUrl", "");
        setTitle(bundle.getString("title", "随访"));

        webView = (WebView) findViewById(R.id.web_view);
        WebViewUtil.initWebSetting(webView);
        webView.setWebViewClient(WebViewUtil.getWebViewClicent(this));

        // With no phone, the title bar's right side is left untouched.
        if (!BaseUtil.isEmpty(phone)) {
            setRightViewGone();
            setRightText("拨打电话");
            setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills in the dialer and the user still places the call, so
                    // no call permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            });
        }

        if (BaseUtil.isEmpty(webUrl)) {
            showToast("暂无随访详情");
            return;
        }
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
