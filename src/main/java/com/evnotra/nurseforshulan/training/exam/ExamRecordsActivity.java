/*
 * Shows the student's exam history for one released paper and decides whether and how the student
 * may sit it again. setUpUI stores the result of CacheUtil.existUnfinishedPaper in isGoOn, and
 * initView wires the views and requests the records. When the response arrives, setData keeps it
 * in resultData, shows the last score and pass state, styles the retry row and binds the list,
 * whose items open ExamReportActivity. A click on the retry row checks resultData again and opens
 * either DoExaminationActivity to resume or ExamInstructionsActivity to start a new attempt.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ExamRecordsAdapter;
import com.evnotra.nurseforshulan.ui.view.NoScrollListView;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExamRecordRespDTO;
import com.evnotra.nurseforshulan.vo.NurseExamRecordRespDTO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 考试记录
 */
public class ExamRecordsActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private NoScrollListView recordsList;
    private TextView tvExamScore;
    private TextView tvExamIsPass;
    private LinearLayout llIsPass;
    private LinearLayout llAgain;
    private TextView tvAgain;
    private TextView tvResitTimes;
    private ImageButton examBackBtn;
    private ExamRecordsAdapter adapter;
    private String GET_EXAM_RECORDS_LIST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.2.7/record";
    private String examTitle;
    private long releaseStudentId;
    private long releasePaperId;
    private ScrollView svExamRoot;
    /**
     * Last server response. It stays null until the request succeeds, which is why onClick checks
     * it before reading it.
     */
    private NurseExamRecordRespDTO resultData;
    /**
     * Set once in setUpUI for this paper id and never refreshed, so it reflects the cache at the
     * moment the screen opened.
     */
    private boolean isGoOn = false;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.activity_exam_records, null);
        }
        setContentView(rootView);

        // Only the paper id and title come from the caller; releaseStudentId is filled in later
        // from the response in setData.
        releasePaperId = getBundle().getLong("releasePaperId", 1L);
        examTitle = getIntent().getExtras().getString("examTitle");
        // The shared title bar is hidden, so exam_back_btn in this layout handles leaving the
        // screen.
        setTitleVisibility(View.GONE);

        isGoOn = CacheUtil.existUnfinishedPaper(this, releasePaperId);
        initView();
    }

    private void initView() {
        svExamRoot = findViewById(R.id.sv_exam_root);
        examBackBtn = findViewById(R.id.exam_back_btn);
        examBackBtn.setOnClickListener(this);
        llIsPass = findViewById(R.id.ll_exam_is_pass);
        llAgain = findViewById(R.id.ll_exam_again);
        llAgain.setOnClickListener(this);

        recordsList = findViewById(R.id.exam_records_list);
        tvExamScore = findViewById(R.id.tv_exam_score);
        tvExamIsPass = findViewById(R.id.tv_exam_is_pass);
        tvAgain = findViewById(R.id.tv_exam_again);
        tvResitTimes = findViewById(R.id.tv_exam_resit_times);
        getExamListData();
    }

    private void getExamListData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("releasePaperId", String.valueOf(releasePaperId));
        HttpUtil.sendGetRequest(this, GET_EXAM_RECORDS_LIST, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    resultData = result.toObject(NurseExamRecordRespDTO.class);
                    setData(resultData);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void setData(NurseExamRecordRespDTO resultData) {
        // Each new result scrolls the page back to the top.
        svExamRoot.smoothScrollTo(0, 0);
        // The retry row passes on this server value, not anything from the caller.
        releaseStudentId = resultData.getReleaseStudentId();
        //已考过 必显示“再考一次”
        llAgain.setVisibility(View.VISIBLE);
        //设置显示
        tvExamScore.setText("" + resultData.getLastScore());
        //是否显示合格
        if (resultData.isLastPass()) {
            // A passed result always greys the retry text and hides the retake count. onClick then
            // starts no new attempt, though it still resumes when isGoOn is set.
            llIsPass.setBackground(getResources().getDrawable(R.drawable.exam_pass_bg));
            tvExamIsPass.setText("合格");
            tvAgain.setTextColor(getResources().getColor(R.color.color_a5));
            tvResitTimes.setVisibility(View.GONE);
        } else {
            llIsPass.setBackground(getResources().getDrawable(R.drawable.exam_not_pass_bg));
            tvExamIsPass.setText("不合格");
            // The order of checks matters: an unfinished paper wins over the remaining count
            // when the server's button flag allows it.
            if (isGoOn && resultData.getShowExamButton() == 1) {
                tvAgain.setText("继续考试");
                tvAgain.setTextColor(getResources().getColor(R.color.main_bule));
                tvResitTimes.setVisibility(View.GONE);
            } else {
                // With no resumable paper, a flag of 0 greys the row whatever the remaining count
                // is; a flag of 1 leaves the choice to the count.
                if (resultData.getShowExamButton() == 0) {
                    tvAgain.setTextColor(getResources().getColor(R.color.color_a5));
                    tvResitTimes.setVisibility(View.GONE);
                } else {
                    // Only a count of exactly 0 greys the row. Any other value is shown as the
                    // number of retakes, so 2 gives （2次重考机会）.
                    if (resultData.getRemainExamCount() == 0) {
                        tvAgain.setTextColor(getResources().getColor(R.color.color_a5));
                        tvResitTimes.setVisibility(View.GONE);
                    } else {
                        tvAgain.setTextColor(getResources().getColor(R.color.main_bule));
                        tvResitTimes.setVisibility(View.VISIBLE);
                        tvResitTimes.setText("（" + resultData.getRemainExamCount() + "次重考机会）");
                    }
                }
            }
        }
        // A new adapter is built from the whole response each time data arrives.
        adapter = new ExamRecordsAdapter(this, resultData);
        recordsList.setAdapter(adapter);
        //跳转报告页
        recordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into getRecordList(), so the adapter rows
                // must follow that list's order. The report gets the record's own id as paperId,
                // while the release ids come from the response.
                ExamRecordRespDTO vo = resultData.getRecordList().get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("paperId", vo.getId());
                bundle.putLong("releaseStudentId", resultData.getReleaseStudentId());
                bundle.putLong("releasePaperId", resultData.getReleasePaperId());
                bundle.putString("examTitle", examTitle);
                bundle.putInt("remainExamCount", resultData.getRemainExamCount());
                TransitionUtil.startActivity(ExamRecordsActivity.this, ExamReportActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_back_btn:
                finish();
                break;
            case R.id.ll_exam_again:
                // Clicks before data arrives, or while the server flag is not 1, do nothing. With
                // the flag at 1, a resumable paper is resumed first. Otherwise a new attempt
                // starts only after a failed result with a nonzero remaining count.
                if (resultData != null && resultData.getShowExamButton() == 1) {
                    if (isGoOn) {
                        Bundle bundle = new Bundle();
                        // Resuming opens the exam directly with the release paper id as paperId,
                        // the same keys ExamInstructionsActivity sends from its start button, and
                        // finishes this screen.
                        bundle.putLong("paperId", releasePaperId);
                        bundle.putLong("releaseStudentId", releaseStudentId);
                        TransitionUtil.startActivity(this, DoExaminationActivity.class, bundle);
                        finish();
                    } else if (!resultData.isLastPass() && (resultData.getRemainExamCount() != 0)) {
                        // 再考一次，这边就是从考试说明开始的
                        Bundle bundle = new Bundle();
                        // These extras match what ExamInstructionsActivity.setUpUI reads. With
                        // isCanExam true and startExam 0, that screen enables its start button at
                        // once instead of counting down.
                        bundle.putString("textString", "开始考试");
                        bundle.putLong("startExam", 0L);
                        bundle.putBoolean("isCanExam", true);
                        bundle.putLong("releaseStudentId", releaseStudentId);
                        bundle.putLong("releasePaperId", releasePaperId);
                        bundle.putString("examTitle", examTitle);
                        TransitionUtil.startActivity(this, ExamInstructionsActivity.class, bundle);
                        finish();
                    }
                }
                break;
        }
    }

}
