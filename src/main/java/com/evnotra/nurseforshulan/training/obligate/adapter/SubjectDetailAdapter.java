/*
 * Backs the course detail list: one course-detail response is turned into row objects with layout
 * types 0 (file), 1 (stage test), 2 (blank filler) and 3 (intro), and getView draws each row
 * according to its type. The constructor adds file rows and then test rows; addFirstSpecifyData
 * and removeFirstSpecifyData put the intro row at the head or take it off. Clicks on a row open a
 * video player, web viewer or PDF viewer, start or cancel a video download, or call doTest, which
 * asks the server whether the course is finished before opening the exam. The row objects are the
 * shared state: request and download callbacks change their status fields and then call
 * notifyDataSetChanged so getView redraws them.
 */
package com.evnotra.nurseforshulan.training.obligate.adapter;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.training.TrainMainActivity;
import com.evnotra.nurseforshulan.training.elective.activity.BeLearningActivity;
import com.evnotra.nurseforshulan.training.elective.activity.HomeElectiveActivity;
import com.evnotra.nurseforshulan.training.elective.activity.JoinInTrainActivity;
import com.evnotra.nurseforshulan.training.elective.activity.TestPerformanceActivity;
import com.evnotra.nurseforshulan.training.learned.activity.AnalogyExaminationActivity;
import com.evnotra.nurseforshulan.training.learned.activity.LearnedDetailActivity;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CourseFileAndExerciseItemVO;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;
import com.evnotra.nurseforshulan.vo.CouserDetailRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseRecordRespVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 课程详情列表适配器
 */
public class SubjectDetailAdapter extends BaseAdapter{

	/**
	 * Posted by studySubjectItem with the row's resource and status, so the server records that
	 * the resource was opened.
	 */
	private String STUDY_SUBJECT_ITEM = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/write/enter/preview";
	/**
	 * Re-fetched by doTest; only the learnedAllCourses field of the reply is read, and it decides
	 * whether the exam may open.
	 */
	private String GET_SUBJECT_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/read/getCourseDetail";

	/**
	 * downloadVideo and stopDownload both build a path as this folder plus "/" plus the file name,
	 * so two files with the same name share one path.
	 */
	private String TRAIN_VIDEO_CACHE_DIR = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/train/video";//视频缓存目录

	private BaseActivity activity;
	/**
	 * Row order is file rows, then test rows, then any filler rows; an intro row, when added, sits
	 * at index 0.
	 */
	private List<CourseFileAndExerciseItemVO> data = new ArrayList<CourseFileAndExerciseItemVO>();

	private long courseId;//课程ID
	private String courseName;//课程名称，模拟考试的时候要传
	private long releaseId;//课程发布ID
	private long contentId;
	private String courseIntro;//课程简介
	/**
	 * Kept whole so getView can choose the test button label from the original exercise record
	 * list rather than from the row data.
	 */
	private CouserDetailRespForAppVO courseDetailData;

	/**
	 * 0 lets the test button run doTest and 1 shows the expired toast; any other value makes a
	 * real test row's button do nothing.
	 */
	private int overdueflag=0;

	/**
	 * The height fields are pixel values used only by makeUpLayoutType2 to estimate how much
	 * screen the content rows fill.
	 */
	private int screenHeight;//屏幕高度
	private int titleBarHeight;//标题栏高度
	private int backgroundHeadHeight;//背景图头部高度
	private int type0Height;//条目0的高度
	private int type1Height;//条目1的高度
	private int type2Height;//条目2的高度

	/**
	 * The argument must be non-null, because its getters run before the null checks inside the
	 * copy helpers. File rows are copied before test rows, and getView relies on that order so the
	 * first test row's header follows the files.
	 */
	public SubjectDetailAdapter(BaseActivity activity, CouserDetailRespForAppVO courseDetailRespForAppVO){
		this.activity = activity;
		this.courseId = courseDetailRespForAppVO.getCourseId();
		this.courseName = courseDetailRespForAppVO.getCourseName();
		this.releaseId = courseDetailRespForAppVO.getReleaseId();
		this.contentId = courseDetailRespForAppVO.getContentId();
		this.courseIntro = courseDetailRespForAppVO.getIntroduction();
		this.courseDetailData = courseDetailRespForAppVO;

		screenHeight = CommonUtil.getScreenHeight(activity);
		titleBarHeight = CommonUtil.dip2px(activity, 50);
		backgroundHeadHeight = CommonUtil.dip2px(activity, 114);
		// Estimated file row height: the vertical paddings in dp plus one 16sp text line,
		// converted to pixels for this screen.
		type0Height = CommonUtil.dip2px(activity, 6)
				+ CommonUtil.sp2px(activity, 16)
				+ CommonUtil.dip2px(activity, 7)
				+ CommonUtil.dip2px(activity, 20)
				+ CommonUtil.dip2px(activity, 6);
		type1Height = CommonUtil.dip2px(activity, 9)
				+ CommonUtil.sp2px(activity, 16)
				+ CommonUtil.dip2px(activity, 9);
		type2Height = CommonUtil.dip2px(activity, 50);

		copyType0(courseDetailRespForAppVO);
		copyType1(courseDetailRespForAppVO);
	}

