/*
 * Receives results delivered through the WeChat SDK and shows a payment result dialog. onCreate
 * builds the API object and hands it the launching intent, and onNewIntent does the same for an
 * intent sent to a running instance. The SDK then calls back onReq or onResp. onResp maps the
 * error code to a message and, only for responses of type 5, shows a dialog whose two buttons both
 * dismiss it and close the activity.
 */
package com.evnotra.nurseforshulan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	

	private IWXAPI msgApi;
	/**
	 * Replaced on each response of type 5; the button handlers read this field when clicked.
	 */
	private AlertDialog mDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent first, so that getIntent() on the next line returns it rather than
		// the intent that started the activity.
		setIntent(intent);
        msgApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests are only logged; nothing is shown and the activity stays open.
		Log.e("WXPayEntryActivity", "onPayFinish, errCode ==-==onReq ");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		String msg="";

		// Codes other than 0, -1 and -2 leave msg empty, so the dialog shows a blank message.
		if(resp.errCode == 0){
			msg = "支付成功";
		}else if(resp.errCode == -1){
            msg = "支付失败";
		}else if(resp.errCode == -2){
            msg = "已取消支付";
		}

        // Responses of any other type are only logged, and the activity stays open without a
        // dialog.
        if( resp.getType() == 5 ) {
            // 使用Dialog提示支付结果信息
            mDialog=new AlertDialog(this).setDisplayMsg("支付结果", msg,false);
            mDialog.show();
            mDialog.setNegative("取消" ,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    WXPayEntryActivity.this.finish();
                }
            });
            mDialog.setPositive("确定" ,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    WXPayEntryActivity.this.finish();
                }
            });
        }

	}	
}
