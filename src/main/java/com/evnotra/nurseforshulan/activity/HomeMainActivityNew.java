/*
 * Home screen: a pull-to-refresh list of menu categories under a banner header, with the app logo
 * and title in the top bar. Two POST requests to the same endpoint run on their own. app.info
 * fills the public static fields that HomeFindActivity reads, then redraws the banner and logo.
 * category.list replaces the list adapter. Both run at start and again on each pull refresh. Only
 * getData's callbacks stop the list's refresh state, and getData opens the loading dialog.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.HomeMainMenuAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AppInfoVO;
import com.evnotra.nurseforshulan.vo.BannerInfoVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuCategoryVO;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;
import com.evnotra.nurseforshulan.vo.WebUrlVO;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-主页
 */
public class HomeMainActivityNew extends BaseActivity {

    private XListView lvMenu;
    private List<MenuCategoryVO> listCategory = new ArrayList<>();
    private HomeMainMenuAdapter homeMainMenuAdapter;
    private ImageView ivHead;
    private TextView tvHeadTitle;
    private LinearLayout llBannerBottom;
    /**
     * These static fields outlive this activity and are shared with other screens. They hold the
     * last successful app.info reply and stay null or empty until one arrives.
     */
    public static AppInfoVO appInfoVO = null;//App基本信息
    public static List<MenuIdNameVO> NEWS_TITLE_LIST = new ArrayList<>();//发现详情的顶部菜单栏
    public static BannerInfoVO BANNER_INFO_VO = null;//Banner
    public static WebUrlVO WEB_URL = null;//Url地址
    /**
     * Kept so that setBanner can remove the current header before adding a new one.
     */
    private LinearLayout viewBanner;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_home_main,null);
        setContentView(inflate);
        disableSlideBack();
        getBtnImage().setImageResource(R.mipmap.ic_main_logo);
        getBtnImage().setScaleType(ImageView.ScaleType.FIT_XY);
        getTitleTV().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTitle("青禾健康中心");
        getAppInfoData();
        initViews();


    }

    public void initViews() {
        lvMenu = (XListView) findViewById(R.id.lv_menu);
        lvMenu.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lvMenu.setPullRefreshEnable(true);

                // A pull refresh repeats both requests.
                getAppInfoData();
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Only pull refresh is used; loading more is turned off.
        lvMenu.setPullLoadEnable(false);
        getData();
    }
    public void getAppInfoData() {
        Map<String,String> params = new HashMap<>();
        params.put("api","app.info");
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException e, String s) {
                // Unlike getData's failure path, this closes no dialog.
                showToast(s);
            }

            @Override
            public void onSucceed(BaseResult response) {
                // This request opens no dialog itself; the call closes any dialog that getData
                // opened.
                dismissProgressDialog();
                if (response.isSuccess()){
                    // The old list is emptied and then the field points to the newly parsed list.
                    // HomeFindActivity copies entries out with addAll, so its own copy is not
                    // affected.
                    NEWS_TITLE_LIST.clear();
                    appInfoVO = response.toObject(AppInfoVO.class);
                    // Categories come from the news_cate member, banner data from ads and URLs
                    // from domain, all in the same response.
                    NEWS_TITLE_LIST = response.toArray(MenuIdNameVO.class,"news_cate");
                    BANNER_INFO_VO = response.toObject(BannerInfoVO.class,"ads");
                    WEB_URL = response.toObject(WebUrlVO.class,"domain");
                    setBanner();
                    setLogoTitle();

                }else {
                    showToast(response.getErrMsg());
                }
            }
        });
    }
    public void setLogoTitle(){
        // Nothing changes until app.info has returned.
        if (appInfoVO!=null){
            getTitleTV().setText(appInfoVO.getTitle());//设置Logo的标题
            Glide.with(this).load(appInfoVO.getLogo()).placeholder(R.drawable.default_video_img).error(R.drawable.default_video_img).centerCrop().into(getBtnImage());//设置Logo的图片
        }
    }

    public void setBanner(){
        if (BANNER_INFO_VO!=null){
            // Removes the header that an earlier call added, so repeated refreshes leave one
            // banner. The header views are then inflated and looked up again.
            lvMenu.removeHeaderView(viewBanner);
            viewBanner = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.head_home_main,null);
            ivHead = (ImageView) viewBanner.findViewById(R.id.iv_head);
            tvHeadTitle = (TextView) viewBanner.findViewById(R.id.tv_head_title);
            llBannerBottom = (LinearLayout) viewBanner.findViewById(R.id.ll_banner_bottom);
            lvMenu.addHeaderView(viewBanner);
            Glide.with(this).load(BANNER_INFO_VO.getHome_pic()).placeholder(R.drawable.default_video_img).error(R.drawable.default_video_img).into(ivHead);
            // The caption strip is hidden when home_text is empty or null.
            if ("".equals(BANNER_INFO_VO.getHome_text())||BANNER_INFO_VO.getHome_text()==null){
                llBannerBottom.setVisibility(View.GONE);
            }else {
                llBannerBottom.setVisibility(View.VISIBLE);
                tvHeadTitle.setText(BANNER_INFO_VO.getHome_text());
            }
        }
    }
    public void getData() {
        showLoading2("");

        // Cleared before sending, so a successful reply replaces the categories instead of adding
        // to them.
        listCategory.clear();
        Map<String,String> params = new HashMap<>();
        params.put("api","category.list");
        HttpUtil.sendPostRequest(HomeMainActivityNew.this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                // Pull and load states are stopped in both callbacks, so the list's spinner ends
                // whatever the outcome.
                lvMenu.stopLoadMore();
                lvMenu.stopRefresh();
                dismissProgressDialog();
                showToast(s);
            }

            @Override
            public void onSucceed(BaseResult response) {
                lvMenu.stopLoadMore();
                lvMenu.stopRefresh();
                dismissProgressDialog();
                if (response.isSuccess()){
                    List<MenuCategoryVO> list = response.toArray(MenuCategoryVO.class);
                    // An empty result only shows a toast; the code still sets an adapter over the
                    // empty list.
                    if (BaseUtil.isEmpty(list)){
                        showToast("无数据");
                    }
                    listCategory.addAll(list);

                    // Each success makes a new adapter over the same listCategory object.
                    homeMainMenuAdapter = new HomeMainMenuAdapter(HomeMainActivityNew.this, listCategory);
                    lvMenu.setAdapter(homeMainMenuAdapter);

                }else {
                    showToast(response.getErrMsg());
                }

            }
        });
    }
}
