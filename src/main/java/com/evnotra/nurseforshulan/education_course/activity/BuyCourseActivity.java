/*
 * Lets the user buy a course with the account's coin balance. setUpUI reads the course from the
 * Intent extras, and initView fills the labels and works out coursePrice, with a null price
 * counted as 0. Pressing the buy button first fetches the balance. A balance at or above the price
 * opens a confirm dialog that posts the purchase, and a lower balance opens a dialog that leads to
 * the recharge screen. A purchase whose data is "000" returns result code 101 with isBuyFlag=true
 * and closes the activity.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.personal_center.activity.IconRechargeActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.evnotra.nurseforshulan.vo.PointCountAndGoldCount;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

//购买课程
public class BuyCourseActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private TextView courseName;
    private TextView courseAouth;
    private TextView tv_hospitalName;
    private TextView tv_coursePrice;
    private Button btn_buyNow;

    /**
     * The course passed in by the caller; later steps read its name, uploader, hospital, price and
     * versionId.
     */
    private ExpertReviewClassVO bean;
    private PointCountAndGoldCount pointCountAndGoldCount;

    /**
     * Set only after the balance request succeeds; an empty goldCount counts as 0.
     */
    private float myCoinNumber;//我的金币数量

    /**
     * The price shown to the user, compared with the balance and sent in the purchase request; 0
     * when the course has no price.
     */
    private int coursePrice;

    private String GET_MY_GOLD_COUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/andPoint/count";
    private String POST_BUY_PUBLIC_COURSE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/trade/add";

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // The inflated layout is kept in a field, so a repeated setUpUI call reuses it.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_buy_course, null);
        }
        setContentView(rootView);
        setTitle("购买课程");

        // The launching Intent must carry extras holding the course under "expertReviewClassVO2";
        // initView dereferences it at once.
        bean = (ExpertReviewClassVO) getIntent().getExtras().getSerializable("expertReviewClassVO2");
        initView();
    }

    private void initView() {
        courseName = (TextView) findViewById(R.id.tvCourseName2);
        courseName.setText("课程：" + bean.getName());

        courseAouth = (TextView) findViewById(R.id.tvCourseAouth2);
        courseAouth.setText("上传者：" + bean.getUploadName());

        tv_hospitalName = (TextView) findViewById(R.id.tvHospitalName);
        // The course must have a hospital object, because its name is read here without a check.
        tv_hospitalName.setText(bean.getHospital().getName());

        tv_coursePrice = (TextView) findViewById(R.id.tvCoursePrice);
        // A null price is displayed as "0个", the same value coursePrice gets below.
        if (bean.getPrice() == null) {
            tv_coursePrice.setText("0个");
        } else {
            tv_coursePrice.setText(bean.getPrice() + "个");
        }

        btn_buyNow = (Button) findViewById(R.id.btn_buyNow);
        btn_buyNow.setOnClickListener(this);

        if (bean.getPrice() == null) {
            coursePrice = 0;
        } else {
            coursePrice = bean.getPrice();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buyNow:
                checkMyCoin();
                break;
            default:
                break;
        }
    }

    private void checkMyCoin() {
        // Guava's ImmutableMap.of rejects null values, so the cached user id must be set before
        // the button is pressed.
        Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(this, GET_MY_GOLD_COUNT, params, false, new HttpStringCallback<String>() {
            // A failed request is ignored, so no dialog appears and the user can press the button
            // again.
            @Override
            public void onFailed(HttpException error, String errMsg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    pointCountAndGoldCount = result.toObject(PointCountAndGoldCount.class);
                    if (BaseUtil.isEmpty(pointCountAndGoldCount.getGoldCount())) {
                        myCoinNumber = 0f;
                    } else {
                        // goldCount has to parse as a number. Example: "12.5" with a price of 12
                        // gives 12.5 >= 12, so the pay dialog opens.
                        myCoinNumber = Float.parseFloat(pointCountAndGoldCount.getGoldCount());
                    }

                    // A balance exactly equal to the price counts as enough.
                    if (myCoinNumber >= coursePrice) {
                        showDialogPay();
                    } else {
                        showDialog();
                    }
                } else {
                    Log.e("金币错误： ", result.getErrMsg());
                }
            }
        });
    }

    /**
     * Called only from the confirm dialog's positive button. It sends the locally held coursePrice
     * and the course's versionId together with the current user id.
     */
    private void postBuyCourse() {

        /**
         * buyerId：购买人，即当前登录人；
         * classVersonId：版本课程id；
         * price：价格
         */
        Map<String, String> params = ImmutableMap.of("buyerId", CacheUtil.getUserId(), "classVersonId", String.valueOf(bean.getVersionId()), "price", String.valueOf(coursePrice));
        HttpUtil.sendPostRequest(this, POST_BUY_PUBLIC_COURSE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException error, String errMsg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    // The request itself must succeed and its data must equal "000". Any other
                    // data shows a failure toast and leaves the screen open.
                    if (result.getData().equals("000")) {
                        showToast("支付成功");
                        Intent intent = new Intent();
                        intent.putExtra("isBuyFlag", true);
                        // Code 101 and the isBuyFlag extra tell the launching screen that the
                        // course is now bought.
                        setResult(101, intent);
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * Nothing is charged until the positive button is pressed; cancel only closes the dialog.
     */
    private void showDialogPay() {
        final AlertDialog alertDialog = new AlertDialog(BuyCourseActivity.this).
                setDisplayMsg("确认支付", "确认花费" + coursePrice + "个天使钻购买该课程？", false);

        alertDialog.setNegative("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setPositive("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                postBuyCourse();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown when the balance is below the price. Confirming opens the recharge screen, and this
     * activity stays on the back stack.
     */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog(BuyCourseActivity.this).
                setDisplayMsg("余额不足", "您的天使钻不够了，请先去充值哦!", false);

        alertDialog.setNegative("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setPositive("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                TransitionUtil.startActivity(BuyCourseActivity.this, IconRechargeActivity.class);
            }
        });
        alertDialog.show();
    }
}
