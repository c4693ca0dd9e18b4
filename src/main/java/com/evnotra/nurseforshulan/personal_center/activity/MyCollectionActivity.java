/*
 * Shows the user's collected courses on two ViewPager pages, a public-platform list and a
 * MyHsptCollectFragment list, and lets the user pick entries in an edit mode and delete them. The
 * title's right text toggles edit mode for currFragment and its adapter. The check button's label
 * doubles as the select-all state, which the delete handler reads to build the request.
 * currFragment is shared state: the page listener replaces it and every click handler casts it to
 * pick the adapter to act on. setUpUI must run first, because initView creates the views,
 * fragments and listeners the handlers rely on.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.personal_center.fragment.MyCollectBaseFragment;
import com.evnotra.nurseforshulan.personal_center.fragment.MyHsptCollectFragment;
import com.evnotra.nurseforshulan.personal_center.fragment.PublicPlatformCollectFragment;
import com.evnotra.nurseforshulan.ui.view.DrawableLeftCenterTextView;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
	private View rootView;
	private ImageView ivCursor1, ivCursor2;
	private ViewPager vpCollectSort;
	private TextView tvGuidePublicPlatform, tvGuideMyHspt, tvDelete;
	private LinearLayout llBottom;
	private DrawableLeftCenterTextView btnCheck;
	private FragmentPagerBaseAdapter fragmentPagerBaseAdapter;// 模块适配器
	private PublicPlatformCollectFragment publicPlatformCollectFragment;// 公共平台收藏fragment
	private MyHsptCollectFragment myHsptCollectFragment;
	/**
	 * The page shown now. initView sets it to the first fragment and onPageSelected replaces it on
	 * each page change.
	 */
	private MyCollectBaseFragment currFragment;
	/**
	 * Unchecked icon, loaded once in initView and reused whenever the check button is reset to its
	 * unselected state.
	 */
	private Drawable left;
	/**
	 * Sends the local reload broadcasts after a successful delete.
	 */
	private LocalBroadcastManager manager;
	// 删除收藏课程
	private String DELETE_COLLECT_COURSE_URL = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/nurseSelfCollectPraiseClass/mySelfCollectClass/delete";
	/**
	 * Starts at 0 to match the initial page, so the first page change resets the first fragment.
	 */
	private int lastPageIndex = 0;// 上一次所page位置
	/**
	 * Set on each delete click and read again in the asynchronous success callback to choose which
	 * reload broadcast to send.
	 */
	private String collectClassType = "";// 收藏课程类型 1：公共平台 2：中心

	/**
	 * Exposes the check button so code outside this activity can reach its icon and label.
	 */
	public DrawableLeftCenterTextView getBtnCheck() {
		return btnCheck;
	}

	/**
	 * Inflates the layout and keeps rootView for initView's lookups. The screen starts out of edit
	 * mode with right text "编辑", the value the toggle listener compares against.
	 */
	public void setUpUI(Bundle savedInstanceState) {
		rootView = getLayoutInflater().inflate(R.layout.activity_my_collecttion, null);
		setContentView(rootView);
		manager = LocalBroadcastManager.getInstance(this);
		setTitle("我的收藏");
		setRightText("编辑");
		// 初始化控件
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		ivCursor1 = (ImageView) rootView.findViewById(R.id.iv_cursor1);// 光标
		ivCursor2 = (ImageView) rootView.findViewById(R.id.iv_cursor2);// 光标
		vpCollectSort = (ViewPager) rootView.findViewById(R.id.vp_collect_sort);
		tvGuidePublicPlatform = (TextView) rootView.findViewById(R.id.tv_guide_public_platform);
		tvGuideMyHspt = (TextView) rootView.findViewById(R.id.tv_guide_my_hspt);
		llBottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
		btnCheck = (DrawableLeftCenterTextView) rootView.findViewById(R.id.btn_check);
		tvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
		btnCheck.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvGuidePublicPlatform.setOnClickListener(this);
		tvGuideMyHspt.setOnClickListener(this);
		left = getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		// Logs the click as a browse action for page 30603, then toggles edit mode based on the
		// current right text: "编辑" enters edit mode and any other text leaves it.
		setRightTextClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 页面30603 我的收藏：编辑、完成
				Map<String, String> aliyunMap = new HashMap<String, String>();
				aliyunMap.put("browse_in_page_id", "30603");
				aliyunMap.put("browse_in_page_type", "click");
				AliyunLogUtil.sendBrowseActionLog(MyCollectionActivity.this
						, "317hu_android_browse_action"
						, "bz_317hu_prod_app_browse_action"
						, aliyunMap
				);
				
				// Entering edit mode shows the bottom bar and marks the fragment and its adapter
				// editable. A null adapter is skipped, so only the fragment flag changes.
				if (getRightText().equals("编辑")) {
					setRightText("完成");
					llBottom.setVisibility(View.VISIBLE);
					currFragment.setInEdit(true);
					if(currFragment instanceof PublicPlatformCollectFragment){
						if(((PublicPlatformCollectFragment)currFragment).getAdapter() != null ){
							((PublicPlatformCollectFragment)currFragment).getAdapter().changeAllEditStatus(true);
						}
					} else if(currFragment instanceof MyHsptCollectFragment){
						if(((MyHsptCollectFragment)currFragment).getAdapter() != null ){
							((MyHsptCollectFragment)currFragment).getAdapter().changeAllEditStatus(true);
						}
					}
				} else {
					// Leaving edit mode also resets the check button to the unchecked "  全选". The
					// next session then starts with no bulk selection, and delete reads mode "1".
					setRightText("编辑");
					currFragment.setInEdit(false);
					btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
					btnCheck.setText("  全选");
					llBottom.setVisibility(View.GONE);
					if(currFragment instanceof PublicPlatformCollectFragment){
						if(((PublicPlatformCollectFragment)currFragment).getAdapter() != null ){
							((PublicPlatformCollectFragment)currFragment).getAdapter().changeAllEditStatus(false);
						}
					} else if(currFragment instanceof MyHsptCollectFragment){
						if(((MyHsptCollectFragment)currFragment).getAdapter() != null ){
							((MyHsptCollectFragment)currFragment).getAdapter().changeAllEditStatus(false);
						}
					}
				}
			}
		});
		// 初始化（默认第一个模块）
		List<Fragment> allFragments = new ArrayList<Fragment>();
		// The null checks keep existing fragment instances. currFragment is set only when the
		// first fragment is newly created, matching setCurrentItem(0) below.
		if (publicPlatformCollectFragment == null) {
			publicPlatformCollectFragment = new PublicPlatformCollectFragment();
			currFragment = publicPlatformCollectFragment;
		}
		if (myHsptCollectFragment == null) {
			myHsptCollectFragment = new MyHsptCollectFragment();
		}
		allFragments.add(publicPlatformCollectFragment);
		allFragments.add(myHsptCollectFragment);
		// adapter
		fragmentPagerBaseAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), allFragments);
		vpCollectSort.setAdapter(fragmentPagerBaseAdapter);
		vpCollectSort.setCurrentItem(0);
		// Installed after the initial setCurrentItem(0), so that call cannot run the reset logic
		// in onPageSelected.
		vpCollectSort.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/** 点击事件 */
	public void onClick(View v) {
		// The tab clicks only move the pager; the highlight and edit-state changes happen in
		// onPageSelected.
		switch (v.getId()) {
			case R.id.tv_guide_public_platform:
				vpCollectSort.setCurrentItem(0);
				break;
			case R.id.tv_guide_my_hspt:
				vpCollectSort.setCurrentItem(1);
				break;
			// The trimmed label is the bulk-selection state. With "全选", a click checks every row
			// and flips the label to "  全反选"; with "全反选", it unchecks every row and flips the
			// label back. Nothing happens when the current adapter is null.
			case R.id.btn_check:
				if(currFragment instanceof PublicPlatformCollectFragment && ((PublicPlatformCollectFragment)currFragment).getAdapter() != null){
					if(btnCheck.getText().toString().trim().equals("全选")){
						((PublicPlatformCollectFragment)currFragment).getAdapter().changeAllCheckStatus(true);
						// This local variable shadows the field left and holds the checked icon
						// instead.
						Drawable left = getResources().getDrawable(R.drawable.rectangle_check_icon1);
						left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
						btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
						btnCheck.setText("  全反选");
					} else if(btnCheck.getText().toString().trim().equals("全反选")){
						((PublicPlatformCollectFragment)currFragment).getAdapter().changeAllCheckStatus(false);
						Drawable left = getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
						left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
						btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
						btnCheck.setText("  全选");
					}
				} else if(currFragment instanceof MyHsptCollectFragment && ((MyHsptCollectFragment)currFragment).getAdapter() != null){
					if(btnCheck.getText().toString().trim().equals("全选")){
						((MyHsptCollectFragment)currFragment).getAdapter().changeAllCheckStatus(true);
						Drawable left = getResources().getDrawable(R.drawable.rectangle_check_icon1);
						left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
						btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
						btnCheck.setText("  全反选");
					} else if(btnCheck.getText().toString().trim().equals("全反选")){
						((MyHsptCollectFragment)currFragment).getAdapter().changeAllCheckStatus(false);
						Drawable left = getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
						left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
						btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
						btnCheck.setText("  全选");
					}
				}
				break;
			case R.id.tv_delete:// 删除操作
				// deleteType follows the button label. It is "1" for "全选", where the adapter's
				// selected ids are sent, and "2" for "全反选", where classIds stays empty. For any
				// other label, deleteType stays empty.
				String classIds = "";
				String deleteType = "";// 删除类型1：全选。2：全反选
				if(btnCheck.getText().toString().trim().equals("全选")){
					deleteType = "1";
				} else if(btnCheck.getText().toString().trim().equals("全反选")){
					deleteType = "2";
				}
				// collectClassType is set for the current page even when its adapter is null. Ids
				// are only fetched in mode "1".
				if(currFragment instanceof PublicPlatformCollectFragment){
					collectClassType = "1";
					if(deleteType.equals("1") && ((PublicPlatformCollectFragment)currFragment).getAdapter() != null){
						classIds = ((PublicPlatformCollectFragment)currFragment).getAdapter().getDeleteMsgId();
					}
				} else if(currFragment instanceof MyHsptCollectFragment){
					collectClassType = "2";
					if(deleteType.equals("1") && ((MyHsptCollectFragment)currFragment).getAdapter() != null){
						classIds = ((MyHsptCollectFragment)currFragment).getAdapter().getDeleteMsgId();
					}
				}
				// 全选状态必须勾选
				if(deleteType.equals("1") && BaseUtil.isEmpty(classIds)){
					showToast("尚未选择课程");
				} else {
					// ImmutableMap.of throws NullPointerException for any null value, so the user
					// id and every other value must be non-null here.
					Map<String ,String> params = ImmutableMap.of(
						"nurseId", CacheUtil.getUserId(),
						"collectClassType", collectClassType, 
						"classIds", classIds, 
						"deleteType", deleteType
					);
					HttpUtil.sendPostRequest(this, DELETE_COLLECT_COURSE_URL, params, false, new HttpStringCallback<String>() {
						public void onSucceed(BaseResult result) {
							// Only a successful result resets the screen: unchecked icon and "
							// 全选" label, hidden bottom bar, fragment out of edit mode, and right
							// text "编辑". An unsuccessful result leaves everything as it was.
							if (result.isSuccess()) {
								Drawable left = getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
								left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
								btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
								btnCheck.setText("  全选");
								llBottom.setVisibility(View.GONE);
								currFragment.setInEdit(false);
								setRightText("编辑");
								// collectClassType is read when the response arrives, not when the
								// request was sent. The action name tells the list of that type to
								// reload through the local broadcast manager.
								if(collectClassType.equals("1")){
									// 刷新公共平台收藏
									Intent reloadWeek = new Intent();
									reloadWeek.setAction("RELOAD_PUBLIC_PLATFORM_COLLECTION");
									manager.sendBroadcast(reloadWeek);
								} else if(collectClassType.equals("2")){
									// 刷新中心收藏
									Intent reloadWeek = new Intent();
									reloadWeek.setAction("RELOAD_MY_HSPT_COLLECTION");
									manager.sendBroadcast(reloadWeek);
								}
							}
						}

						// Failures leave the edit state and the current selection unchanged.
						public void onFailed(HttpException error, String msg) {
						}
					});
				}
				break;
		}
	}

	/** 标题切换事件 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			// currFragment switches before the reset below, so later clicks act on the newly shown
			// page.
			currFragment = (MyCollectBaseFragment) fragmentPagerBaseAdapter.getItem(position);
			// 重置上一次page
			Fragment lastFragment = fragmentPagerBaseAdapter.getItem(lastPageIndex);
			if(lastFragment instanceof PublicPlatformCollectFragment){
				if(((PublicPlatformCollectFragment)lastFragment).getAdapter() != null ){
					((PublicPlatformCollectFragment)lastFragment).getAdapter().changeAllEditStatus(false);
				}
				((PublicPlatformCollectFragment)lastFragment).setInEdit(false);
			} else if(lastFragment instanceof MyHsptCollectFragment){
				if(((MyHsptCollectFragment)lastFragment).getAdapter() != null ){
					((MyHsptCollectFragment)lastFragment).getAdapter().changeAllEditStatus(false);
				}
				((MyHsptCollectFragment)lastFragment).setInEdit(false);
			}
			// Each case highlights the selected tab and its cursor, hides the bottom bar, and
			// restores the right text and check button to their non-edit state. A position other
			// than 0 or 1 changes none of these views.
			switch (position) {
				case 0:
					// 公共平台收藏
					tvGuidePublicPlatform.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
					tvGuideMyHspt.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
					ivCursor1.setBackgroundColor(getResources().getColor(R.color.home_patient_selectcolor));
					ivCursor2.setBackgroundColor(getResources().getColor(R.color.white));
					llBottom.setVisibility(View.GONE);// 重置底部图标
					setRightText("编辑");
					btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
					btnCheck.setText("  全选");
					break;
				case 1:
					//  中心平台
					tvGuidePublicPlatform.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
					tvGuideMyHspt.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
					ivCursor2.setBackgroundColor(getResources().getColor(R.color.home_patient_selectcolor));
					ivCursor1.setBackgroundColor(getResources().getColor(R.color.white));
					llBottom.setVisibility(View.GONE);// 重置底部图标
					setRightText("编辑");
					btnCheck.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
					btnCheck.setText("  全选");
					break;
			}
			// Stored last, so the next page change resets this page.
			lastPageIndex = position;
		}
	}
}