	public void setOverdueflag(int overdueflag) {
		this.overdueflag = overdueflag;
	}

	/**
	 * Adds one layout-0 row for each detail entry, keeping the server's order; a null or empty
	 * list adds nothing.
	 */
	private void copyType0(CouserDetailRespForAppVO couserDetailRespForAppVO){
		if(couserDetailRespForAppVO != null && !BaseUtil.isEmpty(couserDetailRespForAppVO.getCouserDetailRespDTOList())){
			for(CouserDetailRespVO couserDetailRespVO : couserDetailRespForAppVO.getCouserDetailRespDTOList()){
				CourseFileAndExerciseItemVO entity = new CourseFileAndExerciseItemVO();

				entity.setLayoutType(0);
				entity.setType(couserDetailRespVO.getType());
				entity.setFileName(couserDetailRespVO.getFileName());
				entity.setLastLearnTime(couserDetailRespVO.getLastLearnTime());
				entity.setStatus(couserDetailRespVO.getStatus());
				entity.setFileName(couserDetailRespVO.getFileName());
				entity.setFileType(couserDetailRespVO.getFileType());
				entity.setUrl(couserDetailRespVO.getUrl());
				entity.setReturnUrl(couserDetailRespVO.getReturnUrl());
				entity.setVideoTime(couserDetailRespVO.getVideoTime());
				entity.setResourceId(couserDetailRespVO.getResourceId());

				data.add(entity);
			}

		}
	}

	/**
	 * Only the first real record is marked first, so only that row shows the gap bar and the
	 * do-test header. With three records the flags are true, false, false.
	 */
	private void copyType1(CouserDetailRespForAppVO couserDetailRespForAppVO){
		if(couserDetailRespForAppVO != null && !BaseUtil.isEmpty(couserDetailRespForAppVO.getExerciseRecordRespDTOList())){
			boolean isFirst = true;
			for(ExerciseRecordRespVO exerciseRecordRespVO : couserDetailRespForAppVO.getExerciseRecordRespDTOList()){
				CourseFileAndExerciseItemVO entity = new CourseFileAndExerciseItemVO();

				entity.setFirstInExercise(isFirst);//标识该测验是不是第一个，如果是则下拉间隙和测验文字下会有间隙条
				entity.setLayoutType(1);
				entity.setAnswerTime(exerciseRecordRespVO.getAnswerTime());
				entity.setAnswerId(exerciseRecordRespVO.getId());
				entity.setRightNum(exerciseRecordRespVO.getRightNum());
				entity.setWrongNum(exerciseRecordRespVO.getWrongNum());

				data.add(entity);

				isFirst = false;
			}
		}else if(couserDetailRespForAppVO != null
				&& BaseUtil.isEmpty(couserDetailRespForAppVO.getExerciseRecordRespDTOList())
				&& couserDetailRespForAppVO.getExistExercise() == 1){//此时要显示来假的项
			CourseFileAndExerciseItemVO entity = new CourseFileAndExerciseItemVO();

			entity.setFirstInExercise(true);
			entity.setLayoutType(1);
			entity.setFakeTest(true);
			data.add(entity);
		}
	}

	/* 计算出应当生成几条类型为2的条目，最终的展示效果为：
	 * 			若类型0的条目+类型1的条目 > 屏幕高度 - 标题高度，则此时不显示类型2的条目
	 * 			若类型0的条目+类型1的条目 < 屏幕高度 - 标题高度，则生成类型2的条目使得最后一条能刚刚滑动到底部
	 * 	需要将计算结果再加2个，保证能产生滚动效果*/
	private void makeUpLayoutType2(){
		// Example with made-up pixel values: screen 1920, title 150, two file rows of 160 and one
		// test row of 110 leave 1920-150-320-110 = 1340; with type2Height 150, ceil(8.93) = 9,
		// plus 2, gives 11 filler rows. If the space is negative, no filler row is added.
		if(data != null){
			int numberOfType0 = 0;
			int numberOfType1 = 0;
			int numberOfType2 = 0;
			for(CourseFileAndExerciseItemVO item : data){
				if(item.getLayoutType() == 0){
					numberOfType0 += 1;
				}else if(item.getLayoutType() == 1){
					numberOfType1 += 1;
				}
			}

			int spaceHeight = screenHeight - titleBarHeight
					- type0Height *numberOfType0
					- type1Height *numberOfType1;
			if(spaceHeight >= 0){
				// The compound assignment narrows the double from Math.ceil back to int without an
				// explicit cast.
				numberOfType2 += Math.ceil(1.0*spaceHeight / type2Height) + 2;
			}

			for(int i =0; i< numberOfType2; i++){
				CourseFileAndExerciseItemVO item2 = new CourseFileAndExerciseItemVO();
				item2.setLayoutType(2);

				data.add(item2);
			}
		}
	}

