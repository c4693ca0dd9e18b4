/*
 * Lists one course's quiz attempts and offers another attempt. The course ids and name come from
 * the launch bundle and are passed on unchanged to both target screens. Records are fetched on
 * every resume, so a finished quiz or an opened report shows up on return. A tap on a record opens
 * TestPerformanceActivity. The button opens DoTestActivity and is visible only while attempts
 * remain.
 */
package com.evnotra.nurseforshulan.training.elective.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.elective.adapter.TestRecordsAdapter;
import com.evnotra.nurseforshulan.training.exam.DoTestActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseExerciseRecordRspDTO;
import com.evnotra.nurseforshulan.vo.PaperRecordRspDTO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 测验记录: the quiz attempts of one course, newest as the server orders them. A row opens its
 * report; the button starts another attempt while the server allows more.
 */
public class TestRecordsActivity extends BaseActivity implements View.OnClickListener {

	private String GET_TEST_RECORDS_LIST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exercise/v2.2.7/record";

	private ListView lvTestRecords;
	private TextView tvTestAgain;
	private long courseId;
	private long contentId;
	private long releaseId;
	private String courseName;
	/**
	 * Null until a load returns a record list. It is assigned in the same step that sets the
	 * adapter, so row taps only happen once it is set.
	 */
	private NurseExerciseRecordRspDTO resultData;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_test_records);
		setTitle("测验记录");
		// Missing values default to 0 or "", and those defaults are forwarded as they are.
		courseId = getBundle().getLong("courseId", 0L);
		contentId = getBundle().getLong("contentId", 0L);
		releaseId = getBundle().getLong("releaseId", 0L);
		courseName = getBundle().getString("courseName", "");

		lvTestRecords = (ListView) findViewById(R.id.lv_test_records);
		tvTestAgain = (TextView) findViewById(R.id.tv_test_again);
		tvTestAgain.setOnClickListener(this);
		lvTestRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used as an index into the record list.
				PaperRecordRspDTO vo = resultData.getRecordList().get(position);
				Bundle bundle = new Bundle();
				bundle.putLong("paperRecordId", vo.getId());
				// The report page gets the number of attempts left. The button at 911 does not
				// pass it.
				bundle.putInt("remainExamCount", resultData.getRemainExamCount());
				bundle.putLong("courseId", courseId);
				bundle.putString("courseName", courseName);
				bundle.putLong("contentId", contentId);
				bundle.putLong("releaseId", releaseId);
				TransitionUtil.startActivity(TestRecordsActivity.this, TestPerformanceActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after setUpUI, so this does the first load too.
		getData();
	}

	private void getData() {
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", CacheUtil.getUserId());
		params.put("releaseId", String.valueOf(releaseId));
		params.put("contentId", String.valueOf(contentId));
		// The query uses releaseId, contentId and the account. courseId is not sent.
		HttpUtil.sendGetRequest(this, GET_TEST_RECORDS_LIST, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					NurseExerciseRecordRspDTO data = result.toObject(NurseExerciseRecordRspDTO.class);
					// A null body or a null record list leaves the earlier adapter and button
					// untouched.
					if (data != null && data.getRecordList() != null) {
						resultData = data;
						lvTestRecords.setAdapter(new TestRecordsAdapter(TestRecordsActivity.this, resultData));
						// For example, a remaining count of 2 shows "再次测验（2次重考机会）". A count of 0
						// or less hides the button.
						if (resultData.getRemainExamCount() > 0) {
							tvTestAgain.setVisibility(View.VISIBLE);
							tvTestAgain.setText("再次测验（" + resultData.getRemainExamCount() + "次重考机会）");
						} else {
							tvTestAgain.setVisibility(View.GONE);
						}
					}
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_test_again) {
			Bundle bundle = new Bundle();
			bundle.putLong("courseId", courseId);
			bundle.putString("courseName", courseName);
			bundle.putLong("contentId", contentId);
			bundle.putLong("releaseId", releaseId);
			TransitionUtil.startActivity(this, DoTestActivity.class, bundle);
		}
	}
}
