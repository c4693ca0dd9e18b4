/*
 * Lets the user buy a number of 天使钻 and shows the current balance. A tap reads and checks the
 * count and posts a recharge order. The server's reply is turned into a WeChat PayReq. The order's
 * rechargeNumber is kept in pendingRechargeNumber only when WeChat accepts the request. Each
 * onResume first asks the server about that pending order, then reloads the balance, so the check
 * runs when the user comes back from WeChat.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WeiChatResponseVO;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买天使钻：向服务器下充值单，再通过微信支付付款。
 * 付款结果由微信回调 WXPayEntryActivity 显示；回到本页时向服务器查询该充值单是否已到账，
 * 只有服务器确认支付成功才算充值成功。
 */
public class IconRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Full request URLs, built once per instance from the shared HTTP prefix.
     */
    private String GET_MY_GOLD_COUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/count";
    private String CREATE_WEIXIN_RECHARGE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/recharge/weixin";
    private String GET_RECHARGE_RESULT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/recharge/result";

    private TextView tvCoinNumber;
    private EditText etAmount;
    private Button btnWeixinPay;

    /**
     * 已发起、尚未查询结果的充值单号
     */
    private String pendingRechargeNumber;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_icon_recharge);
        setTitle("购买天使钻");
        tvCoinNumber = (TextView) findViewById(R.id.tv_coinNumber);
        etAmount = (EditText) findViewById(R.id.et_amount);
        btnWeixinPay = (Button) findViewById(R.id.btn_weixin_pay);
        btnWeixinPay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after setUpUI nothing is pending, so only the balance is loaded. The
        // field is set only after sendReq succeeds, so a payment that was never launched is never
        // checked.
        if (!BaseUtil.isEmpty(pendingRechargeNumber)) {
            checkRechargeResult(pendingRechargeNumber);
        }
        // This runs on every resume, including the first, so the balance is shown as soon as the
        // page opens.
        getGoldCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_weixin_pay) {
            // Whitespace is trimmed first, so " 12 " gives 12. Empty text, letters, decimals such
            // as "1.5" and numbers beyond the int range all throw and fall back to 0. A value such
            // as "-3" parses but fails the count <= 0 check. In every one of these cases the toast
            // is shown and no order is placed.
            String amount = etAmount.getText().toString().trim();
            int count = 0;
            try {
                count = Integer.parseInt(amount);
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count <= 0) {
                showToast("请输入要购买的天使钻数量");
                return;
            }
            createRecharge(count);
        }
    }

    private void getGoldCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(this, GET_MY_GOLD_COUNT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    // An empty data value is shown as "0".
                    tvCoinNumber.setText(BaseUtil.isEmpty(result.getData()) ? "0" : result.getData());
                }
            }
        });
    }

    /**
     * 下充值单，服务器返回微信支付所需的参数
     */
    private void createRecharge(int count) {
        // Every callback below closes this dialog before showing anything else.
        showLoading2("正在下单");
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("goldCount", String.valueOf(count));
        HttpUtil.sendPostRequest(this, CREATE_WEIXIN_RECHARGE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The reply's JSON object carries both the WeChat signing fields and the
                    // order's rechargeNumber.
                    payByWeixin(result.getAsJsonObject());
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void payByWeixin(JSONObject order) {
        PayReq req = new PayReq();
        // The lowercase keys are the field names of the server's reply. Each one is copied into
        // the matching PayReq field.
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.packageValue = order.getString("package");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.sign = order.getString("sign");

        // The app id comes from the server's reply and is registered before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
        api.registerApp(req.appId);
        // True only means the request was handed to WeChat, not that payment succeeded. The
        // outcome is confirmed later by checkRechargeResult.
        if (api.sendReq(req)) {
            pendingRechargeNumber = order.getString("rechargeNumber");
        } else {
            showToast("无法调起微信支付，本次未付款");
        }
    }

    /**
     * 向服务器确认充值单的支付结果
     */
    private void checkRechargeResult(final String rechargeNumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rechargeNumber", rechargeNumber);
        HttpUtil.sendPostRequest(this, GET_RECHARGE_RESULT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // The pending number is kept, so the check is retried on the next resume.
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                // A server-side error also keeps the pending number for another try on the next
                // resume.
                if (!result.isSuccess()) {
                    showToast(result.getErrMsg());
                    return;
                }
                // Once the server has answered, paid or not, the order is forgotten, so each order
                // is reported at most once.
                pendingRechargeNumber = null;
                WeiChatResponseVO vo = result.toObject(WeiChatResponseVO.class);
                // A null body or any result other than "SUCCESS" is reported as unpaid.
                if (vo != null && "SUCCESS".equals(vo.getResult())) {
                    showToast("充值成功");
                    // The balance is reloaded after confirmation, because the reload started in
                    // onResume may have read it before the credit.
                    getGoldCount();
                } else {
                    showToast("未支付，天使钻未到账");
                }
            }
        });
    }
}
