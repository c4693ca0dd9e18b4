/*
 * Shows one compulsory course's details and study items, and reports progress back to the course
 * list. setUpUI reads releaseId and courseId from the launching intent and builds a list whose
 * header holds the title and a collapsible introduction. getData then fetches the detail and
 * installs a SubjectDetailAdapter. Results from the study screen update one item's status and save
 * the playback position locally, or trigger a full reload. Backing out returns releaseId with
 * result code 101 so the list screen can refresh that course.
 */
package com.evnotra.nurseforshulan.training.obligate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.training.TrainMainActivity;
import com.evnotra.nurseforshulan.training.obligate.adapter.SubjectDetailAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CourseFileAndExerciseItemVO;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 必修课程详情
 */
@ActionLog(currentId = "40101")
public class ObligateSubjectDetailActivity extends BaseActivity implements View.OnClickListener {

  private LinearLayout llTop;
  private ImageView ivCover;
  private ListView lvBottom;
  private TextView tvSubjectTitle;
  private TextView tvSubjectIntro;
  private TextView tvOpenClose;
  private ImageView ivOpenClose;
  private View rootView;
  private SubjectDetailAdapter subjectDetailAdapter;
  /**
   * Detail endpoint, called with POST; the update-check endpoint below uses GET.
   */
  private String GET_SUBJECT_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/read/getCourseDetail";
  private String GET_UPDATE_FLAG = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v1.0.1/updateCourseJudge";
  /**
   * Both ids default to 0 when the intent has no such extra.
   */
  private long courseId;
  private long releaseId;
  private View viewHeader;
  private CouserDetailRespForAppVO appVO;
  private TextView tvHeader;
  private boolean top2Down = true;
  /**
   * Handle of the running detail request, kept so the update dialog's cancel button can abort it.
   */
  private org.xutils.common.Callback.Cancelable cancelableGetSubjectDetail = null;

  @Override
  public void setUpUI(Bundle savedInstanceState) {
    releaseId = getIntent().getExtras().getLong("releaseId", 0);
    courseId = getIntent().getExtras().getLong("courseId", 0);
    rootView = LayoutInflater.from(this).inflate(R.layout.activity_subject_detail, null);
    setContentView(rootView);

    initViews();

    getData();
  }

  private void initViews() {
    lvBottom = (ListView) findViewById(R.id.lv_bottom);
    View headerView = LayoutInflater.from(this).inflate(R.layout.layout_train_header, null);
    // The title and introduction sit in a list header, so they scroll together with the study
    // items.
    lvBottom.addHeaderView(headerView);
    llTop = (LinearLayout) headerView.findViewById(R.id.ll_top);
    tvSubjectTitle = (TextView) headerView.findViewById(R.id.tv_subject_title);
    tvSubjectIntro = (TextView) headerView.findViewById(R.id.tv_subject_intro);
    tvOpenClose = (TextView) headerView.findViewById(R.id.tv_open_close);
    ivOpenClose = (ImageView) headerView.findViewById(R.id.iv_open_close);
    tvOpenClose.setOnClickListener(this);
    ivOpenClose.setOnClickListener(this);

    setTitleVisibility(View.GONE);
  }

