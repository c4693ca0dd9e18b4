/*
 * Builds the training home screen: a pull-to-refresh list whose headers hold a banner slideshow
 * and a grid of four entry buttons, followed by the newest courses fetched from the server.
 * setUpUI inflates the layout, initView wires the list listeners and fixes paging, then
 * getAdvertise rebuilds the banner header, initGrid rebuilds the grid header and getData requests
 * the courses. A pull to refresh runs getAdvertise again, so both headers are removed and re-added
 * on every refresh. The banner's image, link and title lists are shared fields that getAdvertise
 * fills and getData's callback hands to the slideshow, with isFirstLoad marking that the rebuilt
 * slideshow still needs them.
 */
package com.evnotra.nurseforshulan.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.adapter.HomeTrainNewestAdapter;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.training.elective.activity.HomeElectiveActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.training.learned.activity.HomeLearnedActivity;
import com.evnotra.nurseforshulan.training.obligate.HomeObligateActivity;
import com.evnotra.nurseforshulan.ui.view.SlideShowView;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AdInfo;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CourseForNewestListRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Title: HomeTrainActivity.java</p>
 * <p>Description:护士规培主页</p>
 */
@ActionLog(currentId = "4")
public class HomeTrainActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlMyTrain, rlMyExam, rlAllCourse, rlLearnedCourse;
	private TextView tvTitle;

	private LinearLayout viewAdvertise, viewGrid;

	private View rootView;

	private XListView lvHomeTrain;
	/**
	 * Only initView assigns pageNum and pageSize (1 and 10), and load-more is switched off, so
	 * every request asks for the first page of ten courses.
	 */
	private int pageNum;
	private int pageSize;

	// 公共广告位
	private String GET_ADVERTISE_TRAINING = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/banner/v2.1.2/banner";

	// 培训机构列表
	private String GET_HOSPITAL_INFO_LIST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v2.1.2/coursePageForAppHome";

	// 最新课程
	private String GET_COURSE_NEWEST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v2.2.7/coursePageForNewest";

	// adapter
	private HomeTrainNewestAdapter homeTrainNewestAdapter;

	private ImageView ivDefaultAdvertise;
	private SlideShowView ssAdvertise;

	// 广告信息集合
	private List<AdInfo> adList = new ArrayList<AdInfo>();
	// 跳转地址集合
	private List<String> urlList = new ArrayList<String>();
	// 广告图片url集合
	private List<String> loadUrlList = new ArrayList<String>();
	// 广告图片标题集合
	private List<String> loadTitleList = new ArrayList<String>();
	// 广告图片集合
	private List<String> imageUrls = new ArrayList<String>();

	/**
	 * Set true by getAdvertise and cleared once the slideshow has been fed in getData's callback;
	 * on a failed request it stays true.
	 */
	private boolean isFirstLoad;

	@Override
	public void setUpUI(Bundle arg0) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_home_train, null);
		setContentView(rootView);
		// 左滑返回上层基类
		disableSlideBack();
		// 小标题
		setTitleVisibility(View.GONE);
		// initView must run before getAdvertise, which uses lvHomeTrain and tvTitle.
		initView();
		getAdvertise();
	}

	private void initView() {
		pageNum = 1;
		pageSize = 10;

		tvTitle = (TextView) findViewById(R.id.tv_title);

		lvHomeTrain = (XListView) rootView.findViewById(R.id.lv_home_train);
		lvHomeTrain.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh rebuilds both headers and reloads the course list through
				// getAdvertise.
				lvHomeTrain.setPullRefreshEnable(true);
				getAdvertise();
			}

			@Override
			public void onLoadMore() {
			}
		});
		// onLoadMore is empty, so the load-more footer stays disabled here and again when the list
		// comes back empty.
		lvHomeTrain.setPullLoadEnable(false);
		// 滚动监听
		lvHomeTrain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Header views count as list positions, so position 0 is the banner header; the
				// title shows only while that header is the first visible item.
				if (firstVisibleItem >= 1) {
					tvTitle.setVisibility(View.GONE);
				} else {
					tvTitle.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void getAdvertise() {
		// Drops the previous banner header before inflating a new one, so repeated refreshes do
		// not stack banners.
		lvHomeTrain.removeHeaderView(viewAdvertise);
		viewAdvertise = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.head_nurse_train,
				null);
		ssAdvertise = (SlideShowView) viewAdvertise.findViewById(R.id.ss_advertise);
		// Added before initGrid adds its header, which keeps the banner above the grid.
		lvHomeTrain.addHeaderView(viewAdvertise);
		ssAdvertise.setVisibility(View.VISIBLE);
		loadUrlList.clear();
		loadTitleList.clear();
		// One empty link and one empty title, matching the single image added below, so each list
		// passed to setImageUrls holds one entry.
		loadUrlList.add("");
		loadTitleList.add("");
		imageUrls.clear();
		// Uses the banner shared by HomeMainActivityNew when it has been set, otherwise a fixed
		// fallback image and title.
		if (HomeMainActivityNew.BANNER_INFO_VO != null) {
			imageUrls.add(HomeMainActivityNew.BANNER_INFO_VO.getTraining_pic());
			tvTitle.setText(HomeMainActivityNew.BANNER_INFO_VO.getTraining_text());
		} else {
			imageUrls.add("http://image.sample.example/o_1am036tfh1m2i3pb5vk12k01712h.jpg");
			tvTitle.setText("示例护理中心");
		}
		isFirstLoad = true;
		initGrid();
		getData();
	}

	/**
	 * <p>Title: initGrid</p>
	 * <p>Description:规培最近学习与考试初始化窗口</p>
	 */
	private void initGrid() {
		// Removes the old grid header for the same reason as the banner: each refresh inflates a
		// fresh one.
		lvHomeTrain.removeHeaderView(viewGrid);
		viewGrid = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_head_grid,
				null);
		rlMyTrain = (RelativeLayout) viewGrid.findViewById(R.id.rl_my_train);
		rlMyExam = (RelativeLayout) viewGrid.findViewById(R.id.rl_my_exam);

		rlAllCourse = (RelativeLayout) viewGrid.findViewById(R.id.rl_all_course);
		rlLearnedCourse = (RelativeLayout) viewGrid.findViewById(R.id.rl_learned_course);

		rlMyTrain.setOnClickListener(this);
		rlMyExam.setOnClickListener(this);

		rlAllCourse.setOnClickListener(this);
		rlLearnedCourse.setOnClickListener(this);

		lvHomeTrain.addHeaderView(viewGrid);
	}

	/**
	 * <p>Title: getData</p>
	 * <p>Description:接口2.2.7 最新课程首页</p>
	 */
	private void getData() {
		// Both callbacks call dismissProgressDialog to close this loading indicator.
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalId", CacheUtil.getHospitalId());
		params.put("accountId", CacheUtil.getUserId());
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		HttpUtil.sendGetRequest(this, GET_COURSE_NEWEST, params, false,
				new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException exception, String msg) {
						// Stopping both indicators here ends the pull-to-refresh animation even
						// when the request fails.
						lvHomeTrain.stopLoadMore();
						lvHomeTrain.stopRefresh();
						dismissProgressDialog();
					}

					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						lvHomeTrain.stopLoadMore();
						lvHomeTrain.stopRefresh();
						if (result.isSuccess()) {
							// Reads the course list from the "result" field of the response.
							List<CourseForNewestListRespVO> results = result.toArray(
									CourseForNewestListRespVO.class, "result");
							// Each response replaces the adapter instead of appending, which fits
							// the single page that is requested.
							if (BaseUtil.isEmpty(results)) {
								lvHomeTrain.setPullLoadEnable(false);
								homeTrainNewestAdapter = new HomeTrainNewestAdapter();
								lvHomeTrain.setAdapter(homeTrainNewestAdapter);
							} else {
								homeTrainNewestAdapter = new HomeTrainNewestAdapter(
										HomeTrainActivity.this, results);
								lvHomeTrain.setAdapter(homeTrainNewestAdapter);
							}
							// Hands the collected image, link and title lists to the freshly
							// inflated slideshow, then clears the flag.
							if (isFirstLoad) {
								ssAdvertise.setImageUrls(imageUrls.toArray(new String[0]), loadUrlList,
										loadTitleList);
								ssAdvertise.initData();
								isFirstLoad = false;
							}
						} else {
							// When the server reports failure, the list is shown empty but the
							// banner is still filled.
							homeTrainNewestAdapter = new HomeTrainNewestAdapter();
							lvHomeTrain.setAdapter(homeTrainNewestAdapter);
							if (isFirstLoad) {
								ssAdvertise.setImageUrls(imageUrls.toArray(new String[0]), loadUrlList,
										loadTitleList);
								ssAdvertise.initData();
								isFirstLoad = false;
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each grid entry opens its screen through TransitionUtil.
		switch (v.getId()) {
			case R.id.rl_my_train:
				// 我的培训
				TransitionUtil.startActivity(this, HomeObligateActivity.class);
				break;
			case R.id.rl_my_exam:
				// 我的考试
				TransitionUtil.startActivity(this, HomeExamnationActivity.class);
				break;
			case R.id.rl_all_course:
				// 全部课程
				TransitionUtil.startActivity(this, HomeElectiveActivity.class);
				break;
			case R.id.rl_learned_course:
				// 我学过的课程
				TransitionUtil.startActivity(this, HomeLearnedActivity.class);
				break;
			default:
				break;
		}
	}

}
