// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the app's handle on WeChat.
// Written for this project from its callers; not the library's code.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Registers the app id with WeChat; false when WeChat is not there to register with. */
    boolean registerApp(String appId);

    /** Hands a request (such as a PayReq) to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /**
     * Passes a payment answer carried by the intent to the handler. Returns false, and calls
     * nothing, when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