  private void getData() {
    showLoading2("");
    // Guava's ImmutableMap.of throws NullPointerException on a null value, so a user id must be
    // cached before this request can be built.
    Map<String, String> params = ImmutableMap.of("releaseId", String.valueOf(releaseId)
      , "accountId", CacheUtil.getUserId()
      , "courseId", String.valueOf(courseId));
    cancelableGetSubjectDetail = HttpUtil.sendPostRequest(this, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>() {
      @Override
      public void onFailed(HttpException exception, String msg) {
        dismissProgressDialog();
      }

      @Override
      public void onSucceed(BaseResult result) {
        dismissProgressDialog();
        if (result.isSuccess()) {
          appVO = result.toObject(CouserDetailRespForAppVO.class);
          // The releaseId from the intent is written onto the result, so the adapter receives it
          // together with the course data.
          appVO.setReleaseId(releaseId);
          subjectDetailAdapter = new SubjectDetailAdapter(ObligateSubjectDetailActivity.this, appVO);
          lvBottom.setAdapter(subjectDetailAdapter);
          setTitle(appVO.getCourseName());
          // The cover loads only when a cover view exists and the value is non-empty and starts
          // with "http".
          if (ivCover != null && !BaseUtil.isEmpty(appVO.getCover()) && appVO.getCover().startsWith("http")) {
            ImageLoader.getInstance().displayImage(appVO.getCover(), ivCover);
          }
          tvSubjectTitle.setText(appVO.getCourseName());
          tvSubjectIntro.setText(appVO.getIntroduction());
          // The line count is known only after layout, so this check is posted. An introduction
          // longer than two lines is clamped to two and the expand toggle is shown; otherwise the
          // toggle is hidden.
          tvSubjectIntro.post(new Runnable() {
            @Override
            public void run() {
              int count = tvSubjectIntro.getLineCount();
              if (count > 2) {
                tvSubjectIntro.setMaxLines(2);
                tvOpenClose.setVisibility(View.VISIBLE);
                ivOpenClose.setVisibility(View.VISIBLE);
              } else {
                tvOpenClose.setVisibility(View.GONE);
                ivOpenClose.setVisibility(View.GONE);
              }
            }
          });
        } else {
          showToast(result.getErrMsg());
        }
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_open_close:
        openAndClose();
        break;
      case R.id.iv_open_close:
        openAndClose();
        break;
    }
  }

  /**
   * Toggles by the label's current text. "全部简介" expands the introduction to up to 100 lines and
   * relabels the toggle "收起"; any other label collapses it back to two lines.
   */
  private void openAndClose() {
    if ("全部简介".equals(tvOpenClose.getText().toString())) {
      tvSubjectIntro.setMaxLines(100);
      tvOpenClose.setText("收起");
      ivOpenClose.setImageResource(R.drawable.arrow_up_blue);
    } else {
      tvSubjectIntro.setMaxLines(2);
      tvOpenClose.setText("全部简介");
      ivOpenClose.setImageResource(R.drawable.arrow_down_blue);
    }
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra("releaseId", releaseId);
    // HomeObligateActivity checks for result code 101 and this releaseId to refresh the returned
    // course.
    setResult(101, intent);
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 100 carries the pause position. The item is looked up through the static
    // TrainMainActivity.RESOURCE_ID, so that field must still name the item just studied.
    if(resultCode == 100){
      int pauseTime = data.getIntExtra("pauseTime", 0);
      CourseFileAndExerciseItemVO studyItem = subjectDetailAdapter.getItemVOByResourceId(TrainMainActivity.RESOURCE_ID);
      studyItem.setResourceId(TrainMainActivity.RESOURCE_ID);
      // A numeric videoTime within 1000 of the pause position marks the item done (2). For
      // example, videoTime "60000" with pauseTime 59500 leaves 500, giving status 2. With
      // pauseTime 30000 the gap is 30000, so status 0 or 1 becomes 1 and other statuses stay as
      // they are. A non-numeric videoTime also marks the item done.
      if(StringUtils.isNumber(studyItem.getVideoTime())){
        if((Integer.valueOf(studyItem.getVideoTime()) - pauseTime) < 1000){
          studyItem.setStatus(2);
        }else if(studyItem.getStatus() == 0 || studyItem.getStatus() == 1){
          studyItem.setStatus(1);
        }
      }else {
        studyItem.setStatus(2);
      }
      subjectDetailAdapter.studySubjectItem(studyItem);
      // Progress is cached under the key "userId:resourceId" with the pause position as text; user
      // 7 and resource 42 give the key "7:42".
      KeyValueVO keyValueVO = new KeyValueVO();
      keyValueVO.setKey(CacheUtil.getUserId() + ":" + TrainMainActivity.RESOURCE_ID);
      keyValueVO.setValue(String.valueOf(pauseTime));
      CacheUtil.saveUserTrainVideoProgress(keyValueVO);
    }else if(resultCode == 200){//重新获取课程详情
      getData();
    }
  }

  /**
   * Asks the server whether the course has a newer version. A data value of "1" shows a
   * non-cancelable dialog: its cancel button aborts the pending detail request and closes the
   * screen, while its update button only dismisses the dialog. A failed request shows nothing.
   */
  private void getUpdateFlag() {
    Map<String, String> params = new HashMap<>();
    params.put("accountId", CacheUtil.getUserId());
    params.put("releaseId", String.valueOf(releaseId));
    params.put("courseId", String.valueOf(courseId));
    HttpUtil.sendGetRequest(this, GET_UPDATE_FLAG, params, false, new HttpStringCallback<String>() {
      @Override
      public void onFailed(HttpException exception, String msg) {

      }

      @Override
      public void onSucceed(BaseResult result) {
        if (result.isSuccess() && "1".equals(result.getData())) {
          final AlertDialog alertDialog = new AlertDialog(ObligateSubjectDetailActivity.this).setDisplayMsg("温馨提示",
            "您的课程有最新版本请更新~", false);
          alertDialog.setNegative("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (cancelableGetSubjectDetail != null) {
                cancelableGetSubjectDetail.cancel();
              }
              ObligateSubjectDetailActivity.this.finish();
            }
          });
          alertDialog.setPositive("去更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              alertDialog.dismiss();
            }
          });
          alertDialog.setCancel(false);
          alertDialog.show();
        }
      }
    });
  }
}
