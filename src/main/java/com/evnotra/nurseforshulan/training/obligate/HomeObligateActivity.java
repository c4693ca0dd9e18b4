/*
 * Shows the signed-in user's compulsory courses as a pull-to-refresh, paged list and keeps that
 * list in step with the course detail screen. getData requests one page for the current pageNum.
 * Its callback either replaces the adapter's rows (page 1) or appends to them (later pages), and
 * shows or hides the no-data view. When the detail screen returns, onActivityResult either reloads
 * the list or refetches one course through refreshSingleSubjectInfo. A static selection string
 * decides which filter option in the popup is highlighted, and back navigation depends on which
 * screen opened this one.
 */
package com.evnotra.nurseforshulan.training.obligate;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.training.HomeTrainActivity;
import com.evnotra.nurseforshulan.training.obligate.adapter.ObligateSubjectAdapter;
import com.evnotra.nurseforshulan.ui.view.PopupWindowNougat;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CompulsoryCouserRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 必修课程列表
 */
@ActionLog(currentId = "401")
@NoData(drawable = R.drawable.empty_render_07,tips = R.string.empty_render_tips_18,refreshMethod = "getData")
public class HomeObligateActivity extends BaseActivity {

	private View view;
	/**
	 * Paged list endpoint, called with GET; the single-course endpoint below is called with POST.
	 */
	private String GET_OBLIGATE_SUBJECTS = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v1.0.1/searchForCompulsory";
	private String GET_SINGLE_OBLIGATE_INFO = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/read/getCourseForOne";
	private XListView lvHomeObligate;
	private ObligateSubjectAdapter adapter;
	private List<CompulsoryCouserRespVO> compulsoryData = new ArrayList<>();
	/**
	 * One-based page index. It is advanced before each load-more request and rolled back when that
	 * request fails, so the next attempt asks for the same page again.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	/**
	 * Static, so the chosen filter label outlives this activity instance and is reapplied by
	 * invalidateSelections whenever the popup is built again.
	 */
	private static String SELECTED_BTN_STR = "全部课程";

