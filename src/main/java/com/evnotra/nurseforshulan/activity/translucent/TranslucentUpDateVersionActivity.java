/*
 * Shows an update prompt as a translucent overlay. setUpUI reads the url, the title and a "yes"
 * force flag from the intent extras and hides the content views. The first window-focus event then
 * sizes the text and, after 800 ms, slides a plane image in from the bottom before revealing the
 * rest. Confirming checks install permission on Android O and later, downloads the APK, and on
 * success launches the system installer and finishes both this activity and MainActivity. When the
 * force flag is "yes", the close controls are hidden and back is ignored.
 */
package com.evnotra.nurseforshulan.activity.translucent;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

public class TranslucentUpDateVersionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivPlane;
    private ImageView ivWhiteBg;
    private ImageView ivVersionLogo;
    private ImageView ivDelete;
    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvLl;
    private ScrollView svContent;

    /**
     * Guards the first-focus setup, so the sizing and the delayed animation run once per setUpUI
     * rather than on every focus change.
     */
    private boolean shouldCallShowFocusChanged = true;
    private RelativeLayout rlWrapper;
    private View rootView;
    private String url = "";
    private String title = "";
    /**
     * Set to "yes" for a forced upgrade; onBackPressed reads it to block closing.
     */
    private String mustUpgrade = "";
    /**
     * Any message starts the entrance animation, since the what value is ignored. After the
     * plane's 500 ms slide, setOthersVisibility makes the close controls visible too, so a forced
     * upgrade hides them again with cannotClose.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TransitionUtil.setVisibility((ViewGroup) rootView, ivPlane, View.VISIBLE, TransitionType.SLIDE_BOTTOM, 500, new TransitionUtil.TransitionDoneTrigger() {
                @Override
                public void exec() {
                    setOthersVisibility(View.VISIBLE);
                    if ("yes".equals(getIntent().getExtras().getString("yes", ""))) {
                        cannotClose();
                        mustUpgrade = "yes";
                    }
                }
            });
        }
    };

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_translucent_up_version, null);
        setContentView(rootView);
        setTitleVisibility(View.GONE);
        initViews();
        url = getIntent().getExtras().getString("url", "");
        title = getIntent().getExtras().getString("title", "");
        // Titles may carry literal backslash-n sequences, which become real line breaks, e.g.
        // "a\\nb" shows as two lines.
        tvContent.setText(title.replace("\\n", "\n"));
        if ("yes".equals(getIntent().getExtras().getString("yes", ""))) {
            tvLl.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            mustUpgrade = "yes";
        }
        shouldCallShowFocusChanged = true;

        // The content views start invisible until the handler's animation reveals them.
        setOthersVisibility(View.INVISIBLE);
    }

    private void initViews() {
        ivWhiteBg = (ImageView) findViewById(R.id.iv_white_bg);
        ivVersionLogo = (ImageView) findViewById(R.id.iv_version_logo);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvLl = (TextView) findViewById(R.id.tv_ll);
        rlWrapper = (RelativeLayout) findViewById(R.id.rl_wrapper);
        ivPlane = (ImageView) findViewById(R.id.iv_plane);
        svContent = (ScrollView) findViewById(R.id.sv_content);

        tvConfirm.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    /**
     * Applies one visibility to the seven child views inside rlWrapper; the plane image is handled
     * separately.
     */
    private void setOthersVisibility(int visibility) {
        TransitionUtil.setVisibility(rlWrapper, ivVersionLogo, visibility);
        TransitionUtil.setVisibility(rlWrapper, tvLl, visibility);
        TransitionUtil.setVisibility(rlWrapper, ivWhiteBg, visibility);
        TransitionUtil.setVisibility(rlWrapper, ivDelete, visibility);
        TransitionUtil.setVisibility(rlWrapper, svContent, visibility);
        TransitionUtil.setVisibility(rlWrapper, tvConfirm, visibility);
        TransitionUtil.setVisibility(rlWrapper, tvContent, visibility);
    }

    private void cannotClose() {
        tvLl.setVisibility(View.INVISIBLE);
        ivDelete.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views report their width only after layout, which has happened by the time focus
        // arrives; clearing the flag stops later focus changes from re-sending the message.
        if (shouldCallShowFocusChanged) {
            handler.sendEmptyMessageDelayed(1, 800);
            int logoWidth = ivVersionLogo.getWidth();
            int tvHeight = CommonUtil.dip2px(this, 100);
            // The text box takes the logo's width and is 100 dp tall, converted to pixels for the
            // screen density.
            FrameLayout.LayoutParams linParams = new FrameLayout.LayoutParams(logoWidth, tvHeight);

            tvContent.setLayoutParams(linParams);
            tvContent.setPadding(30, 0, 30, 0);

            int selfWidth = ivPlane.getWidth();
            // A left padding of the plane's width plus one pixel leaves no room for its content
            // inside its own bounds.
            ivPlane.setPadding(selfWidth + 1, 0, 0, 0);
            shouldCallShowFocusChanged = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Closing hides the overlay views and the plane before finishing; the download's
            // onStarted triggers this same branch, so the prompt closes once downloading begins.
            case R.id.iv_delete:
                setOthersVisibility(View.INVISIBLE);
                ivPlane.setVisibility(View.INVISIBLE);
                finish();
                break;
            case R.id.tv_confirm:
                // On O and later, if installing unknown apps is not allowed, the user is sent to
                // that settings page and no download starts; pressing confirm again after granting
                // proceeds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }

                // The APK is always written to recovery.apk in the download folder, so every
                // download targets the same path.
                HttpUtil.downloadFile(TranslucentUpDateVersionActivity.this, url, Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/recovery.apk", new HttpFileCallback<File>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        showToast("下载失败");
                        LogUtils.e(exception);
                        LogUtils.e(exception.getMessage());
                        LogUtils.e(msg);
                        finish();
                    }

                    @Override
                    public void onSucceed(File result) {
                        showToast("下载完成");
                        if (result.exists() && result != null) {
                            if (result.exists() && result != null) {
                                String type = "application/vnd.android.package-archive";

                                // From API 24 on, file URIs cannot be passed to other apps, so a
                                // content URI from the FileProvider authority is used with a read
                                // grant; older versions pass the file URI directly.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    Uri apkUri =
                                            FileProvider.getUriForFile(TranslucentUpDateVersionActivity.this, getResources().getString(R.string.file_provider_auth), result);
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    install.setDataAndType(apkUri, type);
                                    TranslucentUpDateVersionActivity.this.startActivity(install);
                                } else {
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    install.setDataAndType(Uri.fromFile(result), type);
                                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TranslucentUpDateVersionActivity.this.startActivity(install);
                                }
                            }
                            // Finishes this activity and the main activity through its static
                            // reference, so the app closes behind the installer.
                            finish();
                            MainActivity.MAIN_ACTIVITY.finish();
                        }
                    }

                    @Override
                    public void onStarted() {
                        ivDelete.performClick();
                        showToast("正在后台下载，下载完成后将进行安装");
                    }
                });

                break;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {

        // Opens this app's own entry in the unknown-sources settings screen.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));

        startActivityForResult(intent, 1);

    }


    @Override
    public void onBackPressed() {
        // Back acts like the close button, except during a forced upgrade, where it does nothing.
        if (!"yes".equals(mustUpgrade)) {
            ivDelete.performClick();
        }
    }

}
