/*
 * Shows the signed-in user's point history for one year and month. The screen has a header with
 * the month's spent, earned and total points, and a pull-to-refresh list of entries grouped under
 * day headers. Setup fills in the current month, then getTvTitle fetches the totals and getData
 * fetches page one of the list. The fields year, month and pageNum are shared state: the month
 * picker rewrites year and month and resets paging before calling both fetches again, while
 * refresh and load-more change pageNum before calling getData. Tapping the store text asks the
 * server for a signed URL and opens it in CreditActivity.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MyAccountPointDetailAdapter;
import com.evnotra.nurseforshulan.ui.view.timewheel.Util;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AccountPointDetail;
import com.evnotra.nurseforshulan.vo.AccountPointDetailOneDayResultVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CoinDetailTransaction;
import com.evnotra.nurseforshulan.vo.Duiba;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;
import com.lvfq.pickerview.TimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分明细
 */
@ActionLog(currentId = "303")
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_10, topViewId = R.id.ll1)

public class MyAccountPointDetailActivity extends BaseActivity implements View.OnClickListener {

  private View view;
  private TextView tvCost;
  private TextView tvEarnings;
  private TextView tvSurplus;
  private TextView tvIntegralStore;

  private TextView tvTime;
  private XListView lv_coninDetail;
  private MyAccountPointDetailAdapter adapter;
  /**
   * One-based page index sent with each detail request; it is set before getData runs and stepped
   * back when a later page fails.
   */
  private int pageNum;
  /**
   * Rows asked for per page; set to 200 in initViews.
   */
  private int pageSize;
  /**
   * Endpoint that returns the URL opened by the store entry; it is called with the account id and
   * a redirect target.
   */
  private String GET_DUIBA_RUL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/duiba/buildUrlWithSign";
  /**
   * Endpoint for the month's point totals shown in the header.
   */
  private String GET_FUNDS_DATAIL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/point/result/byMonth";
  /**
   * Endpoint for the paged, day-grouped point entries of one month.
   */
  private String GET_COIN_DATAIL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/point/detail/byMonth";
  private RelativeLayout rlSelectTimeBtn;

  /**
   * Year and month as split from a yyyy-MM string, so the month keeps its leading zero; both are
   * sent to both endpoints.
   */
  private String year;
  private String month;
  /**
   * Last page as returned by the server; it is replaced on every successful detail response.
   */
  private List<AccountPointDetailOneDayResultVO> results = new ArrayList<>();
  /**
   * Flattened rows backing the adapter: page one clears and refills it, and later pages append to
   * it.
   */
  private List<AccountPointDetail> listData= new ArrayList<>();

  private CoinDetailTransaction coinDetailTransaction;

  @Override
  public void setUpUI(Bundle savedInstanceState) {
    // The inflated root is kept in a field so initViews can look up views through it.
    view = LayoutInflater.from(this).inflate(R.layout.activity_account_gold_detail, null);
    setContentView(view);
    initViews();
    AnnotationScanner.inject(this);
  }

