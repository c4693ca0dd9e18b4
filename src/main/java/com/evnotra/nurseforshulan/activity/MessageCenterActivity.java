/*
 * Hosts the hospital message fragment and runs its edit mode. The right title text flips inEdit,
 * shows or hides the bottom bar, and passes the flag on to the fragment and to its adapter. The
 * bar buttons work on the adapter's checked messages: one toggles select-all, one marks messages
 * read, one deletes. Mark-read and delete both post the adapter's id string through sendAndReload.
 * On success they leave edit mode and send the local broadcast "RELOAD_NEW_HSPT_MSG_COUNT". The
 * adapter is fetched from the fragment each time it is used and may be null, so every path checks
 * for that.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.SystemMsgAdapter;
import com.evnotra.nurseforshulan.fragment.MyHsptMessageFragment;
import com.evnotra.nurseforshulan.ui.standard.UIDoubleLineItem;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 院内消息（旧版消息中心）：承载 MyHsptMessageFragment，提供未读角标，
 * 以及编辑模式下的全选、标记已读、删除
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both endpoints hang off the project request prefix; mark-read and delete each post to one of
     * them.
     */
    private String UPDATE_MSG_READ_STATUS = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/businessRecevicePushMessage/updateReadStatus";
    private String DELETE_MSGS = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/businessRecevicePushMessage/deleteByIds";

    private MyHsptMessageFragment hsptMessageFragment;
    private HsptBadge badgeHsptMessage;
    private LinearLayout llEditBar;
    private TextView btnCheck;
    /**
     * Holds the current edit state; the right text, the bar and the fragment are all switched from
     * it in setEditMode.
     */
    private boolean inEdit = false;

    /**
     * 院内消息的未读角标
     */
    public static class HsptBadge extends UIDoubleLineItem.Badge {

        public HsptBadge(Context context) {
            super(context);
        }

        /**
         * The label shows the count as plain digits, and the number itself goes to setTextAndCount
         * as well.
         */
        public void setBadgeCount(int count) {
            setTextAndCount(String.valueOf(count), count, BufferType.NORMAL);
        }
    }

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_center_hspt);
        setTitle("院内消息");

        // The badge is built in code and placed inside the frame from the layout.
        FrameLayout flHsptBadge = (FrameLayout) findViewById(R.id.fl_hspt_badge);
        badgeHsptMessage = new HsptBadge(this);
        flHsptBadge.addView(badgeHsptMessage);

        llEditBar = (LinearLayout) findViewById(R.id.ll_edit_bar);
        btnCheck = (TextView) findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(this);
        ((TextView) findViewById(R.id.read_btn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.delete_btn)).setOnClickListener(this);
        // The edit bar stays hidden until edit mode is turned on.
        llEditBar.setVisibility(View.GONE);

        setRightViewGone();
        setRightText("编辑");
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!inEdit);
            }
        });

        hsptMessageFragment = new MyHsptMessageFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, hsptMessageFragment).commit();
    }

    public TextView getBtnCheck() {
        return btnCheck;
    }

    public HsptBadge getBadgeHsptMessage() {
        return badgeHsptMessage;
    }

    /**
     * The adapter is checked for null before its rows are switched, since the fragment may not
     * have built one yet; the fragment still receives the flag either way.
     */
    private void setEditMode(boolean edit) {
        inEdit = edit;
        setRightText(edit ? "完成" : "编辑");
        llEditBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        hsptMessageFragment.setInEdit(edit);
        if (hsptMessageFragment.getAdapter() != null) {
            hsptMessageFragment.getAdapter().changeAllEditStatus(edit);
        }
    }

    @Override
    public void onClick(View v) {
        // Read on each click rather than kept in a field, so whatever adapter the fragment
        // currently has is used.
        SystemMsgAdapter adapter = hsptMessageFragment.getAdapter();
        switch (v.getId()) {
            case R.id.btn_check:
                if (adapter != null) {
                    // 有未勾选的消息时全选，否则全部取消
                    boolean checkAll = false;
                    for (BusinessReceivePushMessage vo : adapter.getData()) {
                        if (!vo.isChecked()) {
                            checkAll = true;
                            break;
                        }
                    }
                    adapter.changeAllCheckStatus(checkAll);
                    Drawable drawable = getResources().getDrawable(checkAll ? R.drawable.rectangle_check_icon1 : R.drawable.rectangle_uncheck_icon1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheck.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    btnCheck.setText("  全选");
                }
                break;
            case R.id.read_btn:
                // The adapter supplies the ids as one string; an empty string means nothing
                // selected is unread, so nothing is sent.
                if (adapter == null || BaseUtil.isEmpty(adapter.getReadMsgId())) {
                    showToast("请选择未读消息");
                    return;
                }
                Map<String, String> readParams = new HashMap<String, String>();
                // Both requests use the key "messgeIds" exactly as spelled; readStatus "1" marks
                // the messages as read.
                readParams.put("messgeIds", adapter.getReadMsgId());
                readParams.put("readStatus", "1");
                sendAndReload(UPDATE_MSG_READ_STATUS, readParams, "已标记为已读");
                break;
            case R.id.delete_btn:
                // The delete ids come from a separate adapter method, so its selection rule may
                // differ from the one used for mark-read.
                if (adapter == null || BaseUtil.isEmpty(adapter.getDeleteMsgId())) {
                    showToast("请选择要删除的消息");
                    return;
                }
                Map<String, String> deleteParams = new HashMap<String, String>();
                deleteParams.put("messgeIds", adapter.getDeleteMsgId());
                sendAndReload(DELETE_MSGS, deleteParams, "删除成功");
                break;
            default:
                break;
        }
    }

    /**
     * 从课程审核或消息详情（请求码 1）返回后重新加载，显示已读状态和审核结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only the request code is checked: any result, including a cancel, from request 1
            // sends the reload broadcast.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("RELOAD_NEW_HSPT_MSG_COUNT"));
        }
    }

    /**
     * Shared by mark-read and delete. On failure or rejection the edit mode and the selection stay
     * in place so the user can try again.
     */
    private void sendAndReload(String url, Map<String, String> params, final String okMsg) {
        showLoading2("");
        HttpUtil.sendPostRequest(this, url, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    showToast(okMsg);
                    // Leaving edit mode also clears the edit state of the adapter's rows through
                    // setEditMode.
                    if (inEdit) {
                        setEditMode(false);
                    }
                    // The reload goes out as a local broadcast; this class only sends it and does
                    // not reload anything itself.
                    LocalBroadcastManager.getInstance(MessageCenterActivity.this)
                            .sendBroadcast(new Intent("RELOAD_NEW_HSPT_MSG_COUNT"));
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
