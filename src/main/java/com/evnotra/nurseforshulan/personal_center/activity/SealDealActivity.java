/*
 * Fetches an agreement text from the server, shows it in a WebView, and closes when the button is
 * pressed. setUpUI inflates the layout, hides the title bar and calls initViews, which configures
 * the WebView and immediately starts getSealData. The POST response becomes a DisclaimerClassVO.
 * initWebView wraps its HTML content in a page skeleton with embedded CSS and loads it. onDestroy
 * destroys the WebView after the superclass teardown.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DisclaimerClassVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class SealDealActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_seal;
	private WebView wv_Deal_content;
	private String POST_SEAL_DEAL = Constants.HTTP_REQUEST_PREFIX+"/care-nurse/nurse/account/addRegisterAgreement";
	/**
	 * This is the endpoint getSealData posts to for the agreement content.
	 */
	private String DET_SEAL_DATA = Constants.HTTP_REQUEST_PREFIX+"/care-nurse//hospitalNote/getInfo";
	@Override
	public void setUpUI(Bundle arg0) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_seal_deal, null);
		setContentView(view);
		setTitleVisibility(View.GONE);
		initViews();
	}

	/**
	 * @Description: 初始化界面控件
	 * @return void
	 */
	private void initViews() {
		btn_seal = (Button) findViewById(R.id.btn_seal);
		btn_seal.setOnClickListener(this);

		wv_Deal_content = (WebView) findViewById(R.id.wv_Deal_content);
		// A color of 0 is fully transparent ARGB, so whatever lies behind the WebView in the
		// layout shows through.
		wv_Deal_content.setBackgroundColor(0);
		wv_Deal_content.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = wv_Deal_content.getSettings();
		// JavaScript and DOM storage are enabled so scripts and storage used inside the
		// server-supplied HTML can run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		//设置编码格式
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		//协议内容请求
		getSealData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The button only finishes the activity; nothing is sent to the server.
			case R.id.btn_seal:
				finish();
				break;

			default:
				break;
		}
	}


	/**
	 * @Description: 获取协议数据
	 */
	private void getSealData() {
		// The loading indicator is shown before the request and dismissed in both callbacks, so
		// each outcome path has to call dismissProgressDialog.
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		// Both request parameters are constants, so every call asks for the same document.
		params.put("hospitalId", "0");
		params.put("type", "REGISTRATION_AGREEMENT_ANDROID");
		HttpUtil.sendPostRequest(SealDealActivity.this, DET_SEAL_DATA, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException error, String error_msg) {
				dismissProgressDialog();
				showToast(error_msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				// On success the body is mapped to DisclaimerClassVO. A null content leaves the
				// WebView empty with no message. A non-success result shows the server's error
				// message as a toast.
				if (result.isSuccess()) {
					DisclaimerClassVO vo = result.toObject(DisclaimerClassVO.class);
					Log.e("===","======签署协议========="+vo.getContent());
					if (vo.getContent() != null) {
						initWebView(vo.getContent());
					}
				} else {
					showToast(result.getErrMsg());
				}

			}

		});
	}

	private void initWebView(String content){
		StringBuilder contentBuilder = new StringBuilder();
		// The content sits inside a padded div with CSS that caps every element at the page width,
		// forces long words to break and scales images and videos. This lets arbitrary server HTML
		// fit the screen width.
		contentBuilder.append("<!DOCTYPE html><html><head lang='en'>"
				+"<meta charset='UTF-8'><title></title>"
				+ "<style>"
				+ "body{width:100%;}"
				+ "*{max-width:100%!important;margin:0;padding:0;box-sizing:border-box!important;"
				+ "word-wrap:break-word!important;word-break:break-all}"
				+ ".guidance-class-item_subject_detail{margin:0 20px 15px}"
				+ "p{clear:both;padding:0;margin:0;min-height:1em;white-space:normal}"
				+ "img,video{max-width:100%!important;height:auto!important}"
				+ "blockquote{margin:0;padding-left:10px;border-left:3px solid #dbdbdb}"
				+ "ol,ul,dl{*margin-right:0;padding:0 0 0 30px}hr{border:0;border-top:1px solid #ccc}"
				+ "td, th{word-wrap: break-word;word-break: break-all;border: 1px solid #DDD;}"
				+ "</style></head><body><div class='guidance-class-item_subject_detail' "
				+ "style='position:relative;'>");
		contentBuilder.append(content);
		contentBuilder.append("</div>"+"</body></html>");
		// With a null base URL the page loads as about:blank, so relative paths inside the content
		// do not resolve against any server.
		wv_Deal_content.loadDataWithBaseURL(null, String.valueOf(contentBuilder), "text/html", "UTF-8", null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers onDestroy running before initViews assigned the WebView.
		if (wv_Deal_content != null) {
			wv_Deal_content.destroy();
		}
	}

}
