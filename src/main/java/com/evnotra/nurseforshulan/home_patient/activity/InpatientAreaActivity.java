/*
 * Hosts the nurse's in-hospital patient screen. It has a ward picker in the title bar, a menu at
 * the top right, a ViewPager that currently holds one patient fragment, and a banner counting
 * pending admission applications. setUpUI builds everything in a fixed order: wards come from the
 * cached account, the ward popup picks the remembered or first ward, and then the pager is set up.
 * onResume starts the socket service if needed, posts again for the nurse's wards to rebuild the
 * ward popup, and refreshes the banner. The chosen ward lives in the static currentWardId, which
 * other classes share; it is remembered through CacheUtil and sent as wardId in the application
 * query. Picking the self-defined ward opens the discharged-patient screen instead.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseFragmentActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.adapter.PopupPatientWardAdapter;
import com.evnotra.nurseforshulan.adapter.PopupRightAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractGuideViewHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.GuideView;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientAllFragment;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientBaseFragment;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientMonthFragment;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientWeekFragment;
import com.evnotra.nurseforshulan.home_patient.fragment.MinePatientFragment;
import com.evnotra.nurseforshulan.home_patient.fragment.PatientBaseFragment;
import com.evnotra.nurseforshulan.service.socket.SocketService;
import com.evnotra.nurseforshulan.service.socket.impl.PushClassStatusProcess;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.HospitalWard;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.evnotra.nurseforshulan.vo.RightPopupVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包含默认的管理病床页面和默认多个病区选项框
 */
@ActionLog(currentId="1")
@GuideView(drawables = {R.drawable.guide18, R.drawable.guide19})
public class InpatientAreaActivity extends BaseFragmentActivity implements OnClickListener {
    // Posted to in onResume with the nurseId parameter; a successful result is read as the nurse's
    // list of HospitalWard entries.
    private final String GET_NURSE_WARDS_URL = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurse/account/getHospitalWardByNurseId";
    private View rootView;
    private ImageView ivCursor, ivCursor2, ivCursor3, ivOutCursor;
    private LinearLayout llHomePatientCursor, llHomeOutPatientCursor;
    private LinearLayout llNewIn;
    private TextView tvNewIn;
    // Display width in pixels, filled by initInPatientView; both page-change listeners and the
    // ward popup offset read it, and the in-patient listener is constructed only after it is
    // measured, in the same method.
    int screenW;
    private View homeOutPatientSplit, homePatientSplit;
    private TextView tvGuid1, tvGuid2, tvOutGuid1, tvOutGuid2, tvOutGuid3;

    @ActionLog(currentId="104")
    private ImageView ivRight;
    private PopupRightAdapter rightPopupAdapter;
    private PopupWindow rightPopupWindow;
    @ActionLog(currentId="105")
    private ImageView ivLineBlockSwitcher;

    // Page index of the in-patient pager that the cursor animation starts from; updated on each
    // page selection.
    private int currIndex = 0;
    // Same role for the discharged-patient pager and its cursor.
    private int outCurrIndex = 0;
    
    // Page selected before the current one, kept so its fragment can have its page status cleared
    // when the user moves away.
    private int lastHomePatientFragmentPosition = 0;
    
    /**病区相关*/
    private PopupPatientWardAdapter wardsAdapter;
    private PopupWindow typePopupWindow;
    @ActionLog(currentId="103")
    private TextView tvCompoundTitleName; // 病区名称
    // Static, so one list is shared by every instance and by other classes; filled from the cached
    // account in setWardsInfo and resetWardsInfo and replaced after the ward request in onResume.
    // When the account has no wards it holds a single self-defined entry with id 0.
    public static List<HospitalWard> wards = new ArrayList<HospitalWard>();
    // Static id of the ward being viewed; 0 means the self-defined entry, and getInHospitalApply
    // sends no request for any value of 0 or below.
    public static long currentWardId = 0;
    
    // Registered in setUpUI for the local action IN_PATIENT_RELOAD_NEW_IN and unregistered in
    // onDestroy.
    private ReloadNewApplyBroadcastReceiver reloadReceiver = new ReloadNewApplyBroadcastReceiver();
    
