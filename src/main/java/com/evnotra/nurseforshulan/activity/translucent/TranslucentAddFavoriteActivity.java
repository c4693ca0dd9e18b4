/*
 * Dialog-style screen with one name field. Cancel closes it with no result, while confirm trims
 * the name and posts it with the current user id to the add-favorite endpoint. It closes with
 * result 100 only on success; on a failure or a server rejection it stays open so the user can try
 * again.
 */
package com.evnotra.nurseforshulan.activity.translucent;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 半透明对话框：新建课程夹。创建成功后以结果码 100 返回，调用方据此刷新
 */
public class TranslucentAddFavoriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Endpoint for creating a course folder under the project request prefix.
     */
    private String ADD_FAVORITE = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurseClassFavrite/addFavrite";

    private EditText etFavoriteName;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_translucent_add_favorite);
        // The base title bar is hidden because the layout draws its own dialog.
        setTitleVisibility(View.GONE);
        etFavoriteName = (EditText) findViewById(R.id.et_favorite_name);
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_sure)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                // Trimming makes a name of only spaces count as empty.
                addFavorite(etFavoriteName.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void addFavorite(String name) {
        // The empty check runs before the loading dialog, so no request and no spinner appear for
        // a blank name.
        if (BaseUtil.isEmpty(name)) {
            showToast("请输入课程夹名称");
            return;
        }
        showLoading2("");
        Map<String, String> params = new HashMap<String, String>();
        // The folder is created for the user id held in CacheUtil.
        params.put("nurseId", CacheUtil.getUserId());
        params.put("name", name);
        HttpUtil.sendPostRequest(this, ADD_FAVORITE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    showToast("创建成功");
                    // Result 100 carries no data; the caller only checks the code.
                    setResult(100);
                    finish();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
