// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): creates the IWXAPI.
// Written for this project from its callers; not the library's code. There is no WeChat app
// here, so no payment is ever made: registerApp and sendReq answer false (nothing was sent, so
// nothing is paid), and the only answer handleIntent can pass on is one that the caller (a test)
// put into the intent itself, under EXTRA_COMMAND_TYPE (5 for a payment) and EXTRA_ERR_CODE
// (default -1, unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    public static final String EXTRA_COMMAND_TYPE = "wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "wxapi_err_code";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != PayResp.TYPE) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