	private PopupWindowNougat sortPopup;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_home_obligate, null);
		setContentView(view);
		setTitle("必修课程");

		getBackView().setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){
				onBackPressed();
			}
		});

		initViews();

		initPopup();
		AnnotationScanner.inject(this);
	}

	private void initViews() {
		lvHomeObligate = (XListView) findViewById(R.id.lv_home_obligate);
		lvHomeObligate.setPullRefreshEnable(true);
		lvHomeObligate.setPullLoadEnable(true);
		lvHomeObligate.setFooterDividersEnabled(false);
		lvHomeObligate.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 and turns load-more back on, since an empty later
				// page switches it off.
				pageNum = 1;
				getData();
				lvHomeObligate.setPullLoadEnable(true);
				lvHomeObligate.setFooterDividersEnabled(false);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request. If it fails, the callbacks step back:
				// pageNum 3 failing returns to 2, so the next pull asks for page 3 again.
				pageNum++;
				getData();
			}
		});
		getData();
	}

	/**
	 * Sends accountId, hospitalId, pageNum and pageSize. The callback reads pageNum when the
	 * response arrives to choose between replacing and appending rows.
	 */
	private void getData() {
		showLoading2("");
		Map<String, String> params = new HashMap<>();
		params.put("accountId", CacheUtil.getUserId());
		params.put("hospitalId", CacheUtil.getHospitalId());
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		HttpUtil.sendGetRequest(this, GET_OBLIGATE_SUBJECTS, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				lvHomeObligate.stopRefresh();
				lvHomeObligate.stopLoadMore();
				dismissProgressDialog();
				// A failed first page leaves nothing to show, so the no-data view appears; a
				// failed later page keeps the rows already loaded.
				if (pageNum == 1) {
					AbstractNoDataHandler.ViewHelper.show(HomeObligateActivity.this);
				} else {
					pageNum--;
				}
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				lvHomeObligate.stopRefresh();
				lvHomeObligate.stopLoadMore();
				if (result.isSuccess()) {
					// Reassigned on every response, so this holds only the latest page, not the
					// whole list.
					compulsoryData = result.toArray(CompulsoryCouserRespVO.class, "result");
					if (pageNum == 1) {
						if (!BaseUtil.isEmpty(compulsoryData)) {
							AbstractNoDataHandler.ViewHelper.hide(HomeObligateActivity.this);
							// The adapter is created on the first non-empty response and reused
							// after that.
							if (adapter == null) {
								adapter = new ObligateSubjectAdapter(HomeObligateActivity.this, compulsoryData);
								lvHomeObligate.setAdapter(adapter);
							} else {
								adapter.setData(compulsoryData);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty first page clears any rows left from an earlier refresh
							// before the no-data view appears.
							if (adapter != null) {
								adapter.setData(new ArrayList<CompulsoryCouserRespVO>());
								adapter.notifyDataSetChanged();
							}
							AbstractNoDataHandler.ViewHelper.show(HomeObligateActivity.this);
						}
					} else {
						if (!BaseUtil.isEmpty(compulsoryData)) {
							AbstractNoDataHandler.ViewHelper.hide(HomeObligateActivity.this);
							if (adapter == null) {
								adapter = new ObligateSubjectAdapter(HomeObligateActivity.this, compulsoryData);
								lvHomeObligate.setAdapter(adapter);
							} else {
								// Later pages are appended to the adapter's own list, so with 10
								// rows per page, page 3 grows the list from 20 to 30 rows.
								adapter.getData().addAll(compulsoryData);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty later page means the end was reached, so load-more stays
							// off until the next pull-to-refresh.
							showToast("没有更多课程");
							lvHomeObligate.setPullLoadEnable(false);
						}
					}
				} else {
					// A server-side error is handled the same way as a network failure, and the
					// server's message is also shown.
					if (pageNum == 1) {
						AbstractNoDataHandler.ViewHelper.show(HomeObligateActivity.this);
					} else {
						pageNum--;
					}
					showToast(result.getErrMsg());
				}
			}
		});
	}

	/**
	 * 初始化条件筛选popup
	 */
	private void initPopup() {
		// Each option's click listener stores the tapped label in SELECTED_BTN_STR and restyles
		// all three options. Tapping the first option also opens ObligateSubjectDetailActivity.
		View popupView = getLayoutInflater().inflate(R.layout.popup_obligate_trains, null);

		final TextView tvAll = (TextView) popupView.findViewById(R.id.tv_all);
		final TextView tvLearned = (TextView) popupView.findViewById(R.id.tv_learned);
		final TextView tvUnlearn = (TextView) popupView.findViewById(R.id.tv_unlearn);

		invalidateSelections(popupView);

		tvAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SELECTED_BTN_STR = tvAll.getText().toString();
				invalidateSelections(popupView);
				TransitionUtil.startActivity(HomeObligateActivity.this, ObligateSubjectDetailActivity.class);
			}
		});
		tvLearned.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SELECTED_BTN_STR = tvLearned.getText().toString();
				invalidateSelections(popupView);
			}
		});
		tvUnlearn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SELECTED_BTN_STR = tvUnlearn.getText().toString();
				invalidateSelections(popupView);
			}
		});


		// A full-screen popup, focusable and outside-touchable, with a transparent background and
		// a drop-down animation.
		sortPopup = new PopupWindowNougat(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		sortPopup.setFocusable(true);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setBackgroundDrawable(new ColorDrawable(0));

		sortPopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
	}

	/**
	 * 根据用户选择将弹出框的对应的选项改变颜色和背景
	 */
	private void invalidateSelections(View popupView) {
		// Options are matched by text. The one whose label equals SELECTED_BTN_STR gets blue text
		// and the selected frame, and the other two get gray and the unselected frame. If no label
		// matches, nothing is restyled.
		TextView tvAll = (TextView) popupView.findViewById(R.id.tv_all);
		TextView tvLearned = (TextView) popupView.findViewById(R.id.tv_learned);
		TextView tvUnlearn = (TextView) popupView.findViewById(R.id.tv_unlearn);

		if (SELECTED_BTN_STR.equals(tvAll.getText().toString())) {
			tvAll.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
			tvAll.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_selected));
			tvLearned.setTextColor(ActivityCompat.getColor(this, R.color.gray3));
			tvLearned.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_unselected));
			tvUnlearn.setTextColor(ActivityCompat.getColor(this, R.color.gray3));
			tvUnlearn.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_unselected));
		} else if (SELECTED_BTN_STR.equals(tvLearned.getText().toString())) {
			tvAll.setTextColor(ActivityCompat.getColor(this, R.color.gray3));
			tvAll.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_unselected));
			tvLearned.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
			tvLearned.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_selected));
			tvUnlearn.setTextColor(ActivityCompat.getColor(this, R.color.gray3));
			tvUnlearn.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_unselected));
		} else if (SELECTED_BTN_STR.equals(tvUnlearn.getText().toString())) {
			tvAll.setTextColor(ActivityCompat.getColor(this, R.color.gray3));
			tvAll.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_unselected));
			tvLearned.setTextColor(ActivityCompat.getColor(this, R.color.gray3));
			tvLearned.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_unselected));
			tvUnlearn.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
			tvUnlearn.setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_wire_frame_btn_selected));
		}
	}

	/**
	 * Refetches one course by releaseId and passes it to the adapter's replaceOneItem, so the
	 * whole list is not reloaded. A failure only dismisses the loading dialog and leaves the row
	 * unchanged.
	 */
	private void refreshSingleSubjectInfo(long releaseId) {
		showLoading2("");
		Map<String, String> params = new HashMap<>();
		params.put("accountId", CacheUtil.getUserId());
		params.put("hospitalId", CacheUtil.getHospitalId());
		params.put("releaseId", String.valueOf(releaseId));
		HttpUtil.sendPostRequest(this, GET_SINGLE_OBLIGATE_INFO, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					CompulsoryCouserRespVO vo = result.toObject(CompulsoryCouserRespVO.class);
					adapter.replaceOneItem(vo);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// getFromClass is compared with HomeTrainActivity's canonical name. Only when opened from
		// there does back behave normally; otherwise MainActivity is started and its shared tab
		// host is switched to index 1.
		if (TextUtils.equals(getFromClass(), HomeTrainActivity.class.getCanonicalName())) {
			super.onBackPressed();
		} else {
			TransitionUtil.startActivity(this, MainActivity.class);
			MainActivity.mTabHost.setCurrentTab(1);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101 && resultCode == 101){
			// ObligateSubjectDetailActivity backs out with result code 101 and its releaseId,
			// which defaults to 0 when absent. With exactly one row the list is reloaded for the
			// current pageNum; otherwise only that course is refetched.
			long releaseId = data.getLongExtra("releaseId", 0);
			//返回课程详情后，刷新列表或单个课程的信息
			if(adapter.getData().size() == 1){
				getData();
			}else {
				refreshSingleSubjectInfo(releaseId);
			}
		}
	}
}