    // Page listener for the in-patient pager; its field one is the cursor step, computed once when
    // the listener is made, e.g. screenW 1080 gives (1080 - 20) / 2 = 530 pixels, so moving from
    // page 0 to page 1 builds a translation from 0 to 530.
    public class MyPatientOnPageChangeListener implements OnPageChangeListener {
        /**指示器偏移像素（屏幕宽度 - 指示器宽度）/ 2 屏幕和指示器宽度都像素*/
        private int one = (screenW - 20) / 2;//20为指示器自身宽度差距

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The start x uses currIndex before the next line overwrites it, so the translation
            // runs from the old page's offset to the new one.
            Animation animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// true表示图片停在动画结束位置
            animation.setDuration(200);//动画持续时间为0.2秒

            // Only two positions have tab styling; any other position leaves the tab colours and
            // cursors as they were.
            switch (position) {
                case 0:
                    tvGuid1.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    tvGuid2.setTextColor(getResources().getColor(
                            R.color.home_patient_unselectcolor));
                    ivCursor.setVisibility(View.VISIBLE);
                    ivCursor2.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    tvGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid2.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    ivCursor.setVisibility(View.INVISIBLE);
                    ivCursor2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The previously selected fragment clears its page status before
            // lastHomePatientFragmentPosition moves on; items are cast to PatientBaseFragment, so
            // every page put in this adapter must extend it.
            PatientBaseFragment lastFragment = (PatientBaseFragment)fragmentPagerBaseAdapter.getItem(lastHomePatientFragmentPosition);
            lastFragment.clearPageStatus();
            lastHomePatientFragmentPosition = position;
            PatientBaseFragment fragment = (PatientBaseFragment)fragmentPagerBaseAdapter
                    .getItem(currIndex);
            if (fragment.LINE_OR_BLOCK.equals("LINE")) {
            }
            // currIndex already holds the new position here, so the page just shown is asked to
            // refresh.
            fragment.refreshImmediately();
        }
    }
    
    // Listener for the three-tab discharged-patient pager; its step is a third of the width less
    // 20, e.g. (1080 - 20) / 3 = 353 pixels after integer division, so going from tab 0 to tab 2
    // animates the cursor from 0 to 706.
    public class MyOutPatientOnPageChangeListener implements OnPageChangeListener {
        /**指示器偏移像素（屏幕宽度 - 指示器宽度）/ 3 屏幕和指示器宽度都像素*/
        private int one = (screenW - 20) / 3;//20为指示器自身宽度差距

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = new TranslateAnimation(outCurrIndex * one, one * position, 0, 0);
            outCurrIndex = position;
            animation.setFillAfter(true);// true表示图片停在动画结束位置
            animation.setDuration(200);//动画持续时间为0.2秒
            // With fillAfter set, ivOutCursor stays at the new tab's offset after the 200 ms
            // animation instead of snapping back.
            ivOutCursor.startAnimation(animation);

