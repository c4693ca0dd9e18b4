/*
 * Base screen for the app's activities: it wraps each subclass layout in a shared frame that holds
 * a title bar, an inline book-style loading overlay, an error button and a reusable progress
 * dialog. onCreate prepares the window and then calls the abstract setUpUI, where a subclass calls
 * one of the setContentView overloads. The title and loading views are bound only inside those
 * overloads, so the header and loading helpers must not be used before that call. A static
 * foreground flag, shared by every subclass, is set in onResume and cleared in onStop, and each
 * change records a time on the application context.
 */
package com.evnotra.nurseforshulan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.baidu.mobstat.StatService;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.ui.PageLoadingView;
import com.evnotra.nurseforshulan.ui.bookloading.BookLoading;
import com.evnotra.nurseforshulan.ui.view.LoadingProgress;
import com.evnotra.nurseforshulan.ui.view.RippleView;
import com.evnotra.nurseforshulan.utils.CustomToast;
import com.readystatesoftware.viewbadger.BadgeView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseActivity extends BaseSlideBackActivity {

	/**
	 * Static, so one flag serves every activity: it turns true on the first onResume after being
	 * false, and false again in onStop once the process has left the foreground.
	 */
	public static boolean APP_IS_ACTIVE = false;//判断app是否在前台
	private TextView rightText;
	public FrameLayout contentLayout;
	private RelativeLayout compoundTitleLayout;
	private TextView compoundTitleNameTxt;//带图片标题的名字
	private ImageView compoundImage;//title带图片
	private RippleView viewBackground;
	private ImageView rightImageView;
	private ImageView shareButton;
	
	protected LoadingProgress mDialog;
	public LinearLayout dataLoading;
	public LinearLayout dataLoadingTop;
	private BookLoading bookLoading;
	private TextView eroButton;
	private PageLoadingView pageLoadingView;
	
	private View backView;
	private TextView backText;
	private View titleView;
	private TextView titleTV;
	private TextView leftTextAfterImg;//左上角返回按钮后的文字
	private ImageButton btnImage;
	private static Toast toast;  //自定义的toast
	private static String content = "";
	private String fromClass;
	public static final String FROM_CLASS = "FROM_CLASS";
	
	/**
	 * Message 1 stops the book animation and hides the inline overlay; dismissProgressDialog sends
	 * it with a delay, and onDestroy purges any copy still pending.
	 */
	private Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					bookLoading.stop();
					dataLoading.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The three right-side helpers choose one of three combinations: both views hidden, text only,
	 * or image only.
	 */
	public void setRightGone(){
		rightText.setVisibility(View.GONE);
		rightImageView.setVisibility(View.GONE);
	}
	public void setRightViewGone(){
		rightText.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.GONE);
	}
	public void setRightTextGone(){
		rightText.setVisibility(View.GONE);
		rightImageView.setVisibility(View.VISIBLE);
	}
	public void setRightText(String righttext){
		rightText.setText(righttext);
	}
	public void setRightTextColor(int colorId){
		rightText.setTextColor(getResources().getColor(colorId));
	}
	public String getRightText(){
		if (rightText != null){
			return rightText.getText().toString();
		}
		return "";
	}
	public void setRightTextClickListener(View.OnClickListener click){
		rightText.setOnClickListener(click);
	}
	public void setRightImageViewClickListener(View.OnClickListener click){
		rightImageView.setOnClickListener(click);
	}

	BadgeView badgeview;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only on API 26 and only for translucent or floating windows, the requested orientation
		// is cleared before super.onCreate, because that platform version rejects a fixed
		// orientation for such windows during creation.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			boolean result = fixOrientation();
			System.out.println("onCreate fixOrientation when Oreo, result = " + result);
		}

		// Must come before any content is set; the title bar comes from activity_base instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Subclasses build their UI here, after the platform's onCreate, so their setContentView
		// call goes through the overrides below.
		setUpUI(savedInstanceState);
		includeViewPager();
		
		requestPermissions();

		// fromClass stays null when the intent has no extras, and becomes an empty string when
		// extras exist without the key.
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			fromClass = getIntent().getExtras().getString(FROM_CLASS,"");
		}
	}

	/**
	 * Reads the platform's internal Window styleable array and invokes the hidden static
	 * ActivityInfo.isTranslucentOrFloating by reflection; any failure is printed and reported as
	 * false.
	 */
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
					.getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
					TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 * Writes -1, the unspecified orientation, into the activity's private ActivityInfo by
	 * reflection; returns false if the field cannot be reached.
	 */
	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Only this overload locks the screen to portrait; the View overload leaves orientation
		// alone.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The subclass layout is never set directly: the base layout is set first and the
		// requested layout goes into its baseContent frame, after initTitleView has bound the
		// header and set the content margin.
		super.setContentView(R.layout.activity_base);
		contentLayout = (FrameLayout) findViewById(R.id.baseContent);
		dataLoading = (LinearLayout) findViewById(R.id.data_loading);
		dataLoadingTop = (LinearLayout) findViewById(R.id.data_loadingTop);

		initTitleView();
		View.inflate(this, layoutResID, contentLayout);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(R.layout.activity_base);
		contentLayout = (FrameLayout) findViewById(R.id.baseContent);
		dataLoading = (LinearLayout) findViewById(R.id.data_loading);
		dataLoadingTop = (LinearLayout) findViewById(R.id.data_loadingTop);

		initTitleView();
		contentLayout.addView(view);
	}
	
	private void initTitleView() {
		eroButton = (TextView) findViewById(R.id.ero_button);
		pageLoadingView = (PageLoadingView) findViewById(R.id.load_img);
		bookLoading = (BookLoading) findViewById(R.id.book_loading);
		titleView = findViewById(R.id.title_layout_id);
		titleTV = (TextView) titleView.findViewById(R.id.title_name_txt);
		titleTV.setSingleLine();
		backView = findTitleChildViewById(R.id.title_back_btn);
		backText = (TextView) findViewById(R.id.title_back_txt);
		leftTextAfterImg = (TextView)findViewById(R.id.left_text_after_img);
		compoundTitleLayout = (RelativeLayout)findViewById(R.id.compound_title_layout);
		compoundTitleNameTxt = (TextView)findViewById(R.id.compound_title_name_txt);
		compoundImage = (ImageView)findViewById(R.id.compound_image);
		rightImageView = (ImageView)titleView.findViewById(R.id.right_imageview);
		shareButton = (ImageView)titleView.findViewById(R.id.share_button);
		viewBackground = (RippleView) titleView.findViewById(R.id.view_background);
		rightText = (TextView)titleView.findViewById(R.id.right_text);
		btnImage = (ImageButton) findViewById(R.id.title_logo_btn);
		// The content frame's top margin equals the title bar height so content starts below the
		// bar; setTitleVisibility recomputes the same value.
		int top = getResources().getDimensionPixelOffset(R.dimen.title_bar_size);
		((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = top;
	}
	
	public void setHeadeBg(int colorid) {
		int color = getResources().getColor(colorid);
		titleView.setBackgroundColor(color);
	}
	
	public void setHeaderTextColor(int colorId){
		int color = getResources().getColor(colorId);
		titleTV.setTextColor(color);
	}

	public void showToast(String msg) {
		CustomToast.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * This variant keeps the top overlay hidden, while the two-argument one shows it as well; both
	 * run the animation until loadingHandler's message 1 stops it.
	 */
	public void showLoading(String msg) {
		dataLoadingTop.setVisibility(View.GONE);
		dataLoading.setVisibility(View.VISIBLE);
		bookLoading.start();
	}

	public void showLoading(String msg, String type) {
		dataLoadingTop.setVisibility(View.VISIBLE);
		dataLoading.setVisibility(View.VISIBLE);
		bookLoading.start();
	}

	public void showLoadingDiag(String msg) {
		// isDestroyed exists only from API 17, so older versions skip that check; a destroyed
		// activity gets no dialog.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed())) {
			// The dialog is built once and reused until dismissProgressDialog clears it, so the
			// cancel settings chosen by whichever show method built it stay in force for later
			// calls.
			if (mDialog == null) {
				// Built on the outermost activity found by getSuperActivity, not on an embedded
				// child.
				mDialog = LoadingProgress.createDialog(getSuperActivity(this));
				mDialog.setOwnerActivity(this);
				mDialog.setCanceledOnTouchOutside(false);
			}

			mDialog.setMessage(msg);

			// A dialog that is already visible only gets its message replaced; nothing is shown
			// while the activity is finishing.
			if (!mDialog.isShowing() && !isFinishing()) {
				mDialog.show();
			}
		}
	}
	
	
	/**
	 * Same flow as showLoadingDiag, but a newly built dialog can be cancelled by back or by an
	 * outside touch.
	 */
	public void showLoading2(String msg) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed())) {
			if (mDialog == null) {
				mDialog = LoadingProgress.createDialog(getSuperActivity(this));
				mDialog.setOwnerActivity(this);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
			}

			mDialog.setMessage(msg);

			if (!mDialog.isShowing() && !isFinishing()) {
				mDialog.show();
			}
		}
	}

	public void showLoading2Uncanceled(String msg) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed())) {
			if (mDialog == null) {
				mDialog = LoadingProgress.createDialog(getSuperActivity(this));
				mDialog.setOwnerActivity(this);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);
			}

			mDialog.setMessage(msg);

			if (!mDialog.isShowing() && !isFinishing()) {
				mDialog.show();
			}
		}
	}
	
	/**
	 * Builds the shared dialog without showing it if none exists, and turns off outside-touch
	 * cancelling even on a dialog that showLoading2 built.
	 */
	public void setCancelOutSide(){
		if (mDialog == null) {
			mDialog = LoadingProgress.createDialog(getSuperActivity(this));
			mDialog.setOwnerActivity(this);
			mDialog.setCancelable(true);
		}
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	public void dismissProgressDialog() {
		// Posted on every call, even with no dialog open, so the inline overlay hides 1.5 seconds
		// later; the dialog is nulled so the next show call builds a fresh one.
		loadingHandler.sendEmptyMessageDelayed(1, 1500);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The message posted here is removed by removeCallbacksAndMessages below, so no view is
		// touched after destruction.
		dismissProgressDialog();
		super.onDestroy();
		loadingHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 用titleView代替View的findViewById()来获取titleView上的child view.
	 * 
	 * @param id
	 * @return
	 */
	public View findTitleChildViewById(int id) {
		if (titleView == null) {
			titleView = (View) findViewById(R.id.title_layout_id);
		}
		return (View) titleView.findViewById(id);
	}

	/**
	 * 更改titleView上的titile
	 * 
	 * @param resId
	 */
	public void setTitle(int resId) {
		titleTV.setText(getString(resId));
	}
	public void setBackViewGone(){
		backView.setVisibility(View.GONE);
	}

	/**
	 * 更改titleView上的titile
	 * 
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		titleTV.setText(title);
	}

	/**
	 * 获取rightImageView
	 *
	 * @return
	 */
	public ImageView getRightImageView() {
		return rightImageView;
	}
	public ImageView getRightShareButton() {
		return shareButton;
	}
	public RippleView getViewBackground(){
		return viewBackground;
	}

	public RelativeLayout getCompoundTitleLayout(){
		
		return compoundTitleLayout;
	}
	
	public TextView getCompoundTitleNameTxt(){
		
		return compoundTitleNameTxt;
	}
	
	public ImageView getCompoundImage(){
		
		return compoundImage;
	}

	/**
	 * 在左上返回处文字说明
	 */
	public void showBackText(final String txt) {
		backView.setVisibility(View.GONE);
		backText.setVisibility(View.VISIBLE);
		backText.setText(txt);
	}

	/**
	 * Only GONE removes the content's top margin; INVISIBLE keeps the space of the bar.
	 */
	public void setTitleVisibility(int visibility){
		titleView.setVisibility(visibility);
		if(visibility==View.GONE){
			((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = 0;
		}else{
			int top = getResources().getDimensionPixelOffset(R.dimen.title_bar_size);
			((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = top;
		}
	}

	/** 关闭当前页面 */
	public void baseBackBottom(View v) {
		finish();
	}

	public abstract void setUpUI(Bundle savedInstanceState);
	
	public TextView getTitleTV(){
		return titleTV;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Splash, open-screen ad and guide screens are left out of the statistics; exceptions
			// from the statistics calls are printed and ignored.
			if (!(this instanceof SplashActivity || this instanceof OpenScreenAdvtiseActivity || this instanceof GuideActivity)) {
				StatService.onPause(this); //百度统计
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (!(this instanceof SplashActivity || this instanceof OpenScreenAdvtiseActivity || this instanceof GuideActivity)) {
				StatService.onResume(this); //百度统计
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a change from background sets a new start time; moving between this app's screens
		// leaves the flag true and the time unchanged.
		if (!APP_IS_ACTIVE) {
			APP_IS_ACTIVE = true;
			NurseApplicationContext.APP_START_TIME =  String.valueOf((new Date()).getTime());
			LogUtils.e("APP进入前台");
		}
	}

	/**
	 * Reports true only when the running process named after this package has foreground
	 * importance; a null process list counts as background.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		boolean isActive = false;

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return isActive;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance
					== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isActive = true;
				break;
			}
		}

		return isActive;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Checked in onStop of whichever activity is leaving, as during onPause the process still
		// ranks as foreground. Moving between this app's own activities keeps the process in the
		// foreground, so the flag stays true.
		if (!isAppOnForeground()) {
			APP_IS_ACTIVE = false;
			NurseApplicationContext.APP_END_TIME = String.valueOf((new Date()).getTime());
			LogUtils.e("APP进入后台");
		}

	}

	/**
	 * 得到上级Activity
	 *
	 * @param activity
	 * @return
	 */
	public Activity getSuperActivity(Activity activity) {
		// Follows getParent up to the top-level activity; an activity without a parent is returned
		// as it is.
		Activity superActivity = activity.getParent();

		while (superActivity != null) {
			activity = superActivity;

			superActivity = activity.getParent();
		}

		return activity == null ? activity : activity;
	}
	public void showErrorLoading(){
		eroButton.setVisibility(View.VISIBLE);
		dataLoadingTop.setVisibility(View.GONE);
		dataLoading.setVisibility(View.VISIBLE);
	}
	
	protected void requestPermissions(){}


	/**
	 * Each call replaces the resource configuration with defaults, so, for example, font scale
	 * goes back to 1 and text ignores the system text-size setting.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics());

		return res;
	}

	public Bundle getBundle(){
		// Never returns null: missing extras become a new empty Bundle.
		return getIntent().getExtras() ==null ? new Bundle(): getIntent().getExtras();
	}
	
	public void errordata_click(View v){
		eroButton.setVisibility(View.GONE);
	}

	/** 获取头部左侧返回View */
	public View getBackView() {
		return backView;
	}

	/** 获取头部左侧返回按钮后的文字 */
	public TextView getLeftTextAfterImg(){
		return leftTextAfterImg;
	}

	/** 获取头部View */
	public View getTitleView() {
		return titleView;
	}

	/** 设置头部View */
	public void setTitleView(View v){
		// Only swaps the reference: setHeadeBg and setTitleVisibility then act on the new view,
		// while the title text still goes to the TextView bound earlier.
		titleView = v;
	}
	/** 获取头部右侧Text View */
	public TextView getRightTextView(){
		return rightText;
	}
	/** 获取头部右侧 Logo Button */
	public ImageButton getBtnImage(){
		// Fetching the button also makes it visible.
		btnImage.setVisibility(View.VISIBLE);
		return btnImage;
	}

	public String getFromClass(){
		return fromClass;
	}
}
