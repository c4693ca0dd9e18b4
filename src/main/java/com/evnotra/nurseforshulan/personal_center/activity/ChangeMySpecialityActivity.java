/*
 * Edits the nurse's skill text. setUpUI fills the box from the incoming strSkill and makes the
 * title bar's right text the save action. saveSkill posts the user id, the incoming post value and
 * the trimmed skill. Only when the server reports success does it return the new skill to the
 * caller under result code SKILL and finish. After a failure or refusal the screen stays open and
 * shows a toast.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.ModifyPersonalInfoActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改我的擅长：保存到服务器后以结果码 SKILL 把新的擅长（strSkill）交还个人信息页
 */
public class ChangeMySpecialityActivity extends BaseActivity {

    /**
     * The account update endpoint; saveSkill posts webAccountId, position and skill to it.
     */
    private String UPDATE_MY_SKILL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/update/external";

    private EditText etSkill;
    private String post;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_my_speciality);
        setTitle("我的擅长");
        Bundle bundle = getBundle();
        // post is sent unchanged as "position" with each save; a missing value becomes an empty
        // string.
        post = bundle.getString("post", "");
        String strSkill = bundle.getString("strSkill");

        etSkill = (EditText) findViewById(R.id.et_skill);
        if (strSkill != null) {
            etSkill.setText(strSkill);
            // Places the cursor at the end, so typing continues the existing text.
            etSkill.setSelection(strSkill.length());
        }

        setRightViewGone();
        setRightText("保存");
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so leading and trailing spaces are neither saved nor
                // returned; e.g. "  wound care " is saved as "wound care". An empty box is still
                // sent.
                saveSkill(etSkill.getText().toString().trim());
            }
        });
    }

    private void saveSkill(final String skill) {
        showLoading2("正在保存");
        Map<String, String> params = new HashMap<String, String>();
        params.put("webAccountId", CacheUtil.getUserId());
        params.put("position", post);
        params.put("skill", skill);
        HttpUtil.sendPostRequest(this, UPDATE_MY_SKILL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    Intent intent = new Intent();
                    // The caller receives the trimmed value that was sent, not a value read back
                    // from the server.
                    intent.putExtra("strSkill", skill);
                    setResult(ModifyPersonalInfoActivity.Const.SKILL, intent);
                    finish();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
