/*
 * Shows the account's gold balance and opens the recharge screen from a button. setUpUI inflates
 * the layout once, shows the zero default and requests the balance. onResume requests it again, so
 * the figure is refreshed whenever the screen comes back to the foreground, for example after
 * returning from recharge.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

/**
 * 我的金币
 */
public class MyGoldCoinActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private TextView tv_coinNumber;
    private Button btn_buyCoin;
    private String GET_MY_GOLD_COUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/count";
    /**
     * Stored as a float and displayed through String.valueOf or concatenation, so 0 shows as "0.0"
     * and a response of "12" shows as "12.0".
     */
    private float coinNumber = 0;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        if (rootView == null) {
            // The null check keeps a second setUpUI call on the same instance from inflating the
            // layout again.
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_my_goldcoin, null);
        }
        setContentView(rootView);
        setTitle("天使钻账户");
        initView();
        initMyGoldCoin();
    }

    private void initView() {
        tv_coinNumber = (TextView) findViewById(R.id.tv_coinNumber);
        btn_buyCoin = (Button) findViewById(R.id.btn_buyCoin);
        tv_coinNumber.setText(String.valueOf(coinNumber));
        btn_buyCoin.setOnClickListener(this);
    }

    /**
     * 获取天使豆
     */
    private void initMyGoldCoin() {
        // Guava's ImmutableMap.of rejects null values, so a null user id throws
        // NullPointerException here instead of being sent.
        final Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(this, GET_MY_GOLD_COUNT, params, false , new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                Log.e("金币错误： ", String.valueOf(msg));
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    // Null data shows a plain "0" without a decimal point, unlike parsed values.
                    if (result.getData() == null) {//返回金豆数量可能为空
                        tv_coinNumber.setText("0");
                    } else {
                        // Float.parseFloat throws NumberFormatException if the data is not numeric
                        // text.
                        coinNumber = Float.parseFloat(result.getData());
                        tv_coinNumber.setText("" + coinNumber);
                    }

                } else {
                    // A business-level error is only logged, with no toast, and the label keeps
                    // its previous value.
                    Log.e("金币错误： ", result.getErrMsg());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buyCoin://购买天使豆
                // Each tap opens the recharge screen; the balance is requested again through
                // onResume when the user comes back.
                TransitionUtil.startActivity(this, IconRechargeActivity.class);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMyGoldCoin();//更新金币数目
    }
}
