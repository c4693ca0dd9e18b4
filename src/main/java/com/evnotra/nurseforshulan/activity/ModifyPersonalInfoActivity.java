/*
 * Shows the signed-in nurse's profile and lets the user edit parts of it. The cached account fills
 * the avatar, name, mobile, hospital, department and ward rows, and a GET request fills title,
 * position and skill. Bottom popups let the user pick a title or a position, and each pick is
 * posted to the update endpoint at once. Other rows open screens for changing the mobile number or
 * skill, or for listing long department and ward lists. Changing the avatar runs camera or
 * gallery, then the system crop, then a saved file, a token fetch, a storage upload, a post of the
 * file key, a cache update and a local broadcast.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeMobileStep1Activity;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeMySpecialityActivity;
import com.evnotra.nurseforshulan.ui.view.RoundImageView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.FileUtil;
import com.evnotra.nurseforshulan.utils.NetworkConfigUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpAsStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.Department;
import com.evnotra.nurseforshulan.vo.HospitalWard;
import com.evnotra.nurseforshulan.vo.PostVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The activity and headerLayout carry ActionLog ids, and setUpUI calls AnnotationScanner.inject
 * last, after initViews has assigned headerLayout.
 */
@ActionLog(currentId = "301")
public class ModifyPersonalInfoActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * 用户名
     */
    private TextView name;
    /**
     * 用户手机号
     */
    private TextView mobile;
    /**
     * 所属医院
     */
    private TextView hspt;
    /**
     * 所属科室
     */
    private TextView dept;
    /**
     * 所属病区
     */
    private TextView ward;
    /**
     * Arrow icons that are visible only when the department or ward list has more than two
     * entries, which marks the row as one that opens the full list.
     */
    private ImageView ivmyDept,ivmyWard;
    /**
     * These rows start ModifyPersonalInfoMoreActivity, but only when the matching list has more
     * than two entries, the same threshold that controls the arrows.
     */
    private RelativeLayout rlmyDept,rlmyWard;
    /**
     * 所属参与专家或委员会
     */
    private TextView joinExpert;
    /**
     * 护士职务
     */
    private TextView staff;
    /**
     * 护士职位
     */
    private TextView post;
    /**
     * 擅长
     */
    private TextView tvGooAtName;
    /**
     * 上传用户头像的popup
     */
    private PopupWindow imgPopup;
    /**
     * 护士职务的popup
     */
    private PopupWindow selectStaffPopup;
    /**
     * 护士职位的popup
     */
    private PopupWindow selectPostPopup;
    /**
     * 用户头像
     */
    private RoundImageView userHead;
    /**
     * Tapping this row opens the avatar popup from onClick, unless the mobile-number check blocks
     * it.
     */
    @ActionLog(currentId = "30101")
    private RelativeLayout headerLayout;
    /**
     * 更换手机号
     */
    private RelativeLayout rlchange_mobile;
    /**
     * 点击护士职位
     */
    private RelativeLayout rlpositon;
    /**
     * 点击擅长
     */
    private RelativeLayout rlgoodAt;
    /**
     * 点击护士职务
     */
    private RelativeLayout rlmyStaff;
    /**
     * 点击护士职位
     */
    private RelativeLayout rlmyPost;
    private TextView changeMobileBtn;
    /**
     * Loaded from CacheUtil in populateData and read again in onClick for the mobile-number check
     * and the department and ward lists.
     */
    private WebAccountVO accountVO;
    /**
     * Holds the parsed body of the last successful initGetPost response.
     */
    private PostVO postVO;
    /**
     * strPost and strSkill mirror the position and skill text last loaded from the server or
     * returned by a child screen. strSkill is handed to ChangeMySpecialityActivity.
     */
    private String strPost, strSkill, strStaff;
    private String UPLOAD_AVATAR_IMG = "http://image.nurse-app.example//image";

    /**
     * Records an uploaded file key as the account's avatar. It is called only after the storage
     * upload reports success.
     */
    private String UPLOAD_AVATAR_IMG_INFO = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/avatar/upload";
    /**
     * Shared update endpoint. Title picks and position picks both post here, each sending its own
     * choice together with the other fields as currently shown.
     */
    private String UPDATE_MY_POST_COUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/update/external";
    /**
     * Read endpoint that initGetPost calls once during setUpUI.
     */
    private String GET_MY_POST_COUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/find/external";
    private View rootView;
    /**
     * 自定义广播（用来通知侧边栏及时更新护士信息）
     */
    private LocalBroadcastManager manager;

    /**
     * Order matters here. Views are bound first so that populateData and the initGetPost callback
     * can write into them, and the popups are built before any click can try to show them.
     */
    @Override
    public void setUpUI(Bundle arg0) {
        // The layout is inflated without a parent and then set as content, and the view is kept in
        // rootView.
        rootView = getLayoutInflater().inflate(R.layout.activity_modify_personal_info, null);
        setContentView(rootView);
        // Used after a successful avatar update to send the RELOAD_NURSE_INFO broadcast within the
        // app.
        manager = LocalBroadcastManager.getInstance(this);
        setTitle("完善信息");
        initViews();
        populateData();
        initGetPost();
        initImgPopup();
        initSelectStaffPopup();
        initSelectPostPopup();
        AnnotationScanner.inject(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        userHead = (RoundImageView) findViewById(R.id.user_head);
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        hspt = (TextView) findViewById(R.id.hspt);
        dept = (TextView) findViewById(R.id.dept);
        ward = (TextView) findViewById(R.id.ward);
        staff = (TextView) findViewById(R.id.staff);
        post = (TextView) findViewById(R.id.post);
        tvGooAtName = (TextView) findViewById(R.id.tv_gooAtName);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(this);
        rlchange_mobile = (RelativeLayout) findViewById(R.id.rl_change_mobile);
        rlchange_mobile.setOnClickListener(this);
        rlpositon = (RelativeLayout) findViewById(R.id.rl_positon);
        rlpositon.setOnClickListener(this);
        rlgoodAt = (RelativeLayout) findViewById(R.id.rl_goodAt);
        rlgoodAt.setOnClickListener(this);
        rlmyStaff = (RelativeLayout) findViewById(R.id.rl_myStaff);
        rlmyStaff.setOnClickListener(this);
        rlmyPost = (RelativeLayout) findViewById(R.id.rl_myPost);
        rlmyPost.setOnClickListener(this);
        rlmyDept = (RelativeLayout) findViewById(R.id.rl_myDept);
        rlmyDept.setOnClickListener(this);
        ivmyDept = (ImageView) findViewById(R.id.iv_myDept);
        rlmyWard = (RelativeLayout) findViewById(R.id.rl_myWard);
        rlmyWard.setOnClickListener(this);
        ivmyWard = (ImageView) findViewById(R.id.iv_myWard);
    }

    /**
     * 初始化用户数据
     */
    private void populateData() {
        // Returns early when the cache has no user. In that case every row keeps its layout text.
        accountVO = CacheUtil.getUserInfo();
        if (accountVO != null) {
            if (!BaseUtil.isEmpty(accountVO.getAvatarFileId())) {
                ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + accountVO.getAvatarFileId(), userHead);
            }
            name.setText(accountVO.getName());
            mobile.setText(accountVO.getMobile());
            // The hospital name comes from HomeMainActivityNew's static app info when that exists.
            // Otherwise a fixed placeholder label is shown.
            if (HomeMainActivityNew.appInfoVO != null)
                hspt.setText(HomeMainActivityNew.appInfoVO.getTitle());
            else
                hspt.setText("我的医院");
            // This single-department text is overwritten just below by the text built from the
            // department list.
            dept.setText(accountVO.getDept().getName());
            String wardNameStr = "";
            // With more than two wards, the row shows a count and an arrow, so 3 wards give
            // "3个病区". With two or fewer, the names are joined, each followed by two spaces, so
            // wards A and B give "A  B  ". An empty list gives "".
            if(accountVO.getWardList().size() > 2) {
                ivmyWard.setVisibility(View.VISIBLE);
                ward.setText(accountVO.getWardList().size() + "个病区");

            }else{
                ivmyWard.setVisibility(View.GONE);
                for(HospitalWard vo : accountVO.getWardList()) {
                    wardNameStr = wardNameStr + vo.getName() + "  ";
                }
                ward.setText(wardNameStr);
            }
        }
        // The department-list code sits outside the null block above, so this repeats the null
        // guard before getDeptList is called.
        if (accountVO == null) return;
        String deptNameStr = "";
        // Same rule as the wards: 4 departments show "4个科室" with the arrow, while 0 to 2 show
        // their joined names.
        if(accountVO.getDeptList().size() > 2) {
            ivmyDept.setVisibility(View.VISIBLE);
            dept.setText(accountVO.getDeptList().size() + "个科室");

        }else{
            ivmyDept.setVisibility(View.GONE);
            for(Department vo : accountVO.getDeptList()) {
                deptNameStr = deptNameStr + vo.getName() + "  ";
            }
            dept.setText(deptNameStr);
        }
    }

    /**
     * 初始化头像选择窗口
     */
    private void initImgPopup() {
        // The popup is built only when the field is null, so a second call keeps the existing
        // window and its listeners.
        if (imgPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_take_image_ios, null);
            // Full-width popup whose height wraps its content, anchored to the bottom of the
            // screen when shown.
            imgPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgPopup.setFocusable(true);
            imgPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that the focusable popup can be closed by touching
            // outside it or by Back.
            imgPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            imgPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Restores full window opacity, undoing the 0.7 dimming that onClick applies when this
            // popup is shown.
            imgPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    getWindow().setAttributes(lp);
                }
            });
            View takePictureFromCamera = popupView.findViewById(R.id.takePictureFromCamera);
            takePictureFromCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用照相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // This must be the same temp.jpg path that onActivityResult reads back
                        // under PHOTO_GRAPH.
                        uri = FileProvider.getUriForFile(ModifyPersonalInfoActivity.this, getResources().getString(R.string.file_provider_auth),
                                new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME, "temp.jpg"));
                    } else {
                        uri = Uri.fromFile(new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME, "temp.jpg"));
                    }
                    // With EXTRA_OUTPUT the camera writes the photo to that file, and the result
                    // Intent may carry no data. This is why the PHOTO_GRAPH branch in
                    // onActivityResult runs before its null check on data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, Const.PHOTO_GRAPH);
                    imgPopup.dismiss();
                }
            });
            View takePictureFromLib = popupView.findViewById(R.id.takePictureFromLib);
            takePictureFromLib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开系统相册
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    // Gallery pick for any image type. The chosen image's URI comes back as
                    // data.getData() under PHOTO_ZOOM.
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Const.IMAGE_UNSPECIFIED);
                    ModifyPersonalInfoActivity.this.startActivityForResult(intent, Const.PHOTO_ZOOM);
                    imgPopup.dismiss();
                }
            });
            View takePictureCancel = popupView.findViewById(R.id.takePictureCancel);
            takePictureCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭popup窗口
                    imgPopup.dismiss();
                }
            });
        }
    }

    /**
     * 初始化护士职务选择窗口
     */
    private void initSelectStaffPopup() {
        // Title picker. Each option sends a numeric code to the server and shows the matching
        // label.
        if (selectStaffPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_take_staff_ios, null);
            selectStaffPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selectStaffPopup.setFocusable(true);
            selectStaffPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            selectStaffPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            selectStaffPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Undoes the 0.7 dimming that onClick applies for the rl_myStaff row.
            selectStaffPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    getWindow().setAttributes(lp);
                }
            });
            View staffNurse = popupView.findViewById(R.id.staffNurse);
            staffNurse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Codes "1" to "5" match the first five cases of the title switch in
                    // initGetPost. initMyPost runs before setText, so it captures the previous
                    // label for rollback. For example, going from 护士 to 护师 keeps 护士 as the label
                    // to restore if the request fails.
                    initMyPost("1");
                    // The label is updated at once. initMyPost puts the old text back if the
                    // request fails or the server rejects it.
                    staff.setText("护士");
                    selectStaffPopup.dismiss();
                }
            });
            View staffNurseMaster = popupView.findViewById(R.id.staffNurseMaster);
            staffNurseMaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPost("2");
                    staff.setText("护师");
                    selectStaffPopup.dismiss();
                }
            });
            View staffNurseMasterHead = popupView.findViewById(R.id.staffNurseMasterHead);
            staffNurseMasterHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPost("3");
                    staff.setText("主管护师");
                    selectStaffPopup.dismiss();
                }
            });
            View staffNurseSeniorViceChairman = popupView.findViewById(R.id.staffNurseSeniorViceChairman);
            staffNurseSeniorViceChairman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPost("4");
                    staff.setText("副主任护师");
                    selectStaffPopup.dismiss();
                }
            });
            View staffNurseSenior = popupView.findViewById(R.id.staffNurseSenior);
            staffNurseSenior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPost("5");
                    staff.setText("主任护师");
                    selectStaffPopup.dismiss();
                }
            });

            View takePictureCancel = popupView.findViewById(R.id.takePictureCancel);
            takePictureCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭popup窗口
                    selectStaffPopup.dismiss();
                }
            });
        }
    }

    /**
     * 初始化护士职位选择窗口
     */
    private void initSelectPostPopup() {
        if (selectPostPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_take_post_ios, null);
            selectPostPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selectPostPopup.setFocusable(true);
            selectPostPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            selectPostPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            selectPostPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            selectPostPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    getWindow().setAttributes(lp);
                }
            });
            // Position picker. Unlike the title picker, each option sends the label text itself
            // rather than a code.
            View postNurse = popupView.findViewById(R.id.postNurse);
            postNurse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Chinese text is what gets stored. On reload, initGetPost's position
                    // switch falls to its default case and shows the stored text unchanged.
                    initMyPostForPost("护士");
                    post.setText("护士");
                    selectPostPopup.dismiss();
                }
            });
            View postNurseDirector = popupView.findViewById(R.id.postNurseDirector);
            postNurseDirector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("护理部主任");
                    post.setText("护理部主任");
                    selectPostPopup.dismiss();
                }
            });
            View postNurseDeputyDirector = popupView.findViewById(R.id.postNurseDeputyDirector);
            postNurseDeputyDirector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("护理部副主任");
                    post.setText("护理部副主任");
                    selectPostPopup.dismiss();
                }
            });
            View postNurseDepartmentHead = popupView.findViewById(R.id.postNurseDepartmentHead);
            postNurseDepartmentHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("科室护士长");
                    post.setText("科室护士长");
                    selectPostPopup.dismiss();
                }
            });
            View postNurseDeputyDepartmentHead = popupView.findViewById(R.id.postNurseDeputyDepartmentHead);
            postNurseDeputyDepartmentHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("科室副护士长");
                    post.setText("科室副护士长");
                    selectPostPopup.dismiss();
                }
            });
            View postNurseWardHead = popupView.findViewById(R.id.postNurseWardHead);
            postNurseWardHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("病区护士长");
                    post.setText("病区护士长");
                    selectPostPopup.dismiss();
                }
            });
            // 其他 is sent as text here, while initGetPost also maps the code "6" to the same label.
            View postOther = popupView.findViewById(R.id.postOther);
            postOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("其他");
                    post.setText("其他");
                    selectPostPopup.dismiss();
                }
            });
            View postNurseGroupLeader = popupView.findViewById(R.id.postNurseGroupLeader);
            postNurseGroupLeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("护理组长");
                    post.setText("护理组长");
                    selectPostPopup.dismiss();
                }
            });
            View postNurseMembers = popupView.findViewById(R.id.postNurseMembers);
            postNurseMembers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initMyPostForPost("护理部干事");
                    post.setText("护理部干事");
                    selectPostPopup.dismiss();
                }
            });

            View takePictureCancel = popupView.findViewById(R.id.takePictureCancel);
            takePictureCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭popup窗口
                    selectPostPopup.dismiss();
                }
            });
        }
    }

    /**
     * Posts the chosen position along with the current skill label and no title. The server's
     * errMsg is toasted whether the result succeeds or not. When the request itself fails, nothing
     * is shown and the new label stays.
     */
    public void initMyPostForPost(String post) {
        // Guava's ImmutableMap.of throws NullPointerException on a null value, so this call needs
        // a non-null user id from CacheUtil.
        Map<String, String> params = ImmutableMap.of("webAccountId", CacheUtil.getUserId(),"position",post,"skill",tvGooAtName.getText().toString());
        HttpUtil.sendPostRequest(this, UPDATE_MY_POST_COUNT, params,
                false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        if (result.isSuccess()) {
                            showToast(result.getErrMsg());
                        } else {
                            showToast(result.getErrMsg());
                            LogUtils.e("获取失败： " + result.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Posts a title code together with the position and skill exactly as currently displayed, so
     * that the update carries all three fields.
     */
    private void initMyPost(String title) {
        // The position is sent as its on-screen label, for example 科室护士长, and not as the numeric
        // code the GET may have returned.
        Map<String, String> params = ImmutableMap.of("webAccountId", CacheUtil.getUserId(),"title",title,"position",post.getText().toString(),"skill",tvGooAtName.getText().toString());
        // Captured before the popup's click handler sets the new label, so this holds the title
        // shown before the pick.
        final CharSequence oldTitle = staff.getText();
        HttpUtil.sendPostRequest(this, UPDATE_MY_POST_COUNT, params,
                false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        showToast(msg);
                        // A network failure shows the message and rolls the label back to
                        // oldTitle.
                        staff.setText(oldTitle);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        if (result.isSuccess()) {
                            showToast(result.getErrMsg());
                        } else {
                            showToast(result.getErrMsg());
                            // A rejection by the server also rolls the label back, so the screen
                            // matches what the server keeps.
                            staff.setText(oldTitle);
                            LogUtils.e("获取失败： " + result.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Loads title, position and skill for the current user and writes them into their labels when
     * the response arrives.
     */
    private void initGetPost() {
        Map<String, String> params = ImmutableMap.of("webAccountId", CacheUtil.getUserId());
        HttpUtil.sendGetRequest(this, GET_MY_POST_COUNT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    // The response body is parsed into a PostVO. A failed request or an
                    // unsuccessful result leaves the labels untouched.
                    postVO = result.toObject(PostVO.class);
                    // A null title clears the label. Codes "1" to "7" map to names, and any other
                    // value hits the default branch, leaving the label as it was.
                    if (postVO.getTitle() == null) {
                        staff.setText("");
                    } else {
                        switch (postVO.getTitle()) {
                            case "1":
                                staff.setText("护士");
                                break;
                            case "2":
                                staff.setText("护师");
                                break;
                            case "3":
                                staff.setText("主管护师");
                                break;
                            case "4":
                                staff.setText("副主任护师");
                                break;
                            case "5":
                                staff.setText("主任护师");
                                break;
                            case "6":
                                staff.setText("其他");
                                break;
                            case "7":
                                staff.setText("未定护士");
                                break;
                            default:
                                break;

                        }
                    }
                    // A null position clears the label and leaves strPost unchanged.
                    if (postVO.getPosition() == null) {
                        post.setText("");
                    } else {
                        // Codes "1" to "9" map to names. Any other string, such as the text that
                        // initMyPostForPost stores, is shown as is through the default branch.
                        switch (postVO.getPosition()) {
                            case "1":
                                strPost = "护理部主任";
                                break;
                            case "2":
                                strPost = "护理部副主任";
                                break;
                            case "3":
                                strPost = "科室护士长";
                                break;
                            case "4":
                                strPost = "病区护士长";
                                break;
                            case "5":
                                strPost = "护士";
                                break;
                            case "6":
                                strPost = "其他";
                                break;
                            case "7":
                                strPost = "护理组长";
                                break;
                            case "8":
                                strPost = "科室副护士长";
                                break;
                            case "9":
                                strPost = "护理部干事";
                                break;
                            default:
                                strPost = postVO.getPosition();
                                break;
                        }
                        post.setText(strPost);
                    }
                    // strSkill is updated only when the server returns a skill, so a null skill
                    // clears the label but keeps any earlier strSkill.
                    if (postVO.getSkill() == null) {
                        tvGooAtName.setText("");
                    } else {
                        strSkill = postVO.getSkill();
                        tvGooAtName.setText(postVO.getSkill());
                    }
                } else {
                    LogUtils.e("获取失败： " + result.getErrMsg());
                }
            }
        });
    }

    /**
     * 重写onTouchEvent关闭相应的popup窗口
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸屏幕时关闭正在显示的头像和职务popup
        if (imgPopup != null && imgPopup.isShowing()) {
            // Dismissing the popup fires its onDismiss listener, which restores window opacity,
            // and the field is then set to null. The touch is only seen here when no view consumed
            // it.
            imgPopup.dismiss();
            imgPopup = null;
        }
        // The same handling is applied to the title popup. The position popup is not handled in
        // this method.
        if (selectStaffPopup != null && selectStaffPopup.isShowing()) {
            selectStaffPopup.dismiss();
            selectStaffPopup = null;
        }
        // The event is still passed on to the default Activity handling after any popups are
        // closed.
        return super.onTouchEvent(event);
    }

    /**
     * 点击事件，调用系统相机和照片库
     */
    @Override
    public void onClick(View view) {
        // Several cases compare the cached mobile number with a fixed literal and do nothing when
        // it matches.
        switch (view.getId()) {
            case R.id.header_layout:
                if (!"3175".equals(accountVO.getMobile())) {
                    // 打开popup窗口
                    imgPopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
                    // Shown at the bottom of the window with the downward animation style set just
                    // before.
                    imgPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // 背景变暗
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Dims the whole window to 70% opacity while the popup is open. The popup's
                    // onDismiss listener sets it back to 1.
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
                break;
            // Opens the mobile-change flow with no extras. The same literal check blocks it.
            case R.id.rl_change_mobile:
                if (!"3175".equals(accountVO.getMobile())) {
                    // 跳转到更换手机号页面
                    TransitionUtil.startActivity(this, ChangeMobileStep1Activity.class);
                }
                break;
            case R.id.rl_myDept:
                // Rows with two or fewer entries already show every name inline, so only longer
                // lists open the detail screen.
                if (accountVO.getDeptList().size() > 2) {
                    Bundle bundle = new Bundle();
                    // The list is cast to Serializable for the Bundle, so its runtime class must
                    // implement Serializable or the cast throws ClassCastException.
                    bundle.putSerializable("deptListData", (Serializable)accountVO.getDeptList());
                    TransitionUtil.startActivity(this, ModifyPersonalInfoMoreActivity.class, bundle);
                }
            break;
            case R.id.rl_myWard:
                // Same rule as departments, passed under the key wardListData.
                if (accountVO.getWardList().size() > 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wardListData", (Serializable)accountVO.getWardList());
                    TransitionUtil.startActivity(this, ModifyPersonalInfoMoreActivity.class, bundle);
                }
            break;
            case R.id.rl_myStaff:
                if (!"3175".equals(accountVO.getMobile())) {
                    // Title popup with the same animation and dimming as the avatar popup.
                    selectStaffPopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
                    selectStaffPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // 背景变暗
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
                break;
            case R.id.rl_myPost:
                if (!"3175".equals(accountVO.getMobile())) {
                    selectPostPopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
                    selectPostPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // 背景变暗
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
                break;
            // Passes the current skill and position text, and the result comes back in
            // onActivityResult with resultCode SKILL.
            case R.id.rl_goodAt:
                if (!"3175".equals(accountVO.getMobile())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("strSkill", strSkill);
                    bundle.putString("post", post.getText().toString());
                    // The request code is also SKILL, but onActivityResult dispatches on the
                    // result code for this screen.
                    TransitionUtil.startActivityForResult(this, ChangeMySpecialityActivity.class, bundle, Const.SKILL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重写onActivityResult，用于图像上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results are checked by result code first: child screens report POST or SKILL as their
        // result code. Const.NONE is 0, the same value as RESULT_CANCELED, so a cancelled camera,
        // gallery or crop returns here. RESULT_OK is -1 and falls through to the request-code
        // branches.
        if (resultCode == Const.POST) {
            // The extra's value is turned into text, copied into strPost and shown in the position
            // label.
            if (data.getExtras().get("strPosition").toString() != null) {
                strPost = data.getExtras().get("strPosition").toString();
                post.setText(data.getExtras().get("strPosition").toString());
            }
            return;
        } else if (resultCode == Const.SKILL) {
            // The returned skill replaces both strSkill and the label, so the next visit to the
            // skill screen starts from it.
            if (data.getExtras().get("strSkill").toString() != null) {
                strSkill = data.getExtras().get("strSkill").toString();
                tvGooAtName.setText(data.getExtras().get("strSkill").toString());
            }
            return;
        } else if (resultCode == Const.NONE) {
            // Cancellation ends the method before super.onActivityResult is reached.
            return;
        }
        // 点击拍照
        if (requestCode == Const.PHOTO_GRAPH) {
            // 设置文件
            File picture = new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + File.separator + "temp.jpg");
            // 调用裁剪图片方法
            Uri uri = FileUtil.getUri(this, getResources().getString(R.string.file_provider_auth), picture);
            // Re-reads the temp.jpg the camera wrote and sends it to the crop step. This branch
            // does not need data, so it runs before the null check below.
            startPhotoZoom(uri);
        }
        // A gallery pick or a crop result needs the returned Intent, so both are skipped when data
        // is null.
        if (data == null) {
            return;
        }
        // 读取相册返回文件
        if (requestCode == Const.PHOTO_ZOOM) {
            // A gallery pick goes straight to cropping with the URI the picker returned.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == Const.PHOTO_RESOULT) {
            // Because the crop was requested with return-data set to true, the cropped bitmap
            // arrives in the extras under the key data.
            Bundle extras = data.getExtras();
            if (extras != null) {
                // 取得上传的名称
                final String fileName = CacheUtil.getUserId();
                // The bitmap is kept so it can be shown in userHead only after the server accepts
                // the new avatar.
                final Bitmap photo = extras.getParcelable("data");
                // The local file is named after the user id, while the remote key below is random.
                final File file = FileUtil.saveImgFile(ModifyPersonalInfoActivity.this, photo, fileName);
                // The remote key is a random UUID with its hyphens removed, so 36 characters
                // become 32 hex characters. This key is what gets posted to the avatar endpoint
                // and cached.
                final String fileKey = UUID.randomUUID().toString().replaceAll("-", "");
                // The steps run as chained callbacks: upload token, then storage upload, then
                // posting the key to the avatar endpoint. A failure at any step stops the chain.
                NetworkConfigUtil.getQiniuImageToken(this, new HttpAsStringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        // The upload token is read from the uptoken field of the JSON response.
                        String token = JSON.parseObject(result).getString("uptoken");
                        // Uploads the saved file under fileKey with the token. The trailing null
                        // passes no extra upload options.
                        NurseApplicationContext.getContext().getUploadManager().put(file, fileKey, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                // A null or non-OK response shows the failure toast, and the
                                // server record and cache stay unchanged.
                                if (responseInfo == null || !responseInfo.isOK()) {
                                    showToast("头像上传失败");
                                    return;
                                }
                                // Links the uploaded key to the account: fileId is the storage key
                                // and id is the user id.
                                final Map<String, String> params = new HashMap<>();
                                params.put("fileId", fileKey);
                                params.put("id", CacheUtil.getUserId());
                                HttpUtil.sendPostRequest(ModifyPersonalInfoActivity.this, UPLOAD_AVATAR_IMG_INFO, params, false, new HttpStringCallback<String>() {
                                    @Override
                                    public void onFailed(HttpException exception, String msg) {

                                    }

                                    @Override
                                    public void onSucceed(BaseResult result) {
                                        // Only after the server accepts the key are the picture,
                                        // the cache and the other screens updated. A rejection
                                        // shows the server's message.
                                        if(result.isSuccess()) {
                                            userHead.setImageBitmap(photo);
                                            // This local accountVO is a fresh copy from the cache
                                            // and shadows the activity field, which keeps its old
                                            // avatar id.
                                            WebAccountVO accountVO = CacheUtil.getUserInfo();
                                            accountVO.setAvatarFileId(fileKey);
                                            CacheUtil.saveUserInfo(accountVO);
                                            Intent intent = new Intent();
                                            // Other screens listening for RELOAD_NURSE_INFO on the
                                            // local broadcast manager are told to reload the nurse
                                            // info.
                                            intent.setAction("RELOAD_NURSE_INFO");
                                            manager.sendBroadcast(intent);
                                        }else{
                                            showToast(result.getErrMsg());
                                        }
                                    }
                                });

                            }
                        }, null);
                    }

                    @Override
                    public void onFailed(HttpException e, String s) {
                        showToast("头像上传失败");
                    }
                });
            }
        }
        // Reached only on paths that did not return early, that is, any result code other than
        // POST, SKILL or NONE, with data present.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri) {
        // 调用系统裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android N the crop activity gets a content URI and needs explicit read and write
        // grants to use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, Const.IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪比例，outputX outputY 是裁剪图片宽高
        intent.putExtra("aspectX", 1);
        // An aspect ratio of 1:1 gives a square crop area.
        intent.putExtra("aspectY", 1);
        // The output is fixed at 200 by 200 pixels, which keeps the bitmap small enough to return
        // inside the result Intent.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Asks the crop activity to return the bitmap in the result extras instead of writing it
        // to a URI, which the PHOTO_RESOULT branch relies on.
        intent.putExtra("return-data", true);
        // The crop result comes back under PHOTO_RESOULT and starts the upload chain in
        // onActivityResult.
        startActivityForResult(intent, Const.PHOTO_RESOULT);
    }

    /**
     * 常量定义
     */
    public class Const {
        /**
         * 拍照
         */
        public static final int PHOTO_GRAPH = 1;
        /**
         * 缩放
         */
        public static final int PHOTO_ZOOM = 2;
        /**
         * 处理结果
         */
        public static final int PHOTO_RESOULT = 3;
        /**
         * 修改我的职位
         */
        public static final int POST = 4;
        /**
         * 修改擅长
         */
        public static final int SKILL = 5;
        /**
         * 无结果
         */
        public static final int NONE = 0;
        /**
         * 系统图库
         */
        public static final String IMAGE_UNSPECIFIED = "image/*";
    }
}