	/**
	 * Linear search that returns the first row with a matching resource id. When nothing matches
	 * it returns a new empty row instead of null, so callers need no null check, but changes made
	 * to that row never reach the list.
	 */
	public CourseFileAndExerciseItemVO getItemVOByResourceId(long resourceId){
		if(!BaseUtil.isEmpty(data)){
			for(CourseFileAndExerciseItemVO vo : data){
				if(vo.getResourceId() == resourceId){
					return vo;
				}
			}
		}
		return new CourseFileAndExerciseItemVO();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CourseFileAndExerciseItemVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the layout types 0 to 3, because getItemViewType returns the layout type
		// directly; a type outside that range would break view recycling.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getLayoutType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CourseFileAndExerciseItemVO vo = getItem(position);

		ViewHolder holder = null;
		// A new view is inflated for the row's type and its holder is stored in the tag; a
		// recycled convertView always comes from the same view type, so the holder fields needed
		// below are present.
		if(convertView == null){
			holder = new ViewHolder();

			if(getItemViewType(position) == 0){//课程文件条目
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_subject_detail_type0, null);
				holder.llFileInfo = (LinearLayout) convertView.findViewById(R.id.ll_file_info);
				holder.vDot = (View) convertView.findViewById(R.id.v_dot);
				holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
				holder.ivLearnStatus = (ImageView) convertView.findViewById(R.id.iv_learn_status);
				holder.tvLearnStatus = (TextView) convertView.findViewById(R.id.tv_learn_status);
				holder.tvUploadTime = (TextView) convertView.findViewById(R.id.tv_upload_time);
				holder.tvVideoProgress = (TextView) convertView.findViewById(R.id.tv_video_progress);

				holder.rlDownload = (RelativeLayout) convertView.findViewById(R.id.rl_download);
				holder.cpbDownloadStatus = (CircleProgressBar) convertView.findViewById(R.id.cpb_download_status);
				holder.ivDownloadStatus = (ImageView) convertView.findViewById(R.id.iv_download_status);
				holder.tvDownloadStatus = (TextView) convertView.findViewById(R.id.tv_download_status);
			}else if(1 == getItemViewType(position)){//阶段测验条目
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_subject_detail_type1, null);
				holder.tvDoTest = (TextView) convertView.findViewById(R.id.tv_do_test);
				holder.llGap = (LinearLayout) convertView.findViewById(R.id.ll_gap);
				holder.rlDoTest = (RelativeLayout) convertView.findViewById(R.id.rl_do_test);
				holder.rlTestRecord = (RelativeLayout) convertView.findViewById(R.id.rl_test_record);
				holder.tvTestResult = (TextView) convertView.findViewById(R.id.tv_test_result);
				holder.tvTestTime = (TextView) convertView.findViewById(R.id.tv_test_time);
			}else if(2 == getItemViewType(position)){//空白条目
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_subject_detail_type2, null);
				holder.vV = (View) convertView.findViewById(R.id.v_v);
			}else if(3 == getItemViewType(position)){//课程介绍条目
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_subject_detail_type3, null);
				holder.tvSubjectIntro = (TextView) convertView.findViewById(R.id.tv_subject_intro);
				holder.tvOpenClose = (TextView) convertView.findViewById(R.id.tv_open_close);
				holder.ivOpenClose = (ImageView) convertView.findViewById(R.id.iv_open_close);
			}

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so each branch must set every widget it uses; a status or download
		// status outside 0 to 2 leaves whatever the previous row showed.
		if(getItemViewType(position) == 0){//课程文件条目
			if(vo.getStatus() == 0){//未学
				holder.vDot.setVisibility(View.VISIBLE);
				holder.ivLearnStatus.setImageResource(R.drawable.icon_unlearned);
				holder.tvLearnStatus.setText("未学");
			}else if(vo.getStatus() == 1){//在学
				holder.vDot.setVisibility(View.GONE);
				holder.ivLearnStatus.setImageResource(R.drawable.icon_learning);
				holder.tvLearnStatus.setText("在学");
			}else if(vo.getStatus() == 2){//已学
				holder.vDot.setVisibility(View.GONE);
				holder.ivLearnStatus.setImageResource(R.drawable.icon_learned);
				holder.tvLearnStatus.setText("已学");
			}

			if(vo.getDownloadStatus() == 0){
				holder.ivDownloadStatus.setVisibility(View.VISIBLE);
				holder.cpbDownloadStatus.setVisibility(View.INVISIBLE);

				holder.ivDownloadStatus.setImageResource(R.drawable.train_not_download);
				holder.tvDownloadStatus.setText("下载");
				holder.tvDownloadStatus.setTextColor(ActivityCompat.getColor(activity, R.color.blue_text));
			}else if(vo.getDownloadStatus() == 1){
				holder.ivDownloadStatus.setVisibility(View.INVISIBLE);
				holder.cpbDownloadStatus.setVisibility(View.VISIBLE);

				holder.tvDownloadStatus.setText("下载中");
				holder.tvDownloadStatus.setTextColor(ActivityCompat.getColor(activity, R.color.blue_text));
			}else if(vo.getDownloadStatus() == 2){
				holder.ivDownloadStatus.setVisibility(View.VISIBLE);
				holder.cpbDownloadStatus.setVisibility(View.INVISIBLE);

				holder.ivDownloadStatus.setImageResource(R.drawable.train_downloaded);
				holder.tvDownloadStatus.setText("已下载");
				holder.tvDownloadStatus.setTextColor(ActivityCompat.getColor(activity, R.color.graya5));
			}

			//视频观看进度文本
			if("mp4".equalsIgnoreCase(vo.getFileType())){
				holder.tvVideoProgress.setVisibility(View.VISIBLE);
				KeyValueVO keyValueVO = CacheUtil.getUserTrainVideoProgress(CacheUtil.getUserId() +":"+ vo.getResourceId());
				if(StringUtils.isNumber(vo.getVideoTime())){
					if(Integer.valueOf(vo.getVideoTime()) ==0){
						holder.tvVideoProgress.setText(" 已观看至0%");
					}else{
						double percentage = Double.valueOf(keyValueVO.getValue()) / Double.valueOf(vo.getVideoTime());
						if(percentage >1){
							percentage = 1;
						}
						NumberFormat num = NumberFormat.getPercentInstance();
						num.setMaximumIntegerDigits(3);
						num.setMaximumFractionDigits(0);

						holder.tvVideoProgress.setText(" 已观看至" + num.format(percentage));
					}
				}else{
					holder.tvVideoProgress.setText(" 已观看至0%");
				}

				// The learn status then overrides the computed value: unlearned rows always show
				// 0% and learned rows hide the progress text.
				if(vo.getStatus() == 0){//未学
					holder.tvVideoProgress.setText(" 已观看至0%");
					holder.tvVideoProgress.setVisibility(View.VISIBLE);
				}else if(vo.getStatus() == 1){//在学
					holder.tvVideoProgress.setVisibility(View.VISIBLE);
				}else if(vo.getStatus() == 2){//已学
					holder.tvVideoProgress.setVisibility(View.GONE);
				}
			}else{
				holder.tvVideoProgress.setVisibility(View.GONE);
			}

			// Video rows with no returnUrl only show the transcoding toast. Other video rows log a
			// browse action chosen by the host activity (and by its fromClass for
			// JoinInTrainActivity) and then play.
			holder.llFileInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("mp4".equalsIgnoreCase(vo.getFileType())){//视频文件
						if(BaseUtil.isEmpty(vo.getReturnUrl())){
							activity.showToast("视频正在转码中，请稍候...");
						}else{
							if(activity instanceof ObligateSubjectDetailActivity){
								AliyunLogUtil.sendBrowseActionInAdapter("4010101");
							}else if(activity instanceof JoinInTrainActivity){
								String fromClass = activity.getFromClass();
								if(BeLearningActivity.class.getCanonicalName().equals(fromClass)){
									AliyunLogUtil.sendBrowseActionInAdapter("403020101");
								}else if(HomeElectiveActivity.class.getCanonicalName().equals(fromClass)){
									AliyunLogUtil.sendBrowseActionInAdapter("4030101");
								}
							}else if(activity instanceof LearnedDetailActivity){
								AliyunLogUtil.sendBrowseActionInAdapter("4040101");
							}

							playVideo(vo);
						}
					}else if(("xls".equalsIgnoreCase(vo.getFileType()))||"xlsx".equalsIgnoreCase(vo.getFileType())
							|| ("doc".equalsIgnoreCase(vo.getFileType())) || ("docx".equalsIgnoreCase(vo.getFileType()))
							|| ("ppt".equalsIgnoreCase(vo.getFileType())) ||("pptx".equalsIgnoreCase(vo.getFileType()))) {
						// The status is set to learned and redrawn before studySubjectItem runs,
						// so the request sends status 2 and the row changes at once, even if the
						// request later fails.
						vo.setStatus(2);
						notifyDataSetChanged();

						studySubjectItem(vo);

						if(activity instanceof ObligateSubjectDetailActivity){
							AliyunLogUtil.sendBrowseActionInAdapter("4010102");
						}else if(activity instanceof JoinInTrainActivity){
							String fromClass = activity.getFromClass();
							if(HomeElectiveActivity.class.getCanonicalName().equals(fromClass)){
								AliyunLogUtil.sendBrowseActionInAdapter("4030102");
							}else if(BeLearningActivity.class.getCanonicalName().equals(fromClass)){
								AliyunLogUtil.sendBrowseActionInAdapter("403020102");
							}
						}else if(activity instanceof LearnedDetailActivity){
							AliyunLogUtil.sendBrowseActionInAdapter("40402");
						}

						// The static resource id is set before the viewer opens so other screens
						// can tell which resource was viewed. The web viewer URL is built by
						// appending the file URL to a fixed viewer address.
						TrainMainActivity.RESOURCE_ID = vo.getResourceId();
						Bundle bundle = new Bundle();
						bundle.putString("webUrl", "https://view.officeapps.live.com/op/view.aspx?src="+ vo.getUrl());
						bundle.putString("title", vo.getFileName());
						bundle.putBoolean("goBackEnable",false);

						TransitionUtil.startActivity(activity, WebViewActivity.class, bundle);
					}else if("pdf".equalsIgnoreCase(vo.getFileType())){
						// PDF rows follow the same order as the office files, but they open
						// PdfViewerActivity with the name and URL. File types not handled by any
						// branch do nothing on click.
						vo.setStatus(2);
						notifyDataSetChanged();

						studySubjectItem(vo);

						AliyunLogUtil.sendBrowseActionInAdapter("4010102");

						TrainMainActivity.RESOURCE_ID = vo.getResourceId();
						Bundle bundle = new Bundle();
						bundle.putString("name", vo.getFileName());
						bundle.putString("url", vo.getUrl());

						TransitionUtil.startActivity(activity, PdfViewerActivity.class, bundle);
					}
				}
			});

			holder.rlDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download button acts by state: 0 starts a download, 1 asks whether to
					// stop and delete, 2 plays the video.
					if(vo.getDownloadStatus() == 0){
						downloadVideo(vo);
					}else if(vo.getDownloadStatus() == 1){
						final AlertDialog alertDialog = new AlertDialog(activity);
						alertDialog.setDisplayMsg("警告", "您正在下载视频文件 "
								+ vo.getFileName() +" 确定要停止下载并删除吗？", false);
						alertDialog.setNegative("继续下载", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						alertDialog.setPositive("停止下载并删除", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								stopDownload(vo);
							}
						});
						alertDialog.show();
					}else if(vo.getDownloadStatus() == 2){
						playVideo(vo);
					}
				}
			});

			holder.tvFileName.setText(vo.getFileName());
			// An empty result from formatting the last-learn time in TIMES_YMDHM means there is no
			// time yet; otherwise the time is shown in DEFAULT_PATTERN.
			if(BaseUtil.isEmpty(DateUtil.formatDate(DateUtil.TIMES_YMDHM, vo.getLastLearnTime()))){
				holder.tvUploadTime.setText("  暂无上次学习时间");
			}else{
				holder.tvUploadTime.setText("  " + DateUtil.formatDate(DateUtil.DEFAULT_PATTERN, vo.getLastLearnTime()));
			}

		}else if(1 == getItemViewType(position)){//阶段测验条目
			// The label depends on whether the course had any records at all, so every test row
			// shows the same label.
			if(BaseUtil.isEmpty(courseDetailData.getExerciseRecordRespDTOList())){
				holder.tvDoTest.setText("开始测验  ");
			}else{
				holder.tvDoTest.setText("再次测验  ");
			}
			// The label is trimmed because it ends in spaces; the click handler compares this
			// trimmed value with the plain start label to pick the log code.
			final String doTest = holder.tvDoTest.getText().toString().trim();

			// The fake row shows only the header and calls doTest directly, without the overdue
			// check or any logging.
			if(vo.isFakeTest()){
				//显示条目与真条目不同
				holder.llGap.setVisibility(View.VISIBLE);
				holder.rlDoTest.setVisibility(View.VISIBLE);
				holder.rlTestRecord.setVisibility(View.GONE);
				holder.tvDoTest.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doTest();
					}
				});
			}else{
				// Only the first real record shows the gap and the do-test header; the other
				// records show just their result line.
				if(vo.isFirstInExercise()){
					holder.llGap.setVisibility(View.VISIBLE);
					holder.rlDoTest.setVisibility(View.VISIBLE);
				}else{
					holder.llGap.setVisibility(View.GONE);
					holder.rlDoTest.setVisibility(View.GONE);
				}
				holder.tvDoTest.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(overdueflag==0){
							//阿里云上报的逻辑代码
							if(activity instanceof ObligateSubjectDetailActivity){
								if("开始测验".equals(doTest)){
									AliyunLogUtil.sendBrowseActionInAdapter("4010103");
								}else{
									AliyunLogUtil.sendBrowseActionInAdapter("40101030101");
								}
							}else if(activity instanceof JoinInTrainActivity){
								if(HomeElectiveActivity.class.getCanonicalName().equals(activity.getFromClass())){
									if("开始测验".equals(doTest)){
										AliyunLogUtil.sendBrowseActionInAdapter("4030105");
									}else{
										AliyunLogUtil.sendBrowseActionInAdapter("40301050101");
									}
								}else if(BeLearningActivity.class.getCanonicalName().equals(activity.getFromClass())){
									if("开始测验".equals(doTest)){
										AliyunLogUtil.sendBrowseActionInAdapter("403020104");
									}else{
										AliyunLogUtil.sendBrowseActionInAdapter("4030201040101");
									}
								}
							}else if(activity instanceof LearnedDetailActivity){
								if("开始测验".equals(doTest)){
									AliyunLogUtil.sendBrowseActionInAdapter("40403");
								}else{
									AliyunLogUtil.sendBrowseActionInAdapter("4040401");
								}
							}

							doTest();
						}else if(overdueflag==1) {
							activity.showToast("抱歉！您的课程已过期，不能进行测验");
						}
					}
				});

				holder.rlTestRecord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Opens the results screen for this record through its answer id.
						bundle.putLong("paperRecordId", vo.getAnswerId());
						TransitionUtil.startActivity(activity, TestPerformanceActivity.class, bundle);
					}
				});

				if(vo.getWrongNum() == 0){
					holder.tvTestResult.setText("全部正确");
				}else{
					// The span offsets come from the fixed text: "正确 " is 3 characters, so the
					// right count starts at 3, and " 道，错误 " adds 6 more, so the wrong count starts
					// at 9 plus the length of the right count. Example: right 12 and wrong 3 color
					// characters 3–5 green and 11–12 red.
					SpannableString spannableString = new SpannableString("正确 "+ vo.getRightNum() + " 道，错误 " + vo.getWrongNum()+" 道");
					spannableString.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(activity, R.color.green_4DC0A4)),
							3, 3+String.valueOf(vo.getRightNum()).length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(activity, R.color.color_red_ccfa3c55)),
							9+String.valueOf(vo.getRightNum()).length(), 9+String.valueOf(vo.getRightNum()).length()+String.valueOf(vo.getWrongNum()).length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.tvTestResult.setText(spannableString);
				}

				holder.tvTestTime.setText(DateUtil.formatDate(DateUtil.TIMES_YMDHM, vo.getAnswerTime()) + "  ");
			}
		}else if(2 == getItemViewType(position)){//空白条目
			holder.vV.setVisibility(View.VISIBLE);
		}else if(3 == getItemViewType(position)){//课程介绍条目
			// Final copies are needed because the Runnable below captures them, and the holder
			// variable is not final.
			final TextView tvSubjectIntroCopy = holder.tvSubjectIntro;
			final TextView tvOpenCloseCopy = holder.tvOpenClose;
			final ImageView ivOpenCloseCopy = holder.ivOpenClose;

			holder.tvSubjectIntro.setText(vo.getCourseIntroduction());

			// The line count is 0 until the text has been laid out, so the check is posted to run
			// after layout. Longer intros are cut to two lines and the toggle appears.
			holder.tvSubjectIntro.post(new Runnable() {
				@Override
				public void run() {
					int count = tvSubjectIntroCopy.getLineCount();//获取课程介绍的行数
					if (count > 2) {//行数 > 2 时只显示两行并展示展开按钮，否则隐藏展开按钮
						tvSubjectIntroCopy.setMaxLines(2);
						tvOpenCloseCopy.setVisibility(View.VISIBLE);
						ivOpenCloseCopy.setVisibility(View.VISIBLE);
					}else{
						tvOpenCloseCopy.setVisibility(View.GONE);
						ivOpenCloseCopy.setVisibility(View.GONE);
					}
				}
			});//用post处理，保证先把课程简介显示出来再去获取行数

			// The toggle keeps its state in its label text. It finds the intro and the arrow
			// through the label's grandparent, so this depends on the nesting in
			// item_subject_detail_type3; 100 lines counts as fully expanded.
			holder.tvOpenClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					TextView tv = (TextView) v;
					if("全部简介".equals(tv.getText().toString())){
						tv.setText("收起");

						ViewGroup parent = (ViewGroup) v.getParent().getParent();

						ImageView iv = (ImageView) parent.findViewById(R.id.iv_open_close);
						iv.setImageResource(R.drawable.arrow_up_blue);

						TextView tv1 = (TextView) parent.findViewById(R.id.tv_subject_intro);
						tv1.setMaxLines(100);//展开
					}else{
						tv.setText("全部简介");

						ViewGroup parent = (ViewGroup) v.getParent().getParent();

						ImageView iv = (ImageView) parent.findViewById(R.id.iv_open_close);
						iv.setImageResource(R.drawable.arrow_down_blue);

						TextView tv1 = (TextView) parent.findViewById(R.id.tv_subject_intro);
						tv1.setMaxLines(2);//收起
					}
				}
			});

			// The arrow reads the same label to learn the current state and updates the label too,
			// so both controls stay in step.
			holder.ivOpenClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView) v;
					ViewGroup parent = (ViewGroup) v.getParent().getParent();
					TextView tv = (TextView) parent.findViewById(R.id.tv_open_close);

					if ("全部简介".equals(tv.getText().toString())) {
						tv.setText("收起");
						iv.setImageResource(R.drawable.arrow_up_blue);
						TextView tv1 = (TextView) parent.findViewById(R.id.tv_subject_intro);
						tv1.setMaxLines(100);//展开
					} else {
						tv.setText("全部简介");
						iv.setImageResource(R.drawable.arrow_down_blue);
						TextView tv1 = (TextView) parent.findViewById(R.id.tv_subject_intro);
						tv1.setMaxLines(2);//收起
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder{
		LinearLayout llFileInfo;//附件信息布局

		View vDot;//未学提示点
		TextView tvFileName;//文件名称
		ImageView ivLearnStatus;//学习状态
		TextView tvLearnStatus;//学习状态显示文本
		TextView tvUploadTime;//上次学习时间
		TextView tvVideoProgress;//视频观看进度

		RelativeLayout rlDownload;
		CircleProgressBar cpbDownloadStatus;//下载进度
		ImageView ivDownloadStatus;//下载状态图片
		TextView tvDownloadStatus;//下载状态文本

		LinearLayout llGap;//间隙条
		TextView tvDoTest;//做测验
		RelativeLayout rlDoTest;
		RelativeLayout rlTestRecord;
		TextView tvTestResult;//阶段测验结果
		TextView tvTestTime;//阶段测验时间

		View vV;

		TextView tvSubjectIntro;//课程简介
		TextView tvOpenClose;//展开收起
		ImageView ivOpenClose;
	}

	/**
	 * 删除第一页的课程简介数据
	 */
	public void removeFirstSpecifyData(){
		// Removes the head only if it is the intro row; an empty list is left as is. Neither this
		// nor addFirstSpecifyData calls notifyDataSetChanged, so the caller has to.
		if(!BaseUtil.isEmpty(data)
				&& data.get(0).getLayoutType() == 3) {
			data.remove(0);
		}
	}

	/**
	 * 给第一页增加一个类型为3的条目
	 */
	public void addFirstSpecifyData(){
		// The check on the head type keeps repeated calls from adding a second intro row. An empty
		// list never gets one.
		if(!BaseUtil.isEmpty(data)
				&& data.get(0).getLayoutType() !=3){
			CourseFileAndExerciseItemVO itemVO3 = new CourseFileAndExerciseItemVO();
			itemVO3.setLayoutType(3);
			itemVO3.setCourseIntroduction(courseIntro);

			data.add(0, itemVO3);
		}
	}

	/**
	 * 学习单个条目
	 */
	public void studySubjectItem(final CourseFileAndExerciseItemVO vo){
		// ImmutableMap.of rejects null values, so a null user id throws here before any request is
		// sent.
		Map<String, String> params = ImmutableMap.of(
				"releaseId", String.valueOf(releaseId),
				"resourceId", String.valueOf(vo.getResourceId()),
				"status", String.valueOf(vo.getStatus()),
				"accountId", CacheUtil.getUserId());

		// Failure is ignored. On success the row's last-learn time is set to the device's current
		// time and the list is redrawn.
		HttpUtil.sendPostRequest(activity, STUDY_SUBJECT_ITEM, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {}

			@Override
			public void onSucceed(BaseResult result) {
				if(result.isSuccess()){
					vo.setLastLearnTime(new Date());
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 请求做测验
	 */
	private void doTest(){
		// The loading dialog is dismissed on both the failure and the success path.
		activity.showLoading2("正在获取数据");

		Map<String, String> params = new HashMap<String, String>();
		params.put("releaseId", String.valueOf(releaseId));
		params.put("accountId", CacheUtil.getUserId());
		params.put("courseId", String.valueOf(courseId));

		HttpUtil.sendPostRequest(activity, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				activity.dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				activity.dismissProgressDialog();

				if(result.isSuccess()){
					CouserDetailRespForAppVO couserDetailRespForAppVO = result.toObject(CouserDetailRespForAppVO.class);
					//getLearnedAllCourses()得到0说明该用户没有学完该课程，1说明学完了，可以进行测验
					if(couserDetailRespForAppVO.getLearnedAllCourses() == 0){
						activity.showToast("你还没有学完该课程，暂时无法进行测验");
					}else if(couserDetailRespForAppVO.getLearnedAllCourses() == 1){
						//开始测验，此处将当前课程的ID和课程名称传入考试模块
						Bundle args = new Bundle();
						args.putInt("isExamination", 1);
						args.putLong("courseId", courseId);
						args.putString("courseName", courseName);
						args.putLong("contentId", contentId);
						args.putLong("releaseId", releaseId);
						args.putInt("currentPosition", 0);

						// Request code 200 sends the exam result back to the host activity's
						// onActivityResult.
						TransitionUtil.startActivityForResult(activity, AnalogyExaminationActivity.class, args, 200);
					}
				}else{
					activity.showToast("暂时无法答题");
				}
			}
		});
	}

	/**
	 * 下载视频文件
	 */
	private void downloadVideo(final CourseFileAndExerciseItemVO vo){
		//returnUrl为空或不是http地址时视为视频仍在转码
		if(BaseUtil.isEmpty(vo.getReturnUrl()) || !vo.getReturnUrl().startsWith("http")){
			activity.showToast("视频正在转码中，请稍候…");
		}else{
			// The folder is created before the download so the target path can be written.
			File folder = new File(TRAIN_VIDEO_CACHE_DIR);
			if(!folder.exists()){
				folder.mkdirs();
			}

			final String videoPath = TRAIN_VIDEO_CACHE_DIR +"/"+ vo.getFileName();

			final File file = new File(videoPath);
			// A file with this name is a finished earlier download (a partial one is kept under
			// another name), so the row is marked downloaded and nothing is started.
			if(!file.exists()){
				// The Cancelable is stored on the row so stopDownload, called later from the
				// dialog, can reach this request.
				Callback.Cancelable cancelable = HttpUtil.downloadFile(activity, vo.getReturnUrl(), videoPath, new HttpFileCallback<File>() {
					@Override
					public void onFailed(HttpException exception, String msg) {
						vo.setDownloadStatus(0);
						vo.setDownloadProgress(0);
						notifyDataSetChanged();

						activity.showToast("下载失败");
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {
						// A cancelled download removes the file at the target path.
						file.delete();
					}

					@Override
					public void onSucceed(final File result) {
						vo.setCancelable(null);

						vo.setDownloadStatus(2);
						vo.setDownloadProgress(100);
						notifyDataSetChanged();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Progress is stored as a fraction: 5 MB of 20 MB gives 0.25. The division
						// is done in float, so a total of 0 gives NaN or infinity instead of
						// throwing.
						vo.setDownloadStatus(1);
						vo.setDownloadProgress(current*1.0f / (total*1.0f));
						notifyDataSetChanged();
					}
				});

				vo.setCancelable(cancelable);
			}else{
				vo.setDownloadStatus(2);
				vo.setDownloadProgress(100);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 停止下载并删除
	 */
	private void stopDownload(CourseFileAndExerciseItemVO vo){
		// Acts only while a download is running. The row is reset to not downloaded and then the
		// file at the same path as downloadVideo's is deleted; the cancelled callback deletes it
		// too.
		if(vo.getCancelable() != null && !vo.getCancelable().isCancelled()){
			vo.getCancelable().cancel();
			vo.setDownloadStatus(0);
			vo.setDownloadProgress(0);
			notifyDataSetChanged();
			String videoPath = TRAIN_VIDEO_CACHE_DIR +"/"+ vo.getFileName();
			File file = new File(videoPath);if(file.exists()){
				file.delete();
			}
		}
	}

	/**
	 * 播放视频
	 */
	private void playVideo(CourseFileAndExerciseItemVO vo){
		// Plays the local file if it exists, otherwise the returnUrl stream. In both cases the
		// cached progress is parsed as a long seek time, the static resource id is set first, and
		// request code 100 returns the result to the host activity.
		String filePath = Constants.CARE_NURSE_TRAIN_VIDEO_FOLDER_NAME + vo.getFileName();
		File file = new File(filePath);
		if(file.exists()){//播放本地视频
			TrainMainActivity.RESOURCE_ID = vo.getResourceId();
			KeyValueVO keyValueVO = CacheUtil.getUserTrainVideoProgress(CacheUtil.getUserId() +":"+ vo.getResourceId());
			Bundle bundle = new Bundle();
			bundle.putString("media_type", "videoondemand");
			bundle.putString("decode_type", "hardware");
			bundle.putString("videoPath", filePath);
			bundle.putLong("seekTime", Long.valueOf(keyValueVO.getValue()));

			TransitionUtil.startActivityForResult(activity, NEVideoPlayerActivity.class, bundle, 100);
		}else{//播放网络视频
			TrainMainActivity.RESOURCE_ID = vo.getResourceId();
			KeyValueVO keyValueVO = CacheUtil.getUserTrainVideoProgress(CacheUtil.getUserId() +":"+ vo.getResourceId());
			Bundle bundle = new Bundle();
			bundle.putString("media_type", "videoondemand");
			bundle.putString("decode_type", "hardware");
			bundle.putString("videoPath", vo.getReturnUrl());
			bundle.putLong("seekTime", Long.valueOf(keyValueVO.getValue()));

			TransitionUtil.startActivityForResult(activity, NEVideoPlayerActivity.class, bundle, 100);
		}
	}
}
