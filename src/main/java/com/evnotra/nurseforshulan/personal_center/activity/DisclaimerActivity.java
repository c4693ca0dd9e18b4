/*
 * Shows a disclaimer fetched from the server: setUpUI inflates the layout and sets the title, then
 * getData posts hospitalId "0" with type DISCLAIMER and renders the returned HTML content into a
 * single TextView.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DisclaimerClassVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************
 * 作用:免责声明
 *****************************************************************/
public class DisclaimerActivity extends BaseActivity {

    private TextView tv_disclaimer;
    /**
     * Endpoint that returns the hospital note chosen by the hospitalId and type parameters.
     */
    private String GET_DISCLAIMER_CONTENT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/hospitalNote/getInfo";

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_disclaimer, null);
        setContentView(view);
        tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
        this.setTitle("免责声明");
        getData();

    }

    /**
     * The loader is dismissed before the result is checked, so it closes on every response path; a
     * server-side error only shows its message.
     */
    private void getData() {
        showLoading2("");
        Map<String,String> params =new HashMap<>();
        params.put("hospitalId","0");
        params.put("type","DISCLAIMER");
        HttpUtil.sendPostRequest(this, GET_DISCLAIMER_CONTENT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    DisclaimerClassVO vo = result.toObject(DisclaimerClassVO.class);
                    if (vo.getContent() != null) {
                        // Html.fromHtml turns the content's tags into styled text; when the
                        // content is null, the literal text "null" is shown instead.
                        tv_disclaimer.setText(Html.fromHtml(vo.getContent()));
                    } else
                        tv_disclaimer.setText("null");
                } else
                    showToast(result.getErrMsg());
            }
        });
    }
}
