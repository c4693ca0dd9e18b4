/*
 * Shows a preservation certificate in a WebView. setUpUI takes a record number from the Intent
 * extras, and initView sets up the WebView before calling getData. getData posts that number to
 * the server, and on success the returned SafeStorage's content is loaded as an HTML string. The
 * loading indicator is dismissed on both success and failure, and any error is shown as a toast.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.SafeStorage;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class CopyrightProtectionActivity extends BaseActivity {

	private View rootView;
	private WebView wb_copyright;
	
	private SafeStorage bean;
	private String recordNo;
	
	private String GET_SAFE_STORAGE_RECORD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/safeStorageApp/getSafeStorageRecordNo";

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = LayoutInflater.from(this).inflate(
					R.layout.activity_copyright_protection, null);
		}
		setContentView(rootView);
		setTitle("保全证书");
		
		// The launching Intent must carry extras, since getExtras() is dereferenced at once; the
		// value under "recordNo" is posted as the request parameter.
		recordNo = getIntent().getExtras().getString("recordNo");
		
		initView();
	}
	
	private void initView(){
		wb_copyright = (WebView) this.findViewById(R.id.wb_copyright);
		
		// Script is enabled and zoom is disabled. Wide viewport with overview mode scales the page
		// to the screen width, and single-column layout fits the text to the view.
		wb_copyright.getSettings().setJavaScriptEnabled(true);
		wb_copyright.getSettings().setSupportZoom(false);
		wb_copyright.getSettings().setBuiltInZoomControls(false);
		wb_copyright.getSettings().setUseWideViewPort(true); 
		wb_copyright.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		wb_copyright.getSettings().setLoadWithOverviewMode(true); 
		
		// The request starts only after the settings are applied, so the content loaded on success
		// is rendered with them.
		getData();
	}
	
	private void getData() {
		// The progress shown here is dismissed first in both callbacks, so a failed request does
		// not leave it on screen.
		showLoading("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordNo", recordNo);
		HttpUtil.sendPostRequest(this, GET_SAFE_STORAGE_RECORD, params, false,
				new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException error, String errMsg) {
						dismissProgressDialog();
						showToast(errMsg);
					}

					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						if (result.isSuccess()) {
							// The result is kept in a field because initWebView reads its content
							// from there.
							bean = (SafeStorage) result.toObject(SafeStorage.class);
							initWebView();
						} else {
							showToast(result.getErrMsg());
						}
					}
				});
	}
	
	private void initWebView(){
		// The HTML string is loaded with a null base and history URL, as UTF-8 text/html.
		wb_copyright.loadDataWithBaseURL(null, bean.getContent(), "text/html", "UTF-8", null);    
	}

}
