/*
 * Shows one month of an account's gold ledger: cost, income and total figures above a list of
 * entries grouped by day. setUpUI inflates the layout and calls initViews. initViews takes the
 * current year and month from the clock, sets page size 200, and through initview sends both the
 * summary request (getTvTitle) and the first list page (getData) and binds refresh and load-more.
 * getData flattens each day into a header row of layout type 0 followed by that day's entries as
 * layout type 1 in listData, the list the adapter is built with. Picking a month in onClick resets
 * pageNum and reruns both requests for the new year and month.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MyAccountGoldDetailAdapter;
import com.evnotra.nurseforshulan.ui.view.timewheel.Util;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AccountGoldDetailOneDayResultVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GoldDetail;
import com.evnotra.nurseforshulan.vo.GoldDetailTransaction;
import com.lidroid.xutils.exception.HttpException;
import com.lvfq.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的账户——钻石明细
 */
@ActionLog(currentId = "302")
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_10,topViewId = R.id.ll1)
public class MyAccountGoldDetailActivity extends BaseActivity implements View.OnClickListener {
    private View view;

    private TextView tvCost, tvEarnings, tvSurplus, tvTime;
    private RelativeLayout rlSelectTimeBtn;
    /**
     * Strings split from a "yyyy-MM" format, so month keeps its leading zero when it is sent.
     */
    private String year, month;
    /**
     * pageNum is 1-based; initViews sets pageSize to 200 rows per request.
     */
    private int pageNum, pageSize;
    private XListView lv_coninDetail;
    private MyAccountGoldDetailAdapter adapter;
    /**
     * Last monthly summary returned by getTvTitle.
     */
    private GoldDetailTransaction coinDetailTransaction;
    private String GET_FUNDS_DATAIL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/result/byMonth";
    private String GET_COIN_DATAIL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/detail/byMonth";
    /**
     * Raw per-day results of the latest list response, replaced on each success.
     */
    private List<AccountGoldDetailOneDayResultVO> results = new ArrayList<>();
    /**
     * Flat header-and-entry rows handed to the adapter when it is built. Load-more appends here
     * and then calls notifyDataSetChanged.
     */
    private List<GoldDetail> listData = new ArrayList<>();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        view = LayoutInflater.from(this).inflate(R.layout.activity_account_gold_detail, null);
        setContentView(view);
        initViews();
        // Runs after initViews has already started both requests.
        AnnotationScanner.inject(this);
    }

    private void initViews() {
        setTitle("天使钻明细");
        rlSelectTimeBtn = (RelativeLayout) view.findViewById(R.id.rl_select_time_btn);
        lv_coninDetail = (XListView) view.findViewById(R.id.lv_coninDetail);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvCost = (TextView) findViewById(R.id.tv_cost);
        tvEarnings = (TextView) findViewById(R.id.tv_earnings);
        tvSurplus = (TextView) findViewById(R.id.tv_surplus);

        rlSelectTimeBtn.setOnClickListener(this);

        pageNum = 1;
        pageSize = 200;

        Date date = new Date();
        String timeFormat = "yyyy-MM";
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        // Formats now as "yyyy-MM" and splits on "-", so the label reads as year "." month, for
        // example "YYYY.MM".
        String time = sdf.format(date);
        String times[] = new String(time).split("-");
        year = times[0];
        month = times[1];
        tvTime.setText(year + "." + month);

        initview();
    }

    private void initview() {

        // The summary and the list are requested independently; each callback stops the list's
        // refresh and load-more indicators on its own.
        getTvTitle();
        getData();

        lv_coninDetail.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageNum = 1;
                lv_coninDetail.setPullRefreshEnable(true);
                getData();

            }

            @Override
            public void onLoadMore() {
                // Always advances; onFailed steps it back if the page fails.
                pageNum++;
                getData();
            }
        });
        lv_coninDetail.setPullLoadEnable(true);
    }

    private void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("year", year);
        params.put("month", month);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // Posts account id, year, month and paging for the selected month.
        HttpUtil.sendPostRequest(this, GET_COIN_DATAIL, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException error, String msg) {

                lv_coninDetail.stopLoadMore();
                lv_coninDetail.stopRefresh();
                // Reverts a failed load-more so the same page is asked for next time, never going
                // below 1.
                if (pageNum > 1) {
                    pageNum--;
                }

                dismissProgressDialog();
                dismissProgressDialog();
                showToast(msg);
                Log.e("", "");
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();

                lv_coninDetail.stopLoadMore();
                lv_coninDetail.stopRefresh();

                if (result.isSuccess()) {
                    // Uses the toArray overload without a field name, unlike a keyed lookup.
                    results = result.toArray(AccountGoldDetailOneDayResultVO.class);

                    if (pageNum == 1) {
                        // An empty first page shows the @NoData view and disables load-more, and
                        // it empties the list, so no rows of another month stay.
                        if (BaseUtil.isEmpty(results)) {
                            AbstractNoDataHandler.ViewHelper.show(MyAccountGoldDetailActivity.this);
                            lv_coninDetail.setPullLoadEnable(false);
                            listData.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();

                        } else {
                            // 清空listData
                            AbstractNoDataHandler.ViewHelper.hide(MyAccountGoldDetailActivity.this);
                            listData.clear();
                            // Days with no entries add no header. For example, a day with 2
                            // entries and a day with 0 give 3 rows: one header and two entries.
                            for (AccountGoldDetailOneDayResultVO dayResult : results) {
                                if (dayResult.getAccountGoldDetailList().size() > 0) {
                                    GoldDetail order = new GoldDetail();
                                    order.setLayoutType(0);
                                    order.setDayTime(dayResult.getDayTime());
                                    listData.add(order);
                                    for (GoldDetail rv : dayResult.getAccountGoldDetailList()) {
                                        rv.setLayoutType(1);
                                        listData.add(rv);
                                    }
                                }
                            }

                            // A new adapter is built on every page-1 load. Load-more builds one
                            // if it does not exist yet.
                            adapter = new MyAccountGoldDetailAdapter(MyAccountGoldDetailActivity.this, listData);
                            lv_coninDetail.setAdapter(adapter);
                            // Re-enables load-more, which an empty page may have turned off.
                            lv_coninDetail.setPullLoadEnable(true);
                        }

                    } else {
                        // 加载更多
                        AbstractNoDataHandler.ViewHelper.hide(MyAccountGoldDetailActivity.this);
                        // An empty later page leaves existing rows in place and stops further
                        // load-more.
                        if (BaseUtil.isEmpty(results)) {
                            lv_coninDetail.setPullLoadEnable(false);
                        } else {
                            for (AccountGoldDetailOneDayResultVO dayResult : results) {
                                if (dayResult.getAccountGoldDetailList().size() > 0) {
                                    // 将数据添加到listData中
                                    GoldDetail order = new GoldDetail();
                                    order.setLayoutType(0);
                                    order.setDayTime(dayResult.getDayTime());
                                    listData.add(order);
                                    for (GoldDetail rv : dayResult.getAccountGoldDetailList()) {
                                        rv.setLayoutType(1);
                                        listData.add(rv);
                                    }
                                }
                            }
                            // Reuses the adapter built on listData, so appended rows only need a
                            // redraw.
                            if (adapter == null) {
                                adapter = new MyAccountGoldDetailAdapter(MyAccountGoldDetailActivity.this, listData);
                                lv_coninDetail.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the month's totals for the selected year and month and writes them into the cost,
     * income and total fields.
     */
    private void getTvTitle() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("year", year);
        params.put("month", month);

        HttpUtil.sendPostRequest(this, GET_FUNDS_DATAIL, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException error, String msg) {

                // Also stops the list indicators, since this request can finish after getData.
                lv_coninDetail.stopLoadMore();
                lv_coninDetail.stopRefresh();

                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {

                lv_coninDetail.stopLoadMore();
                lv_coninDetail.stopRefresh();

                if (result.isSuccess()) {
                    // The whole response body is parsed as one GoldDetailTransaction.
                    coinDetailTransaction = result.toObject(GoldDetailTransaction.class);

                    tvCost.setText(coinDetailTransaction.getCostGold());
                    tvEarnings.setText(coinDetailTransaction.getIncomeGold());
                    tvSurplus.setText(coinDetailTransaction.getTotalGold());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the select-time button sets a picker type and format. The picker opens on the
        // currently selected year and month.
        String timeFormat = "";
        TimePickerView.Type type = null;
        switch (v.getId()) {
            case R.id.rl_select_time_btn:
                type = TimePickerView.Type.YEAR_MONTH;
                timeFormat = "yyyy-MM";
                break;
            default:
                break;
        }

        Util.alertTimerPicker(this, year, month, type, timeFormat, new Util.TimerPickerCallBack() {

            @Override
            public void onTimeSelect(String date) {

                // Expects the picker's date in the same "yyyy-MM" shape as initViews, split on
                // "-".
                String times[] = new String(date).split("-");
                year = times[0];
                month = times[1];
                tvTime.setText(year + "." + month);
                // a new month starts again from its first page
                pageNum = 1;
                getTvTitle();
                getData();
            }
        });

    }

}
