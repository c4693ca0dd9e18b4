package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 医院课程详情: the course's web page. Most starters pass it as webUrl (the course's url + id + "/" +
 * userId); starters that only know the id get the page built the same way from the course page
 * base. Links stay in this view, and the page's pictures, videos and phone links go through the
 * app's JS bridge.
 */
public class HomeCourseDetailActivity extends BaseActivity {

	private static final String COURSE_PAGE_PREFIX = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/detailPage/";

	private WebView wvCourseDetail;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_course_detail);
		setTitle(getBundle().getString("title", ""));
		String id = getBundle().getString("id", "");
		String webUrl = getBundle().getString("webUrl", "");
		if (BaseUtil.isEmpty(webUrl)) {
			webUrl = COURSE_PAGE_PREFIX + id + "/" + CacheUtil.getUserId();
		}

		wvCourseDetail = (WebView) findViewById(R.id.wv_course_detail);
		WebViewUtil.initWebSetting(wvCourseDetail);
		wvCourseDetail.setWebChromeClient(new WebChromeClient());
		wvCourseDetail.addJavascriptInterface(WebViewUtil.getJavaScriptInterface(this, null, null), WebViewUtil.JS_INTERFACE_ALIAS);
		wvCourseDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});
		showLoading2("");
		wvCourseDetail.loadUrl(webUrl);
	}

	@Override
	public void onBackPressed() {
		if (wvCourseDetail != null && wvCourseDetail.canGoBack()) {
			wvCourseDetail.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (wvCourseDetail != null) {
			wvCourseDetail.destroy();
		}
		super.onDestroy();
	}
}