            // Exactly one of the three tab labels gets the selected colour; other positions change
            // nothing.
            switch (position) {
                case 0:
                    tvOutGuid1.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    tvOutGuid2.setTextColor(getResources().getColor(
                            R.color.home_patient_unselectcolor));
                    tvOutGuid3.setTextColor(getResources().getColor(
                            R.color.home_patient_unselectcolor));
                    break;
                case 1:
                    tvOutGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvOutGuid2.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    tvOutGuid3.setTextColor(getResources().getColor(
                            R.color.home_patient_unselectcolor));
                    break;
                case 2:
                    tvOutGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvOutGuid2.setTextColor(getResources().getColor(
                            R.color.home_patient_unselectcolor));
                    tvOutGuid3.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    break;
                default:
                    break;
            }
            HomeOutPatientBaseFragment fragment = (HomeOutPatientBaseFragment)fragmentPagerOutBaseAdapter
                    .getItem(outCurrIndex);
        }
    }
    
    // Created by the first initInPatientView and reused by later calls, so ward changes keep the
    // same fragment instance; the title button wired in findViews calls into it, relying on
    // initInPatientView having run during setUpUI.
    private MinePatientFragment minePatientFragment;
    private HomeOutPatientAllFragment outAllFragment;
    
    /**出院数据*/
    private HomeOutPatientMonthFragment outMonthFragment;
    private HomeOutPatientWeekFragment outWeekFragment;
    /**fragment管理对象*/
    private FragmentPagerBaseAdapter fragmentPagerBaseAdapter;
    private FragmentPagerBaseAdapter fragmentPagerOutBaseAdapter;
    
    private ViewPager vpHomePatient,vpHomeOutPatient;
    private LinearLayout llHomeOutPatientGuide;
    private LinearLayout llHomePatientGuide;
    private LinearLayout llGuid2;
    
    private LocalBroadcastManager manager;
    
    // Static so other classes can reach it through getTextViewApplyNumber; it is reassigned each
    // time findViews runs.
    private static TextView tvPatientApplyNumber;
    
    // Last list of pending admission applications returned for currentWardId; its size drives the
    // banner text.
    private List<PatientInhospitalInfoVO> infoList;//首页申请入院

    // Build order matters: findViews must assign the title and menu views before
    // initPatientWardPopup and initRightPopup use them, and setWardsInfo must fill wards before
    // the ward popup reads them. initInPatientView creates minePatientFragment, which the title
    // button needs. The annotation scan and guide display come last, after findViews has assigned
    // the annotated fields ivRight and tvCompoundTitleName.
    @Override
    public void setUpUI(Bundle arg0) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_inpatient_area, null);
        manager=LocalBroadcastManager.getInstance(this);
        // Registered before any view exists and matched by the unregister call in onDestroy; each
        // broadcast with this action re-runs getInHospitalApply.
        manager.registerReceiver(reloadReceiver, new IntentFilter("IN_PATIENT_RELOAD_NEW_IN"));
        setContentView(rootView);
        disableSlideBack();
        setBackViewGone();
        setTitle(" ");  
        findViews();
        setWardsInfo();  // 初始化病区信息
        initPatientWardPopup();  // 设置病区选择框
        initRightPopup();  // 设置右上角
        initInPatientView();  // 初始化在院页面
        AnnotationScanner.inject(this);
        AbstractGuideViewHandler.ViewHelper.show(this);
    }
    
    // Copies the non-null wards of the cached account into the shared list, dropping null entries.
    // An empty list yields one self-defined "出院患者" entry with id 0 and sets currentWardId to 0; a
    // non-empty list leaves currentWardId for initPatientWardPopup to choose.
    private void setWardsInfo() {
        WebAccountVO accountVO = CacheUtil.getUserInfo();
        wards.clear();
        if (!BaseUtil.isEmpty(accountVO.getWardList())) {
            for (HospitalWard ward : accountVO.getWardList()) {
                if (ward != null) {
                    wards.add(ward);
                }
            }
        } else {
            HospitalWard selfDef = new HospitalWard();
            selfDef.setName("出院患者");
            selfDef.setSelfDef(true);
            selfDef.setId(0);
            wards.add(selfDef);
            currentWardId = wards.get(0).getId();
        }
    }
    
    // Looks up title-bar and body views; the title button toggles minePatientFragment between
    // block and line layout, and the right image opens the menu popup below itself, so both need
    // initInPatientView and initRightPopup to have run before a click.
    private void findViews() {
        getCompoundTitleLayout().setVisibility(View.VISIBLE);  // 标题根
        tvCompoundTitleName = getCompoundTitleNameTxt();  // 病区名称
        getBtnImage().setImageResource(R.drawable.switch_icon);
        getBtnImage().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                minePatientFragment.clickSwitchBlockOrLine();
            }
        });
        ivRight = this.getRightImageView();
        ivRight.setVisibility(View.VISIBLE);
        tvPatientApplyNumber=(TextView)rootView.findViewById(R.id.tv_patient_apply_number);
        ivRight.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                rightPopupWindow.showAsDropDown(ivRight);  // 出现在锚的下方
            }
        });
        llNewIn=(LinearLayout)rootView.findViewById(R.id.ll_new_in);
        tvNewIn=(TextView)rootView.findViewById(R.id.tv_new_in);
        llNewIn.setOnClickListener(this);
        // The application banner starts hidden; getInHospitalApply shows it only when the request
        // returns a non-empty list.
        llNewIn.setVisibility(View.GONE);
        // 病人在院
        vpHomePatient = (ViewPager)findViewById(R.id.vp_home_patient);
        homePatientSplit = findViewById(R.id.home_patient_split);
        llHomePatientCursor = (LinearLayout)findViewById(R.id.ll_home_patient_cursor);
        llHomePatientGuide = (LinearLayout)findViewById(R.id.ll_home_patient_guide);
        ivCursor = (ImageView)rootView.findViewById(R.id.iv_cursor);
        ivCursor2 = (ImageView)rootView.findViewById(R.id.iv_cursor2);
        ivCursor3 = (ImageView)rootView.findViewById(R.id.iv_cursor3);
        // 病人离院
        vpHomeOutPatient = (ViewPager)findViewById(R.id.vp_home_out_patient);
        homeOutPatientSplit = findViewById(R.id.home_out_patient_split);
        llHomeOutPatientCursor = (LinearLayout)findViewById(R.id.ll_home_out_patient_cursor);
        llHomeOutPatientGuide = (LinearLayout)findViewById(R.id.ll_home_out_patient_guide);
        ivOutCursor = (ImageView)rootView.findViewById(R.id.iv_out_cursor);
    }
    
    /**
     * 1 -- 显示在院 ； 2-- 显示离院
     * @param v
     */
    private void showInOrOut(int v) {
    	// Mode 1 shows only the in-patient pager, hiding its own split, cursor row and guide along
    	// with every discharged-patient widget; mode 2 hides the in-patient pager and shows all
    	// the discharged-patient widgets; any other value leaves visibility unchanged.
    	if (v == 1) {
	    	vpHomePatient.setVisibility(View.VISIBLE);
	        homePatientSplit.setVisibility(View.GONE);
	        llHomePatientCursor.setVisibility(View.GONE);
	        llHomePatientGuide.setVisibility(View.GONE);
	        ivCursor.setVisibility(View.GONE);
	        vpHomeOutPatient.setVisibility(View.GONE);
	        homeOutPatientSplit.setVisibility(View.GONE);
	        llHomeOutPatientCursor.setVisibility(View.GONE);
	        llHomeOutPatientGuide.setVisibility(View.GONE);
	        ivOutCursor.setVisibility(View.GONE);
    	} else if (v == 2) {
    		vpHomePatient.setVisibility(View.GONE);
    		homePatientSplit.setVisibility(View.GONE);
			llHomePatientCursor.setVisibility(View.GONE);
			llHomePatientGuide.setVisibility(View.GONE);
			ivCursor.setVisibility(View.GONE);
			vpHomeOutPatient.setVisibility(View.VISIBLE);
			homeOutPatientSplit.setVisibility(View.VISIBLE);
			llHomeOutPatientCursor.setVisibility(View.VISIBLE);
			llHomeOutPatientGuide.setVisibility(View.VISIBLE);
			ivOutCursor.setVisibility(View.VISIBLE);
    	}
    }
    
    /** 初始化在院视图 */
    private void initInPatientView() {
    	// Runs on creation and again on each real ward selection; every run builds a fresh adapter
    	// and page listener but keeps the same minePatientFragment.
    	showInOrOut(1);

        // 初始化指示器VIEW
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Must be set before MyPatientOnPageChangeListener is constructed below, because the
        // listener derives its cursor step from screenW at construction.
        screenW = dm.widthPixels;
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        ivCursor.setImageMatrix(matrix);

        tvGuid1 = (TextView)rootView.findViewById(R.id.tv_guid1);
        tvGuid2 = (TextView)rootView.findViewById(R.id.tv_guid2);
        llGuid2 = (LinearLayout) rootView.findViewById(R.id.ll_guid2);
        tvGuid1.setOnClickListener(this);
        llGuid2.setOnClickListener(this);
        
        List<Fragment> allFragments = new ArrayList<Fragment>();
        // 上半部的在院患者
        if (minePatientFragment == null) {
        	minePatientFragment = new MinePatientFragment();
        }
        // The list handed to the adapter holds only minePatientFragment, so the in-patient pager
        // has a single page.
        allFragments.clear();
        allFragments.add(minePatientFragment);

        fragmentPagerBaseAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(),
                allFragments);
        vpHomePatient.setAdapter(fragmentPagerBaseAdapter);
        // currIndex survives ward changes, so the pager returns to the page last shown.
        vpHomePatient.setCurrentItem(currIndex, true);
        vpHomePatient.setOnPageChangeListener(new MyPatientOnPageChangeListener());
        setPatientLeftAndRight();
    }
    
    /**
     * 设置病人页左右按钮
     */
    private void setPatientLeftAndRight() {
        
    	//显示消息按钮
    	ImageButton imgBtn = (ImageButton)getBackView();
    	// The back view is reused as a message-center button but kept invisible; its click opens
    	// MessageCenterActivity.
    	imgBtn.setVisibility(View.INVISIBLE);
    	imgBtn.setImageResource(R.drawable.msg_center_icon);
    	imgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				TransitionUtil.startActivity(InpatientAreaActivity.this, MessageCenterActivity.class);
			}
		});
    	
        TextView leftTextAfterImage = this.getLeftTextAfterImg();// 左侧文字按钮
        leftTextAfterImage.setText("选择");
        this.getLeftTextAfterImg().setVisibility(View.GONE);
        // Hidden button whose click asks the fragment on the current page to toggle its selection
        // mode via selectOrCancel.
        leftTextAfterImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {

            	TextView tvTxt = (TextView)view;
                PatientBaseFragment fragment = (PatientBaseFragment)fragmentPagerBaseAdapter
                        .getItem(currIndex);
                fragment.selectOrCancel();
            }
        });
        // 设置CompoundTextView
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_patient_select);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Both the ward name and the arrow image open the same ward popup.
        setCompoundTextImageListener(new View[]{getCompoundTitleNameTxt(), getCompoundImage()});  // 病区选择框
    }
    
    /**
     * 设置ActionBar上文字跟图片共用的OnClickListener
     * 
     * @param views
     */
    private void setCompoundTextImageListener(View[] views) {
        // A null array is ignored; each view in the array gets its own listener instance.
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        // Offset assumes a popup 220 dp wide, centred under the title bar: with
                        // screenW 1080 and dip2px returning 660, the offset is (1080 - 660) / 2 =
                        // 210 pixels.
                        int xOffset = (screenW - BaseUtil.dip2px(InpatientAreaActivity.this, 220)) / 2;
                        typePopupWindow.showAsDropDown(getCompoundTitleLayout(), xOffset, 0);  // 出现在锚的下方
                    }
                });
            }
        }
    }
    
	/** 初始化离院视图 */
    private void initOutPatientView() {
    	//离院页在单独页面中展示
    	TransitionUtil.startActivity(this, DischargedPatientActivity.class);
    }
    
    /**
     * 初始化病区弹出框
     */
    private void initPatientWardPopup() {
        // Builds the popup only once and only when wards is non-empty; later list updates go
        // through reinitPatientWardPopup instead.
        if (typePopupWindow == null && !BaseUtil.isEmpty(wards)) {
            // A remembered id above 0 is resolved against the list, and getLastViewWard falls back
            // to the first ward when the id is absent. For example, remembered 7 with wards [3, 5]
            // resolves to 3, which is why currentWardId is reassigned from the result.
            if(CacheUtil.getMemoryLastWard() > 0){
            	currentWardId = CacheUtil.getMemoryLastWard();
            	HospitalWard ward = getLastViewWard(currentWardId);
            	currentWardId = ward.getId();
            	tvCompoundTitleName.setText(ward.getName() + " ");  // 设置上次查看的病区为默认选项
            }else{
            	// With nothing remembered, the first ward becomes current; when the list is only
            	// the self-defined placeholder this sets id 0.
            	currentWardId = wards.get(0).getId();
            	tvCompoundTitleName.setText(wards.get(0).getName() + " ");  // 设置第一项为默认选项
            }
            // 设置病区选择
            View popupView = getLayoutInflater().inflate(R.layout.popup_patient_ward_type, null);
            ListView listView = (ListView)popupView.findViewById(R.id.list_view);

            wardsAdapter = new PopupPatientWardAdapter(this, wards);
            listView.setAdapter(wardsAdapter);
            listView.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    typePopupWindow.dismiss();
                    // The self-defined entry leaves the title alone; it records 0 as the
                    // remembered ward and opens DischargedPatientActivity.
                    if (wardsAdapter.getData().get(position).isSelfDef()) {
                    	// 自定义的页面，设置为出院患者
                    	currentWardId = 0;
                    	CacheUtil.saveMemoryLastWard(currentWardId);
                    	initOutPatientView();
                    } else {
	                    // Title, id and memory are updated first, so initInPatientView, the
	                    // RELOAD_NURSE_DUTY_BEDS broadcast and getInHospitalApply all see the new
	                    // currentWardId.
	                    tvCompoundTitleName.setText(wardsAdapter.getData().get(position).getName() 
	                    		+ " ");  // 设置名字包括
	                    currentWardId = wardsAdapter.getData().get(position).getId();
	                    CacheUtil.saveMemoryLastWard(currentWardId);
	                    initInPatientView();
	                    ivRight.setVisibility(View.VISIBLE);
	                	Intent keepMineIntent = new Intent();  // 通知重新加载床位
	                	keepMineIntent.setAction("RELOAD_NURSE_DUTY_BEDS");
		                manager.sendBroadcast(keepMineIntent);
		                getInHospitalApply();//重新获得当前病区申请入院数
                    }
                }
            });
            typePopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            typePopupWindow.setFocusable(true);
            // Black backdrop with alpha 0xb0, dimming the screen behind the ward list.
            typePopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
    }
    
    // Starts SocketService only when CommonUtil reports it is not already running, passing the
    // canonical name of PushClassStatusProcess under the extra key concreteProcess; called on
    // every onResume.
    private void connectSocket(){
		// 启动socket接受实时消息
		// 如果没有在连接中，则连接servie
		if (!CommonUtil.isServiceWork(this,SocketService.class.getCanonicalName())) {
			Intent service = new Intent(this, SocketService.class);
			service.putExtra("concreteProcess", PushClassStatusProcess.class.getCanonicalName());
			startService(service);
			LogUtils.e("其服务");
		}
	}
    
    // Returns the ward whose id equals wardId, or the first ward when none matches, and stores the
    // returned id as the remembered ward; with an empty list it returns a new HospitalWard and
    // stores nothing.
    private HospitalWard getLastViewWard(long wardId){
    	HospitalWard ward = new HospitalWard();
    	if (!BaseUtil.isEmpty(wards)) {
    		ward = wards.get(0);
    		for(HospitalWard ward2 : wards){
    			if(ward2.getId() == wardId){
    				ward = ward2;
    				break;
    			}
    		}
    		CacheUtil.saveMemoryLastWard(ward.getId());
    		return ward;
    	}else{
    		return ward; 
    	}
    }
	
    // Built once; the menu has three fixed entries, each carrying the activity class that a click
    // on it starts.
    private void initRightPopup() {
    	if (rightPopupWindow == null) {
            // 设置右上角菜单
            View popupView = getLayoutInflater().inflate(R.layout.popup_right_layout, null);
            ListView listView = (ListView)popupView.findViewById(R.id.list_view);
            final List<RightPopupVO> rights = new ArrayList<RightPopupVO>();
            RightPopupVO right = new RightPopupVO();
            right.setContent("管理床位");
            right.setDrawable(R.drawable.right_setting_icon);
            right.setIntentClazz(ManageBedsActivity.class);
            rights.add(right);
            
            RightPopupVO right1 = new RightPopupVO();
            right1.setContent("出院患者");
            right1.setDrawable(R.drawable.right_out_icon);
            right1.setIntentClazz(DischargedPatientActivity.class);
            rights.add(right1);
            
            
            RightPopupVO right2 = new RightPopupVO();
            right2.setContent("批量推送");
            right2.setDrawable(R.drawable.right_book_icon);
            right2.setIntentClazz(BatchPushActivityNew.class);
            rights.add(right2);
            
            rightPopupAdapter = new PopupRightAdapter(this, rights);
            listView.setAdapter(rightPopupAdapter);
            listView.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                	rightPopupWindow.dismiss();
                	// rights is final so the listener can index it by the clicked position; the
                	// adapter was built from this same list, so positions line up.
                	TransitionUtil.startActivity(InpatientAreaActivity.this, rights.get(position).getIntentClazz());
                }
            });
            rightPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rightPopupWindow.setFocusable(true);
            // Fully transparent background, unlike the dimmed ward popup.
            rightPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
    
    // Runs on every return to the screen. The ward request and the banner request are sent
    // independently, so the banner query uses whatever currentWardId holds before the ward list
    // arrives.
    @Override
	protected void onResume() {
		super.onResume();
		// 启动消息接收器
		connectSocket();
		Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId());  // post参数
		HttpUtil.sendPostRequest(this, GET_NURSE_WARDS_URL, params, false,
				new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException exception, String msg) {
					}

					@Override
					public void onSucceed(BaseResult result) {
						if (result.isSuccess()) {
							// The response replaces the static list reference and is written back
							// into the cached account; resetWardsInfo then rebuilds wards from
							// that account before the popup is rebuilt.
							InpatientAreaActivity.wards = result.toArray(HospitalWard.class);  // 获取病区列表
							WebAccountVO webAccountVO = CacheUtil.getUserInfo();
							webAccountVO.setWardList(wards);
							CacheUtil.saveUserInfo(webAccountVO);
							// 重置本地的病区瞬时值
							resetWardsInfo();
							reinitPatientWardPopup();  // 重置病区选择框
						} else {
							// A response flagged unsuccessful shows its error message as a toast;
							// onFailed does nothing, so the previous ward list and popup stay.
							showToast(result.getErrMsg());
						}
					}
				});
		//获得首页申请入院消息
		getInHospitalApply();
	}
    
    // Same copy as setWardsInfo but without touching currentWardId, so refreshing the ward list
    // never changes the ward being viewed.
    private void resetWardsInfo() {
        WebAccountVO accountVO = CacheUtil.getUserInfo();
        wards.clear();
        if (!BaseUtil.isEmpty(accountVO.getWardList())) {
            for (HospitalWard ward : accountVO.getWardList()) {
                if (ward != null) {
                    wards.add(ward);
                }
            }
        } else {
            HospitalWard selfDef = new HospitalWard();
            selfDef.setName("出院患者");
            selfDef.setSelfDef(true);
            selfDef.setId(0);
            wards.add(selfDef);
        }
    }
    
    /**
     * post重新拿取病区列表后，重新渲染病区选择栏
     */
    private void reinitPatientWardPopup() {
        // Replaces typePopupWindow with a new popup on each call; unlike initPatientWardPopup it
        // does not change the title or current ward, and an empty list leaves the old popup in
        // place.
        if (!BaseUtil.isEmpty(wards)) {
            // 设置病区选择
            View popupView = getLayoutInflater().inflate(R.layout.popup_patient_ward_type, null);
            ListView listView = (ListView)popupView.findViewById(R.id.list_view);
            wardsAdapter = new PopupPatientWardAdapter(this, wards);
            listView.setAdapter(wardsAdapter);
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Click handling matches initPatientWardPopup: the self-defined entry opens
                    // the discharged-patient screen with ward 0 remembered, and any other entry
                    // switches the in-patient view to that ward.
                    typePopupWindow.dismiss();
                    if (wardsAdapter.getData().get(position).isSelfDef()) {
                    	// 自定义的页面，设置为出院患者
                    	currentWardId = 0;
                    	CacheUtil.saveMemoryLastWard(currentWardId);
                    	initOutPatientView();
                    } else {
	                    tvCompoundTitleName.setText(wardsAdapter.getData().get(position).getName() 
	                    		+ " ");  // 设置名字包括
	                    currentWardId = wardsAdapter.getData().get(position).getId();
	                    CacheUtil.saveMemoryLastWard(currentWardId);
	                    initInPatientView();
	                    ivRight.setVisibility(View.VISIBLE);
	                	Intent keepMineIntent = new Intent();  // 通知重新加载床位
	                	keepMineIntent.setAction("RELOAD_NURSE_DUTY_BEDS");
		                manager.sendBroadcast(keepMineIntent);
		                getInHospitalApply();//重新获得当前病区申请入院数
                    }
                }
            });
            typePopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            typePopupWindow.setFocusable(true);
            typePopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
    }
    
    /**
     * 获取列表/方块切换按钮
     * 
     * @return
     */
    public ImageView getLineBlockSwitcher(){
    	return ivLineBlockSwitcher;
    }

	@Override
	public void onClick(View v) {
		// Tab labels move the pagers to fixed pages, the switcher forwards to the fragment on the
		// current in-patient page, and the banner opens PatientApplyActivity.
		switch(v.getId()){
		case R.id.tv_guid1:
			vpHomePatient.setCurrentItem(0);
			break;
		case R.id.ll_new_in:
			 Bundle bundle=new Bundle();
			 // The ward id travels as a string under the key currentWardId, e.g. ward 12 is passed
			 // as "12".
			 bundle.putString("currentWardId", String.valueOf(currentWardId));
			 TransitionUtil.startActivity(this, PatientApplyActivity.class, bundle);
			 break;
		case R.id.ll_guid2:
			vpHomePatient.setCurrentItem(1);
			break;
		case R.id.iv_line_block_switcher:
			 PatientBaseFragment fragment = (PatientBaseFragment)fragmentPagerBaseAdapter
	                    .getItem(currIndex);
		     fragment.clickSwitchBlockOrLine();
		     break;
		case R.id.tv_out_guid1:
			 vpHomeOutPatient.setCurrentItem(0);
			break;
		case R.id.tv_out_guid2:
			vpHomeOutPatient.setCurrentItem(1);
			break;
		case R.id.tv_out_guid3:
			 vpHomeOutPatient.setCurrentItem(2);
			break;
		}
	}
	
	// Endpoint for pending admission applications, posted with nurseId and wardId.
	private String GET_PATIENTS_IN_HOSPITAL_LISTTOVERIFY = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/listToVerify";
    private void getInHospitalApply() {
    	// Ward ids of 0 or below, including the self-defined entry, send no request, so the banner
    	// keeps its last state.
    	if (currentWardId <= 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
		params.put("wardId", String.valueOf(currentWardId));
		LogUtils.e("=======nurseId===="+CacheUtil.getUserId()+"======wardId===="+currentWardId);
		HttpUtil.sendPostRequest(this, GET_PATIENTS_IN_HOSPITAL_LISTTOVERIFY, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException exception, String msg) {
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess()) {
					// Each successful response replaces infoList; a failed or unsuccessful one
					// leaves both the list and the banner as they were.
					infoList = result.toArray(PatientInhospitalInfoVO.class);
					LogUtils.e("====首页申请入院========"+result.getData().toString());
					if (BaseUtil.isEmpty(infoList)) {
						llNewIn.setVisibility(View.GONE);
					}else {
						llNewIn.setVisibility(View.VISIBLE);
						// The count is wrapped in a coloured font tag and rendered with
						// Html.fromHtml; 3 applications show "3个待处理入院申请" with the 3 in colour.
						tvNewIn.setText(Html.fromHtml("<font color=\"#FF7C7A\">"+infoList.size()+"</font>个待处理入院申请"));
					}
				}
			}
		});
	}
    
   // Returns the static apply-count view set by the most recent findViews; it is null until some
   // instance has run findViews.
   public static TextView getTextViewApplyNumber(){
	   return tvPatientApplyNumber;
   }
    
    // Reads the static field, so every instance reports the same ward.
    public long getCurrentWardId() {
        return currentWardId;
    }
    
    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in setUpUI before the superclass teardown.
        manager.unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    // Inner receiver, so it can call getInHospitalApply on this activity; each broadcast triggers
    // a fresh request for the current ward.
    class ReloadNewApplyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.e("我接收到了入院申请的通知");
			getInHospitalApply();
		}
	}
}
