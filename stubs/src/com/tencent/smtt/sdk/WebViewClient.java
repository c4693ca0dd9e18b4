// Stand-in for the Tencent X5 (TBS) web view: page-load callbacks, fed by the platform
// android.webkit.WebViewClient that com.tencent.smtt.sdk.WebView installs.
// Written for this project from its callers; not the library's code.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    /** Return true when the app handled the link itself; false lets the view load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** By default a page with a certificate error is not loaded. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
