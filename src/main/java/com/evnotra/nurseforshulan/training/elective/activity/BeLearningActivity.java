/*
 * Paged list of courses the nurse is studying, loaded by GET with pageNum and pageSize.
 * Pull-to-refresh goes back to page 1, load-more moves to the next page, and results collect in
 * listData. The title toggles edit mode, and the switch checks or clears all rows. Delete asks for
 * confirmation and then sends one leave request per checked id. The list reloads from page 1 once
 * every reply is in. Returning from course detail with code 101 also reloads it.
 */
package com.evnotra.nurseforshulan.training.elective.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.elective.adapter.BeLearningAdapter;
import com.evnotra.nurseforshulan.ui.standard.UISwitchButton;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ElectiveCouserRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在学: the electives the nurse has joined and is studying. "编辑" shows check boxes, a select-all
 * switch and a delete button; deleting leaves the checked courses (joinMyCourse type -1).
 */
public class BeLearningActivity extends BaseActivity {

	private String GET_BE_LEARNING_LIST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v1.0.1/searchForLearning";
	private String JOIN_THE_TRAIN = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/write/joinMyCourse";

	private XListView lvBeLearning;
	private LinearLayout llEditBar;
	private UISwitchButton btnSwitch;
	private TextView btnDelete;
	private TextView tvNoData;
	private BeLearningAdapter adapter;
	/**
	 * The list shared with the adapter. Page 1 clears and refills it, and later pages append to
	 * it.
	 */
	private List<ElectiveCouserRespVO> listData = new ArrayList<ElectiveCouserRespVO>();
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * True while the title offers "编辑", that is, in plain browsing: the rows then hide their check
	 * boxes. False while editing.
	 */
	private boolean isEdit = true;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_be_learning);
		setTitle("在学");
		setRightViewGone();
		setRightText("编辑");
		setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchEditMode();
			}
		});

		lvBeLearning = (XListView) findViewById(R.id.lv_be_learning);
		llEditBar = (LinearLayout) findViewById(R.id.ll_edit_bar);
		btnSwitch = (UISwitchButton) findViewById(R.id.btn_switch);
		btnDelete = (TextView) findViewById(R.id.btn_delete);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		// Starts hidden, to match isEdit = true.
		llEditBar.setVisibility(View.GONE);

		btnSwitch.setOnChangedListener(new UISwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				// The adapter is null until the first successful load, so the switch does nothing
				// before then.
				if (adapter != null) {
					adapter.checkAllItems(checkState);
					refreshDeleteButton();
				}
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});

		lvBeLearning.setPullRefreshEnable(true);
		lvBeLearning.setPullLoadEnable(true);
		lvBeLearning.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Load-more is switched back on because a short or empty page may have switched it
				// off.
				pageNum = 1;
				lvBeLearning.setPullLoadEnable(true);
				getData();
			}

			@Override
			public void onLoadMore() {
				// The page number moves up before the request, and a failed request moves it back
				// down.
				pageNum++;
				getData();
			}
		});
		getData();
	}

	public boolean isEdit() {
		return isEdit;
	}

	public UISwitchButton getBtnSwitch() {
		return btnSwitch;
	}

	public TextView getBtnDelete() {
		return btnDelete;
	}

	private void switchEditMode() {
		// The label names the next action: "编辑" while browsing, "完成" while editing.
		isEdit = !isEdit;
		setRightText(isEdit ? "编辑" : "完成");
		llEditBar.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		if (adapter != null) {
			// Checks are cleared on entering and on leaving edit mode, so no old selection carries
			// over.
			adapter.checkAllItems(false);
			adapter.notifyDataSetChanged();
		}
		refreshDeleteButton();
	}

	private void refreshDeleteButton() {
		// Blue when at least one row is checked, grey otherwise. confirmDelete checks the same
		// condition again.
		if (adapter != null && adapter.getCheckIds().size() > 0) {
			btnDelete.setBackgroundColor(getResources().getColor(R.color.main_bule));
		} else {
			btnDelete.setBackgroundColor(getResources().getColor(R.color.modify_text_color));
		}
	}

	private void getData() {
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", CacheUtil.getUserId());
		params.put("hospitalId", CacheUtil.getHospitalId());
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		HttpUtil.sendGetRequest(this, GET_BE_LEARNING_LIST, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				lvBeLearning.stopRefresh();
				lvBeLearning.stopLoadMore();
				dismissProgressDialog();
				// Rolls back the increment made by onLoadMore, so the next load-more asks for the
				// same page. Page 1 never drops to 0.
				if (pageNum > 1) {
					pageNum--;
				}
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				lvBeLearning.stopRefresh();
				lvBeLearning.stopLoadMore();
				dismissProgressDialog();
				if (!result.isSuccess()) {
					showToast(result.getErrMsg());
					return;
				}
				// The courses are read from the "result" array of the reply.
				List<ElectiveCouserRespVO> page = result.toArray(ElectiveCouserRespVO.class, "result");
				// Page 1 clears the list even if the reply is empty, so the no-data text can
				// appear. An empty later page only turns off load-more and leaves the adapter as
				// it is.
				if (pageNum == 1) {
					listData.clear();
				} else if (page.isEmpty()) {
					showToast("没有更多课程");
					lvBeLearning.setPullLoadEnable(false);
					return;
				}
				listData.addAll(page);
				// A short page is the last one. For example, with pageSize 10 a page of 7 ends
				// loading. A last page of exactly 10 ends it on the next, empty request.
				if (page.size() < pageSize) {
					lvBeLearning.setPullLoadEnable(false);
				}
				// Page 1 gets a new adapter. Later pages only notify the existing one.
				if (adapter == null || pageNum == 1) {
					adapter = new BeLearningAdapter(BeLearningActivity.this, listData);
					lvBeLearning.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				tvNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
				refreshDeleteButton();
			}
		});
	}

	private void confirmDelete() {
		// Without any checked row, no dialog is shown.
		if (adapter == null || adapter.getCheckIds().isEmpty()) {
			return;
		}
		final AlertDialog alertDialog = new AlertDialog(this);
		alertDialog.setDisplayMsg("温馨提示", "您确定要取消加入学习？", false);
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
				deleteCheckedCourses();
			}
		});
		alertDialog.show();
	}

	/**
	 * Leaves each checked course, then reloads page 1 once every reply is in.
	 */
	private void deleteCheckedCourses() {
		// The counter is kept in a one-element array so the anonymous callbacks can decrement it.
		// It starts at the number of ids.
		final List<Long> ids = adapter.getCheckIds();
		final int[] pending = {ids.size()};
		showLoading2("");
		for (Long releaseId : ids) {
			Map<String, String> params = new HashMap<String, String>();
			// The join endpoint with type -1 leaves the course.
			params.put("type", "-1");
			params.put("releaseId", String.valueOf(releaseId));
			params.put("accountId", CacheUtil.getUserId());
			params.put("accountName", CacheUtil.getUserInfo().getName());
			HttpUtil.sendPostRequest(this, JOIN_THE_TRAIN, params, false, new HttpStringCallback<String>() {
				@Override
				public void onFailed(HttpException exception, String msg) {
					showToast(msg);
					// Failures count as replies too, so the reload still happens when some deletes
					// fail.
					onOneDeleted();
				}

				@Override
				public void onSucceed(BaseResult result) {
					if (!result.isSuccess()) {
						showToast(result.getErrMsg());
					}
					onOneDeleted();
				}

				private void onOneDeleted() {
					// For example, with 3 ids the counter goes 3→2→1→0, and only the last reply
					// closes the dialog and reloads.
					pending[0]--;
					if (pending[0] == 0) {
						dismissProgressDialog();
						pageNum = 1;
						lvBeLearning.setPullLoadEnable(true);
						getData();
					}
				}
			});
		}
	}

	/**
	 * The course detail returns 101 with its releaseId when closed; the list is reloaded so the
	 * progress shown is current.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == 101) {
			// The same reset as pull-to-refresh.
			pageNum = 1;
			lvBeLearning.setPullLoadEnable(true);
			getData();
		}
	}
}
