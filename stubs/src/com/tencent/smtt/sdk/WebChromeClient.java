// Stand-in for the Tencent X5 (TBS) web view: browser-UI callbacks, fed by the platform
// android.webkit.WebChromeClient that com.tencent.smtt.sdk.WebView installs.
// Written for this project from its callers; not the library's code.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /** Return true when the message was handled; false leaves it to the platform's logging. */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Return true when the app shows the alert itself; false lets the platform show its dialog. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
