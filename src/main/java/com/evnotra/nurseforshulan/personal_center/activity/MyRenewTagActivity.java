/*
 * Renames a patient tag. The tag's id and current name arrive in the launch bundle. The name is
 * put into an editable field with the cursor at its end. The title's "保存" text posts the id, the
 * trimmed new name and the nurse id, and the page closes on success.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * 重命名患者标签（tagid / tagname）
 */
public class MyRenewTagActivity extends BaseActivity {

    private String UPDATE_TAG = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patientTag/update";

    private EditText etTagName;
    private String tagId;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_renew_tag);
        setTitle("编辑标签");
        // A missing "tagid" becomes "", and that value is then sent as the id.
        tagId = getBundle().getString("tagid", "");
        String tagName = getBundle().getString("tagname", "");

        etTagName = (EditText) findViewById(R.id.et_tag_name);
        etTagName.setText(tagName);
        // The "" default makes tagName non-null, so the cursor goes to the end of the text.
        etTagName.setSelection(tagName.length());

        setRightViewGone();
        setRightText("保存");
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed here, so a name of spaces only is caught by the emptiness
                // check in saveTag.
                saveTag(etTagName.getText().toString().trim());
            }
        });
    }

    private void saveTag(String name) {
        // Nothing is sent for an empty name.
        if (BaseUtil.isEmpty(name)) {
            showToast("标签名称不能为空");
            return;
        }
        showLoading2("正在保存");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", tagId);
        params.put("name", name);
        params.put("nurseId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(this, UPDATE_TAG, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    showToast("保存成功");
                    // The page closes only on success. On any failure it stays open with the typed
                    // name so the user can save again.
                    finish();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