  private void initViews() {
    setTitle("积分明细");
    rlSelectTimeBtn = (RelativeLayout)view.findViewById(R.id.rl_select_time_btn);
    lv_coninDetail = (XListView) view.findViewById(R.id.lv_coninDetail);
    tvTime = (TextView) findViewById(R.id.tv_time);
    tvCost = (TextView) findViewById(R.id.tv_cost);
    tvEarnings = (TextView) findViewById(R.id.tv_earnings);
    tvSurplus = (TextView) findViewById(R.id.tv_surplus);
    tvIntegralStore = (TextView) findViewById(R.id.tv_integral_store);
    tvIntegralStore.setOnClickListener(this);
    setRightText("积分说明");
    setRightTextColor(R.color.gray3);
    setRightTextClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String url = "http://www.nursing.example/introPage/page/integralSpecification.html";
        Bundle bundle = new Bundle();
        bundle.putString("title", "积分说明");
        bundle.putString("webUrl", url);
        TransitionUtil.startActivity(MyAccountPointDetailActivity.this, WebViewActivity.class, bundle);
      }
    });
    rlSelectTimeBtn.setOnClickListener(this);
    pageNum = 1;
    pageSize = 200 ;

    // Starts on the current month: the date is formatted as yyyy-MM and split at the dash into
    // year and month.
    Date date = new Date();
    DateFormat df = new SimpleDateFormat("yyyy-MM");
    String time = df.format(date);
    String[] split = new String(time).split("-");
    year = split[0];
    month = split[1];
    tvTime.setText(year + "." + month);
    initview();
    AnnotationScanner.inject(this);
  }

  /**
   * Fires the totals and detail requests back to back with no ordering between them, then wires
   * pull-to-refresh and load-more.
   */
  private void initview() {
    getTvTitle();
    getData();
    lv_coninDetail.setXListViewListener(new XListView.IXListViewListener() {
      @Override
      public void onRefresh() {
        // A refresh restarts at page one and re-enables load-more, because an empty page may have
        // turned it off.
        pageNum = 1;
        lv_coninDetail.setPullLoadEnable(true);
        getData();
      }

      @Override
      public void onLoadMore() {
        // pageNum is raised before the request; onFailed lowers it again if the request fails.
        pageNum ++;
        getData();
      }
    });
    lv_coninDetail.setPullLoadEnable(true);
  }

  private void getData() {

    showLoading2("");

    // The request carries the account, the chosen year and month, and the paging values.
    Map<String, String> map = new HashMap<>();
    map.put("accountId", CacheUtil.getUserId());
    map.put("year",year);
    map.put("month",month);
    map.put("pageNum", String.valueOf(pageNum));
    map.put("pageSize", String.valueOf(pageSize));

    HttpUtil.sendPostRequest(this, GET_COIN_DATAIL, map, false, new HttpStringCallback<String>() {
      @Override
      public void onFailed(HttpException error, String result) {
        // Undoes the increment from onLoadMore so the same page is retried. For example, if page 3
        // fails, pageNum drops back to 2, and the next load-more asks for page 3 again. Page one
        // is never lowered.
        if (pageNum > 1) pageNum--;
        lv_coninDetail.stopLoadMore();
        lv_coninDetail.stopRefresh();
        dismissProgressDialog();
        dismissProgressDialog();
        showToast(result);
        Log.e("", "");
      }

      @Override
      public void onSucceed(BaseResult result) {
        lv_coninDetail.stopLoadMore();
        lv_coninDetail.stopRefresh();
        dismissProgressDialog();
        if(result.isSuccess()){
          results = result.toArray(AccountPointDetailOneDayResultVO.class);

          // Page one replaces the whole list; any later page appends to it.
          if (pageNum == 1) {
            if(BaseUtil.isEmpty(results)){
              AbstractNoDataHandler.ViewHelper.show(MyAccountPointDetailActivity.this);
              // An empty first page shows the no-data view and stops load-more. A pull to refresh
              // or a newly picked month turns load-more back on.
              lv_coninDetail.setPullLoadEnable(false);
              listData.clear();
              if (adapter != null) adapter.notifyDataSetChanged();
            }else {
              AbstractNoDataHandler.ViewHelper.hide(MyAccountPointDetailActivity.this);
              listData.clear();
              // Each day with at least one entry becomes a header row of layout type 0, followed
              // by its entries as type 1 rows; a day with an empty list adds nothing. For example,
              // days with 2 and 0 entries give 3 rows.
              for (AccountPointDetailOneDayResultVO resultVO : results) {
                if (resultVO.getAccountPointDetailList().size() > 0) {
                  // day header row
                  AccountPointDetail detail = new AccountPointDetail();
                  detail.setLayoutType(0);
                  detail.setDayTime(resultVO.getDayTime());
                  listData.add(detail);

                  for (AccountPointDetail detail1 : resultVO.getAccountPointDetailList()) {
                    detail1.setLayoutType(1);
                    listData.add(detail1);
                  }
                }
              }
              // A new adapter is built over listData on every non-empty first page; later pages
              // only notify this adapter.
              adapter = new MyAccountPointDetailAdapter(MyAccountPointDetailActivity.this, listData);
              lv_coninDetail.setAdapter(adapter);
            }
          }else {
            // On later pages an empty result ends paging by disabling load-more; otherwise rows
            // are appended in the same header-plus-entries form.
            AbstractNoDataHandler.ViewHelper.hide(MyAccountPointDetailActivity.this);
            if (BaseUtil.isEmpty(results) ) {
              lv_coninDetail.setPullLoadEnable(false);
            }else {
              for (AccountPointDetailOneDayResultVO resultVO : results) {
                if (resultVO.getAccountPointDetailList().size() > 0) {
                  AccountPointDetail detail = new AccountPointDetail();
                  detail.setLayoutType(0);
                  detail.setDayTime(resultVO.getDayTime());
                  listData.add(detail);

                  for (AccountPointDetail detail1 : resultVO.getAccountPointDetailList()) {
                    detail1.setLayoutType(1);
                    listData.add(detail1);
                  }
                }
              }
              adapter.notifyDataSetChanged();
            }
          }
        }
      }
    });
  }


  /**
   * Loads the month's spent, earned and total points into the header, using the same year and
   * month as getData.
   */
  private void getTvTitle() {
    Map<String, String> map = new HashMap<>();
    map.put("accountId", CacheUtil.getUserId());
    map.put("year",year);
    map.put("month",month);

    HttpUtil.sendPostRequest(this, GET_FUNDS_DATAIL, map, false, new HttpStringCallback<String>() {
      @Override
      public void onFailed(HttpException error, String result) {
        lv_coninDetail.stopLoadMore();
        lv_coninDetail.stopRefresh();
        dismissProgressDialog();
        showToast(result);
      }

      @Override
      public void onSucceed(BaseResult result) {
        lv_coninDetail.stopLoadMore();
        lv_coninDetail.stopRefresh();
        if(result.isSuccess()){
          // The three totals are set as text straight from the parsed object.
          coinDetailTransaction = result.toObject(CoinDetailTransaction.class);
          tvCost.setText(coinDetailTransaction.getCostPoint());
          tvEarnings.setText(coinDetailTransaction.getIncomePoint());
          tvSurplus.setText(coinDetailTransaction.getTotalPoint());
        }
      }
    });
  }

  /**
   * Handles the month selector and the store entry. Each has its own branch, and other views are
   * ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_select_time_btn:
        String format = "";
        TimePickerView.Type type = null;

        // The inner switch tests the same id as the outer case, so this branch always opens a
        // year-and-month picker with the yyyy-MM format.
        switch (v.getId()) {//显示类型
          case R.id.rl_select_time_btn:
            type = TimePickerView.Type.YEAR_MONTH;
            format = "yyyy-MM";
            break;
        }
        // The picker opens at the current year and month, and the chosen time comes back as a
        // dash-separated string that is split again.
        Util.alertTimerPicker(this, year, month,type, format, new Util.TimerPickerCallBack() {
          @Override
          public void onTimeSelect(String time) {
            String[] split = new String(time).split("-");
            year = split[0];
            month = split[1];
            tvTime.setText(year + "." + month);
            // A new month resets paging and load-more, then reloads both the totals and page one
            // of the list.
            pageNum = 1;
            lv_coninDetail.setPullLoadEnable(true);
            getTvTitle();
            getData();
          }
        });
        break;
      case R.id.tv_integral_store:
        getDuibaUrl();
        break;
      default:
        break;
      }
  }



  /**
   * Asks the server for the store URL for this account with a fixed redirect target, then opens
   * the URL in CreditActivity with navigation and title colours and a from value of "1".
   */
  private void getDuibaUrl(){
    Map<String, String> map =ImmutableMap.of("accountId",CacheUtil.getUserId(),"redirect","https://home.m.duiba.com.cn/#/chome/index");
    HttpUtil.sendPostRequest(this, GET_DUIBA_RUL, map, false, new HttpStringCallback<String>() {
      @Override
      public void onFailed(HttpException error, String result) {
        showToast(result);
      }
      @Override
      public void onSucceed(BaseResult result) {
        if(result.isSuccess()){
          Duiba duiba = result.toObject(Duiba.class);
          Bundle bundle = new Bundle();
          bundle.putString("navColor", "#FEFEFE");
          bundle.putString("titleColor", "#424242");
          bundle.putString("url", duiba.getDuibaUrl());
          bundle.putString("from", "1");
          TransitionUtil.startActivity(MyAccountPointDetailActivity.this, CreditActivity.class, bundle);
        }else {
          showToast(result.getErrMsg());
          LogUtils.e("获取失败： " + result.getErrMsg());
        }
      }
    });
  }
}
