/*
 * Shows a nurse's patient home screen with two tabbed pagers, only one visible at a time: a
 * four-page pager for ward patients and a three-page pager for discharged patients. setUpUI
 * inflates the layout and caches the views. It builds the ward list from the cached account, adds
 * one "discharged" entry at the end, creates the ward popup, then opens whichever pager matches
 * the first entry. Picking an entry in the popup updates currentWardId and rebuilds the matching
 * pager. Page-change listeners slide a cursor image under the tab labels, recolour the labels, and
 * tell the ward fragments to reset or refresh their line/block display.
 */
package com.evnotra.nurseforshulan.activity;

import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.adapter.PopupPatientWardAdapter;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientAllFragment;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientBaseFragment;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientMonthFragment;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientWeekFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientAllFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientBaseFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientHaveDoubtFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientMineFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientNewInFragment;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.HospitalWard;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的主页
 */
public class HomePatientActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root of the inflated layout; the cursor and tab-label views are looked up through it.
     */
    private View rootView;

    private LinearLayout homePatientCursorLayout;// 游标srollerview布局
    private ImageView cursor;// 移动光标图片
    private TextView tvGuid1, tvGuid2, tvGuid3, tvGuid4;// 几个游标

    private LinearLayout homePatientGuideLayout;                // 分割线布局
    private View homePatientSplit;                              // 分割线
    private ViewPager homePatientViewPager;

    private ImageView lineBlockSwitcher;// 折线和方块图的切换按钮

    private LinearLayout homeOutPatientCursorLayout;// 游标srollerview布局
    private ImageView outCursor;// 移动光标图片
    private TextView outTvGuid1, outTvGuid2, outTvGuid3;// 几个游标

    private LinearLayout homeOutPatientGuideLayout;                // 分割线布局
    private View homeOutPatientSplit;                              // 分割线
    private ViewPager homeOutPatientViewPager;


    /**
     * Selected page of the ward pager. It is the start point of the cursor animation and picks the
     * fragment for the "select" and line/block clicks; initInPatientView restores it after each
     * rebuild.
     */
    private int currIndex = 0;// 当前页卡编号
    private int outCurrIndex = 0;// 当前页卡编号
    /**
     * Display width in pixels, measured in initInPatientView and initOutPatientView before a page
     * listener is created, because each listener computes its tab step from it when constructed.
     */
    int screenW;


    private FragmentPagerBaseAdapter fragmentPagerBaseAdapter;// 在职病人
    private FragmentPagerBaseAdapter fragmentPagerOutBaseAdapter;// 出院病人


    private HomePatientMineFragment mineFragment;                       // 我的病人
    private HomePatientNewInFragment newInFragment;                     // 新入病人
    private HomePatientHaveDoubtFragment haveDoubtFragment;             // 待交班病人
    private HomePatientAllFragment allFragment;                         // 全部病人

    private PopupWindow typePopupWindow;
    private PopupPatientWardAdapter wardsAdapter;
    /**
     * Ward entries from the account followed by exactly one discharged entry, so after
     * setWardsInfo it is never empty; the popup adapter is built on this list.
     */
    List<HospitalWard> wards = new ArrayList<>();
    /**
     * Id of the selected ward; 0 when the discharged entry is chosen.
     */
    private long currentWardId = 0;


    private HomeOutPatientAllFragment outAllFragment; // 全部病人
    private HomeOutPatientWeekFragment outWeekFragment; // 一周病人
    private HomeOutPatientMonthFragment outMonthFragment; // 一个月病人


    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_home_patient, null);
        setContentView(rootView);
        disableSlideBack(); // 禁用侧滑功能
        setBackViewGone(); // 去除返回键
        setTitle("我的患者");

        findViews();
        // Must run before initPatientWardPopup and before wards.get(0) is read below, because both
        // need the filled list.
        setWardsInfo();
        initPatientWardPopup();
        // With no wards on the account, the discharged entry is first, so the discharged pager
        // opens instead of the ward pager.
        if (wards.get(0).isSelfDef()) {
            initOutPatientView();
            // initOutPatientView ends in setPatientLeftAndRight, which makes the "选择" text
            // visible; it is hidden again here because its handler only drives ward-pager
            // fragments.
            getLeftTextAfterImg().setVisibility(View.INVISIBLE);
        } else {
            initInPatientView();//默认在职
        }
    }


    /**
     * 添加所有病区信息
     */
    private void setWardsInfo() {
        WebAccountVO accountVO = CacheUtil.getUserInfo();
        // When BaseUtil.isEmpty reports the account's ward list empty, only the discharged entry
        // ends up in wards.
        if (!BaseUtil.isEmpty(accountVO.getWardList())) {
            for (HospitalWard ward : accountVO.getWardList()) {
                wards.add(ward);
            }
        }
        // 出院患者作为最后一个选项
        HospitalWard selfDef = new HospitalWard();
        selfDef.setName("出院患者");
        selfDef.setSelfDef(true);
        selfDef.setId(0L);
        wards.add(selfDef);
        currentWardId = wards.get(0).getId();
    }

    private void findViews() {
        lineBlockSwitcher = (ImageView) findViewById(R.id.lineBlockSwitcher);

        homePatientViewPager = (ViewPager) findViewById(R.id.home_patient_viewpager);
        homePatientSplit = findViewById(R.id.home_patient_split);
        homePatientCursorLayout = (LinearLayout) findViewById(R.id.home_patient_cursor_layout);
        homePatientGuideLayout = (LinearLayout) findViewById(R.id.home_patient_guide_layout);
        cursor = (ImageView) rootView.findViewById(R.id.cursor);


        homeOutPatientViewPager = (ViewPager) findViewById(R.id.home_out_patient_viewpager);
        homeOutPatientSplit = findViewById(R.id.home_out_patient_split);
        homeOutPatientCursorLayout = (LinearLayout) findViewById(R.id.home_out_patient_cursor_layout);
        homeOutPatientGuideLayout = (LinearLayout) findViewById(R.id.home_out_patient_guide_layout);
        outCursor = (ImageView) rootView.findViewById(R.id.out_cursor);
    }// end findViews

    /**
     * Flag 1 shows the ward pager, its tabs, cursor and line/block switcher and hides the
     * discharged set; flag 2 does the reverse; any other value changes nothing.
     */
    private void showInOrOut(int flag) {
        if (flag == 1) {
            lineBlockSwitcher.setVisibility(View.VISIBLE);

            homePatientViewPager.setVisibility(View.VISIBLE);
            homePatientSplit.setVisibility(View.VISIBLE);
            homePatientCursorLayout.setVisibility(View.VISIBLE);
            homePatientGuideLayout.setVisibility(View.VISIBLE);
            cursor.setVisibility(View.VISIBLE);

            homeOutPatientViewPager.setVisibility(View.GONE);
            homeOutPatientSplit.setVisibility(View.GONE);
            homeOutPatientCursorLayout.setVisibility(View.GONE);
            homeOutPatientGuideLayout.setVisibility(View.GONE);
            outCursor.setVisibility(View.GONE);
        } else if (flag == 2) {
            lineBlockSwitcher.setVisibility(View.GONE);

            homePatientViewPager.setVisibility(View.GONE);
            homePatientSplit.setVisibility(View.GONE);
            homePatientCursorLayout.setVisibility(View.GONE);
            homePatientGuideLayout.setVisibility(View.GONE);
            cursor.setVisibility(View.GONE);

            homeOutPatientViewPager.setVisibility(View.VISIBLE);
            homeOutPatientSplit.setVisibility(View.VISIBLE);
            homeOutPatientCursorLayout.setVisibility(View.VISIBLE);
            homeOutPatientGuideLayout.setVisibility(View.VISIBLE);
            outCursor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs at startup and each time a ward is picked. Each call re-binds the click listeners,
     * wraps the same lazily created fragments in a new adapter, and restores currIndex.
     */
    private void initInPatientView() {
        showInOrOut(1);
        lineBlockSwitcher.setOnClickListener(this);
        // Width is measured before MyPatientOnPageChangeListener is created below, since its step
        // width is fixed at construction.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;// 获取分辨率宽度
        Matrix matrix = new Matrix();
        // A zero translation puts the cursor's image back at the first tab before any page
        // animation runs.
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        tvGuid1 = (TextView) rootView.findViewById(R.id.tv_guid1);
        tvGuid2 = (TextView) rootView.findViewById(R.id.tv_guid2);
        tvGuid3 = (TextView) rootView.findViewById(R.id.tv_guid3);
        tvGuid4 = (TextView) rootView.findViewById(R.id.tv_guid4);
        tvGuid1.setOnClickListener(this);
        tvGuid2.setOnClickListener(this);
        tvGuid3.setOnClickListener(this);
        tvGuid4.setOnClickListener(this);

        List<Fragment> allFragments = new ArrayList<Fragment>();

        // Fragments are created once and reused on later rebuilds, so each keeps its state across
        // ward switches.
        if (mineFragment == null) {
            mineFragment = new HomePatientMineFragment();
        }
        if (newInFragment == null) {
            newInFragment = new HomePatientNewInFragment();
        }
        if (haveDoubtFragment == null) {
            haveDoubtFragment = new HomePatientHaveDoubtFragment();
        }

        if (allFragment == null) {
            allFragment = new HomePatientAllFragment();
        }

        // List order sets page indices 0–3 for mine, new-in, have-doubt and all; it must match
        // tv_guid1–4 in onClick and the colour cases in onPageSelected.
        allFragments.add(mineFragment);
        allFragments.add(newInFragment);
        allFragments.add(haveDoubtFragment);
        allFragments.add(allFragment);

        fragmentPagerBaseAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), allFragments);
        homePatientViewPager.setAdapter(fragmentPagerBaseAdapter);
        // The listener is cleared before restoring currIndex on the new adapter, so the page jump
        // does not trigger onPageSelected on the previous listener (cursor animation and fragment
        // reset).
        homePatientViewPager.setOnPageChangeListener(null);
        homePatientViewPager.setCurrentItem(currIndex);
        homePatientViewPager.setOnPageChangeListener(new MyPatientOnPageChangeListener());
        // Re-applies the title-bar buttons and their handlers after every rebuild.
        setPatientLeftAndRight();
    }


    /**
     * 得到出院病人
     */
    private void initOutPatientView() {
        // Runs at startup or when the discharged entry is picked; it builds the three discharged
        // pages the same way as the ward pager.
        showInOrOut(2);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;// 获取分辨率宽度
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        outCursor.setImageMatrix(matrix);// 设置动画初始位置
        outTvGuid1 = (TextView) rootView.findViewById(R.id.out_tv_guid1);
        outTvGuid2 = (TextView) rootView.findViewById(R.id.out_tv_guid2);
        outTvGuid3 = (TextView) rootView.findViewById(R.id.out_tv_guid3);
        outTvGuid1.setOnClickListener(this);
        outTvGuid2.setOnClickListener(this);
        outTvGuid3.setOnClickListener(this);

        List<Fragment> allFragments = new ArrayList<Fragment>();
        if (outAllFragment == null) {
            outAllFragment = new HomeOutPatientAllFragment();
        }
        if (outWeekFragment == null) {
            outWeekFragment = new HomeOutPatientWeekFragment();
        }
        if (outMonthFragment == null) {
            outMonthFragment = new HomeOutPatientMonthFragment();
        }

        // List order sets page indices 0–2 for all, one week and one month; it must match
        // out_tv_guid1–3 and the colour cases in the discharged listener.
        allFragments.add(outAllFragment);
        allFragments.add(outWeekFragment);
        allFragments.add(outMonthFragment);

        fragmentPagerOutBaseAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), allFragments);
        homeOutPatientViewPager.setAdapter(fragmentPagerOutBaseAdapter);
        homeOutPatientViewPager.setCurrentItem(outCurrIndex);
        homeOutPatientViewPager.setOnPageChangeListener(new MyOutPatientOnPageChangeListener());
        // Shares the ward title-bar setup, which makes "选择" visible; both callers hide it
        // afterwards.
        setPatientLeftAndRight();
    }


    /**
     * 病区
     */
    private void initPatientWardPopup() {
        //type
        if (typePopupWindow == null) {
            // The popup is built only once. The first entry's name goes in the right title text,
            // with a trailing space before the down-arrow drawable added later.
            getRightTextView().setText(wards.get(0).getName() + " ");
            currentWardId = wards.get(0).getId();

            View popupView = getLayoutInflater().inflate(
                    R.layout.popup_patient_ward_type, null);
            ListView listView = (ListView) popupView.findViewById(R.id.list_view);
            wardsAdapter = new PopupPatientWardAdapter(this, wards);
            listView.setAdapter(wardsAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The popup closes first, then the title shows the picked entry's name.
                    typePopupWindow.dismiss();
                    getRightTextView().setText(
                            wardsAdapter.getData().get(position).getName()
                                    + " ");
                    // The discharged entry sets the ward id to 0, switches to the discharged
                    // pager, and hides "选择", because that action works on ward-pager fragments.
                    if (wardsAdapter.getData().get(position).isSelfDef()) {
                        currentWardId = 0;
                        initOutPatientView();
                        getLeftTextAfterImg().setVisibility(View.INVISIBLE);
                    } else {
                        // The ward id is updated before initInPatientView rebuilds the pager, so
                        // getCurrentWardId already returns the new ward during the rebuild.
                        currentWardId = wardsAdapter.getData().get(position).getId();
                        initInPatientView();
                        getLeftTextAfterImg().setVisibility(View.VISIBLE);
                    }
                }
            });

            // Wrap-content popup; being focusable with a background drawable lets a touch outside
            // it or the back key dismiss it.
            typePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            typePopupWindow.setFocusable(true);
            typePopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
    }


    /**
     * Configures the title bar. The back button becomes a message-centre icon that opens
     * MessageCenterActivity. "选择" calls selectOrCancel on the ward fragment at currIndex. The
     * right text gets a down arrow and opens the ward popup. Each call replaces the earlier
     * listeners.
     */
    private void setPatientLeftAndRight() {
        ImageButton imgBtn = (ImageButton) getBackView();
        imgBtn.setVisibility(View.VISIBLE);
        imgBtn.setImageResource(R.drawable.msg_center_icon);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionUtil.startActivity(HomePatientActivity.this, MessageCenterActivity.class);
            }
        });
        getLeftTextAfterImg().setText("选择");
        getLeftTextAfterImg().setVisibility(View.VISIBLE);
        getLeftTextAfterImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView view1 = (TextView) view;
                // Always reads the ward adapter at currIndex; callers hide this text while the
                // discharged pager is showing.
                HomePatientBaseFragment baseFragment = (HomePatientBaseFragment) fragmentPagerBaseAdapter.getItem(currIndex);
                baseFragment.selectOrCancel();
            }
        });

        Drawable right = getResources().getDrawable(R.drawable.arrow_down_patient_select);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        getRightTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup drops down below the title text, shifted 500 pixels to the right of
                // its left edge.
                typePopupWindow.showAsDropDown(view, 500, 0);
            }
        });
    }


    private void setOutPatientLeftAndRight() {
    }


    /**
     * Tab labels only move their pager to a page, and the resulting onPageSelected animates the
     * cursor and recolours the labels. The switcher asks the current ward fragment to toggle
     * between line and block display.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guid1:
                homePatientViewPager.setCurrentItem(0);
                break;
            case R.id.tv_guid2:
                homePatientViewPager.setCurrentItem(1);
                break;
            case R.id.tv_guid3:
                homePatientViewPager.setCurrentItem(2);
                break;
            case R.id.tv_guid4:
                homePatientViewPager.setCurrentItem(3);
                break;
            case R.id.lineBlockSwitcher:
                HomePatientBaseFragment baseFragment = (HomePatientBaseFragment) fragmentPagerBaseAdapter.getItem(currIndex);
                baseFragment.clickSwitchBlockOrLine();
                break;
            case R.id.out_tv_guid1:
                homeOutPatientViewPager.setCurrentItem(0);
                break;
            case R.id.out_tv_guid2:
                homeOutPatientViewPager.setCurrentItem(1);
                break;
            case R.id.out_tv_guid3:
                homeOutPatientViewPager.setCurrentItem(2);
                break;
        }
    }

    // 在职病人
    private int lastHomePatientFragmentPosition = 0;

    /**
     * Handles page changes of the ward pager: slides the cursor, recolours the four labels, resets
     * the page being left, and syncs the switcher icon with the new page.
     */
    public class MyPatientOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Step per tab is (screenW - 20) / 5. For example, with screenW 1080 it is 212 px, so
         * going from page 1 to page 3 animates the cursor from x 212 to x 636.
         */
        private int one = (screenW - 20) / 5;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            Log.e("正在滑动", "正在滑动");
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.e("滑动状态改变", "滑动状态改变");
        }

        @Override
        public void onPageSelected(int arg0) {
            Log.e("滑动完毕", "滑动完毕");
            // The start x is built from the old currIndex before currIndex is updated. fillAfter
            // keeps the cursor drawn at the end position, because a TranslateAnimation does not
            // move the view itself.
            Animation animation = new TranslateAnimation(currIndex * one, one * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(200);
            cursor.startAnimation(animation);
            switch (arg0) {
                case 0:
                    tvGuid1.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    tvGuid2.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid3.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid4.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    break;
                case 1:
                    tvGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid2.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    tvGuid3.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid4.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    break;
                case 2:
                    tvGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid2.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid3.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    tvGuid4.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    break;
                case 3:
                    tvGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid2.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid3.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    tvGuid4.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    break;
            }
            // lastHomePatientFragmentPosition starts at 0 and is tracked separately from
            // currIndex, which has already been overwritten; it names the page being left, whose
            // state is cleared before it is replaced.
            HomePatientBaseFragment lastFragment = (HomePatientBaseFragment) fragmentPagerBaseAdapter.getItem(lastHomePatientFragmentPosition);
            //清除切换前的fragment的一些状态
            lastFragment.clearPageStatus();

            lastHomePatientFragmentPosition = arg0;

            // currIndex now holds the new page. Its LINE_OR_BLOCK value picks the switcher icon
            // ("LINE" gives line_icon, anything else block_icon), and then the fragment applies
            // that mode.
            HomePatientBaseFragment baseFragment = (HomePatientBaseFragment) fragmentPagerBaseAdapter.getItem(currIndex);
            if (baseFragment.LINE_OR_BLOCK.equals("LINE")) {
                lineBlockSwitcher.setImageResource(R.drawable.line_icon);
            } else {
                lineBlockSwitcher.setImageResource(R.drawable.block_icon);
            }
            baseFragment.switchBlockOrLine(); // 切换baseFragment中的线或者块的状态
        }
    }


    // 出院病人

    public class MyOutPatientOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Step per tab is (screenW - 20) / 3; with screenW 1080 it is 353 px, so page 2 sits at x
         * 706.
         */
        private int one = (screenW - 20) / 3;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The start x uses the old outCurrIndex before it is overwritten on the next line.
            Animation animation = new TranslateAnimation(outCurrIndex * one, one * arg0, 0, 0);
            outCurrIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(200);
            outCursor.startAnimation(animation);
            switch (arg0) {
                case 0:
                    outTvGuid1.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    outTvGuid2.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    outTvGuid3.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    break;
                case 1:
                    outTvGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    outTvGuid2.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    outTvGuid3.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    break;
                case 2:
                    outTvGuid1.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    outTvGuid2.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
                    outTvGuid3.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                    break;
            }
            HomeOutPatientBaseFragment outBaseFragment = (HomeOutPatientBaseFragment) fragmentPagerOutBaseAdapter.getItem(outCurrIndex);
        }
    }

    /**
     * Exposes the ward pager's line/block switcher view to other classes.
     */
    public ImageView getLineBlockSwitcher() {
        return lineBlockSwitcher;
    }

    /**
     * Id of the ward chosen in the popup, or of the first entry at startup; 0 for the discharged
     * entry, including when the account has no wards.
     */
    public long getCurrentWardId() {
        return currentWardId;
    }


}
