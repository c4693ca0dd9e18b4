/*
 * Binds a list of inpatient records to bed rows, drawing each bed number with a progress arc, the
 * patient's name, days in hospital and push/read counts, or an empty-bed look when the record is
 * empty. The records' own flags (showConfirmOut, inEditMode, selected) are the shared state. The
 * public methods set these flags across the whole list and call notifyDataSetChanged, and getView
 * reads them to decide which views to show and which click listeners to attach. In normal mode a
 * row's discharge button reveals a confirm layout for that row alone. Confirming posts the
 * discharge, blanks the name locally and, if the user may do follow-ups, offers a dialog that
 * posts a follow-up request and then opens the follow-up chooser. In edit mode a tap toggles a
 * row's selection, and getSelectedPatients collects the selected rows.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.home_patient.activity.FollowSurveyChooseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.home_patient.activity.PatientInDetailActivity;
import com.evnotra.nurseforshulan.ui.standard.UIWireFrameBtn;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.MyView2;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的患者
 */
public class MinePatientLineAdapter extends BaseAdapter {

    /**
     * Hosting activity. It inflates rows, reads resources, shows loading dialogs and toasts, and
     * launches other screens.
     */
    private BaseActivity activity;

    /**
     * Backing list. When the constructor gets a non-null list, it keeps that same list object, so
     * later changes the caller makes to it show up here after notifyDataSetChanged.
     */
    private List<PatientInhospitalInfoVO> data = new ArrayList<>();

    // 出院
    private String OUT_PATIENT_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/outHospital";

    // 患者随访项目接口
    private String URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/followup/getRulerRecords";

    /**
     * Holds the mutated day-count background of the row that was bound last. It is reassigned on
     * every bind of a non-empty row.
     */
    private GradientDrawable gdTvMsgType;

    private LocalBroadcastManager manager;

    /**
     * Caches a row's child views in the row's tag, so that a recycled convertView skips
     * findViewById.
     */
    class ViewHolder {
        RelativeLayout rlUpLayout;
        LinearLayout llLeftPatientInfo;
        LinearLayout llNoEmpty;
        MyView2 tvBedNumber;
        TextView tvPatientName;
        TextView tvDayNumber;
        TextView tvPatientNumber;
        TextView tvEmptyFlag;
        Button btnShadow;
        TextView tvDoubt;//存疑
        TextView tvPushCount;//已推送
        TextView tvNoReadCount;//未读
        View viewPushSplit;

        /**
         * The same id is sent through AliyunLogUtil when the discharge button is clicked.
         */
        @ActionLog(currentId = currentId0)
        UIWireFrameBtn btnOutHospital;

        /**
         * The same id is sent when the discharge is confirmed. It also prefixes the dialog ids:
         * "101020101" for the no button and "101020102" for the follow-up button.
         */
        @ActionLog(currentId = currentId1)
        LinearLayout llConfirmOut;

        TextView tvDay;
        TextView tvDayOfWeek;
    }

    /**
     * Formatted once in the constructor. It is shown at the bottom of each row and sent as the
     * "date" parameter of the discharge request, so an adapter kept across midnight keeps its
     * creation date.
     */
    private String currentDayStr = "";
    /**
     * Starts with a single space, so the weekday name is appended after a gap, for example " 周三".
     */
    private String dayOfWeekStr = " ";

    private static final String currentId0 = "10102";
    private static final String currentId1 = "1010201";

    /**
     * The date and weekday strings are computed here only once, not on each bind.
     */
    public MinePatientLineAdapter(BaseActivity activity, List data) {
        this.activity = activity;
        manager = LocalBroadcastManager.getInstance(activity);

        if (data != null) {
            this.data = data;
        }

        currentDayStr = DateUtil.formatDate(null, new Date());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, which is the order of
        // the cases below.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case 1:
                dayOfWeekStr += "周日";
                break;
            case 2:
                dayOfWeekStr += "周一";
                break;
            case 3:
                dayOfWeekStr += "周二";
                break;
            case 4:
                dayOfWeekStr += "周三";
                break;
            case 5:
                dayOfWeekStr += "周四";
                break;
            case 6:
                dayOfWeekStr += "周五";
                break;
            case 7:
                dayOfWeekStr += "周六";
                break;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the row view and its ViewHolder when one is given. Because a reused row may hold
     * views hidden or shown for another record, each branch below sets the visibility of the views
     * it depends on.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PatientInhospitalInfoVO vo = data.get(position);
        ViewHolder vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_line_minepatient, null);
            vh = new ViewHolder();
            vh.rlUpLayout = (RelativeLayout) convertView.findViewById(R.id.rl_up_layout);
            vh.llLeftPatientInfo = (LinearLayout) convertView.findViewById(R.id.ll_left_patient_info);
            vh.llNoEmpty = (LinearLayout) convertView.findViewById(R.id.ll_no_empty);
            vh.tvBedNumber = (MyView2) convertView.findViewById(R.id.tv_bed_number);
            vh.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);
            vh.tvDayNumber = (TextView) convertView.findViewById(R.id.tv_day_number);
            vh.tvPatientNumber = (TextView) convertView.findViewById(R.id.tv_patient_number);
            vh.tvEmptyFlag = (TextView) convertView.findViewById(R.id.tv_empty_flag);
            vh.btnOutHospital = (UIWireFrameBtn) convertView.findViewById(R.id.btn_out_hospital);
            vh.btnShadow = (Button) convertView.findViewById(R.id.btn_shadow);
            vh.llConfirmOut = (LinearLayout) convertView.findViewById(R.id.ll_confirm_out);
            vh.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            vh.tvDayOfWeek = (TextView) convertView.findViewById(R.id.tv_day_of_week);
            vh.tvDoubt = (TextView) convertView.findViewById(R.id.tv_doubt);
            vh.tvPushCount = (TextView) convertView.findViewById(R.id.tv_push_count);
            vh.tvNoReadCount = (TextView) convertView.findViewById(R.id.tv_no_read_count);
            vh.viewPushSplit = convertView.findViewById(R.id.view_push_split);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Non-empty records get the full patient layout. Empty beds take the branch at the end of
        // this method.
        if (!vo.isEmpty()) {
            /**
             * <p>数据无为空的情况下</p>
             */

            vh.tvEmptyFlag.setVisibility(View.GONE);
            vh.llNoEmpty.setVisibility(View.VISIBLE);
            vh.btnOutHospital.setVisibility(View.VISIBLE);
            vh.tvPatientName.setText(vo.getName());
            vh.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.white));

            //设置住院天数状态
            gdTvMsgType = (GradientDrawable) vh.tvDayNumber.getBackground().mutate();
            // mutate() gives this view its own copy of the background, so recoloring it does not
            // recolor every row that shares the drawable. The patient's first day gets the first
            // color, and any other day count gets the grey one.
            if (vo.getInhospitalDay() == 1) {
                gdTvMsgType.setColor(Color.parseColor("#0ACD9F"));
            } else {
                gdTvMsgType.setColor(Color.parseColor("#C7C7CC"));
            }
            vh.tvDayNumber.setText(vo.getInhospitalDay() + "天");


            vh.tvBedNumber.setText(Html.fromHtml("<big>" + vo.getBedName() + "</big>"));
            // With nothing pushed, the unread count, separator and doubt marker are hidden and
            // "未推" is shown instead. Otherwise the unread count is total minus read: 5 pushed with
            // 3 read shows "未读 2", with the 2 colored.
            if (vo.getTotalClassCount() == 0) {
                vh.viewPushSplit.setVisibility(View.GONE);
                vh.tvNoReadCount.setVisibility(View.GONE);
                vh.tvDoubt.setVisibility(View.GONE);
                vh.tvPushCount.setText(Html.fromHtml("<font color=\"#FF7C7A\">" + "未推" + "</font>"));
            } else {
                vh.viewPushSplit.setVisibility(View.VISIBLE);
                vh.tvNoReadCount.setVisibility(View.VISIBLE);
                vh.tvPushCount.setText("已推送" + " " + vo.getTotalClassCount());
                int noReadCount = vo.getTotalClassCount() - vo.getReadCount();
                if (noReadCount > 0) {
                    vh.tvNoReadCount.setText(Html.fromHtml("未读" + " <font color=\"#FF7C7A\">" + noReadCount + "</font>"));
                } else {
                    vh.tvNoReadCount.setText("未读 0");
                }

                // The doubt marker is evaluated only when something has been pushed. In the
                // zero-pushed branch above it is simply hidden.
                if (vo.getInpatientStatus() == 2) {
                    vh.tvDoubt.setVisibility(View.VISIBLE);
                } else {
                    vh.tvDoubt.setVisibility(View.GONE);
                }
            }

            //自定义控件  更改进度
            if (vo.getInorout() == 0) {
                // When inorout is 0 the arc is drawn with shader 1 and no sweep. Otherwise shader
                // 3 is used and the sweep is progress times 360, so a progress of 0.25 draws a
                // 90-degree arc.
                vh.tvBedNumber.setmShader2(1);
                vh.tvBedNumber.setSweepAngle(0);
                vh.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));
            } else {
                vh.tvBedNumber.setmShader2(3);
                vh.tvBedNumber.setSweepAngle((int) (vo.getProgress() * 360));
                vh.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.black_font4));
            }

            // Normal mode. The confirm layout appears only for the record flagged by
            // setSingleOutConfirm.
            if (!vo.isInEditMode()) {
                if (vo.isShowConfirmOut()) {
                    vh.llConfirmOut.setVisibility(View.VISIBLE);
                } else {
                    vh.llConfirmOut.setVisibility(View.GONE);
                }
                vh.btnShadow.setVisibility(View.GONE);

                //自定义控件点击事件
                vh.btnOutHospital.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the click, then flags this position alone, which redraws the list
                        // with only this row's confirm layout visible.
                        AliyunLogUtil.sendBrowseActionInAdapter(currentId0);
                        setSingleOutConfirm(true, position);
                    }
                });

                //组件点击事件
                vh.rlUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // vo is re-checked at click time because the record may have changed since
                        // this row was bound.
                        if (vo.isEmpty()) {//点击空床
                            setSingleOutConfirm(false, 0);
                        } else {//点击正常床位
                            // When any row shows its confirm layout, the first tap on a patient
                            // only closes it, and a second tap is needed to open the details
                            // screen.
                            for (int i = 0; i < data.size(); i++) {
                                //如果出现出院按钮  则取消  去除
                                if (data.get(i).isShowConfirmOut()) {
                                    setSingleOutConfirm(false, 0);
                                    return;
                                }
                            }

                            Bundle bundle = new Bundle();
                            // The details screen gets the whole list plus this patient's id. The
                            // cast works only while the backing list is Serializable.
                            bundle.putSerializable("data", (Serializable) data);   // current data
                            bundle.putLong("patientInhospitalId", vo.getPatientInhospitalId());  //current patient—id
                            TransitionUtil.startActivity(activity, PatientInDetailActivity.class, bundle);
                        }
                    }
                });

                //确认出院按钮
                vh.llConfirmOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AliyunLogUtil.sendBrowseActionInAdapter(currentId1);

                        // The loading dialog opened here is closed in both the failure and the
                        // success callback.
                        activity.showLoading2("");

                        Map<String, String> params = new HashMap<>();
                        params.put("patientInhospitalId", String.valueOf(vo.getPatientInhospitalId()));
                        params.put("date", currentDayStr);
                        params.put("nurseId", CacheUtil.getUserId());

                        // The request carries the in-hospital id, the date fixed in the
                        // constructor and the cached user id.
                        HttpUtil.sendPostRequest(activity, OUT_PATIENT_URL, params, false, new HttpStringCallback<String>() {
                            @Override
                            public void onFailed(HttpException exception, String msg) {
                                activity.dismissProgressDialog();
                                activity.showToast(msg);
                            }

                            @Override
                            public void onSucceed(BaseResult baseResult) {
                                activity.dismissProgressDialog();
                                if (baseResult.isSuccess()) {
                                    //更新数据
                                    final String name = vo.getName(); // updatePatient blanks it
                                    // The name is captured first so the follow-up screen can still
                                    // receive it after this call blanks it on the record.
                                    updatePatient(vo.getPatientInhospitalId());

                                    // The follow-up dialog is offered only when the cached user
                                    // info allows follow-ups. Otherwise the discharge ends after
                                    // the local update.
                                    if (CacheUtil.getUserInfo().isCanFollowUp()) {
                                        final AlertDialog alertDialog = new AlertDialog(activity).setDisplayMsg("患者出院成功！", "是否为该患者添加随访？", false);
                                        alertDialog.getTvTitle().setTextColor(activity.getResources().getColor(R.color.blue_text));
                                        alertDialog.setNegative("否", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                                AliyunLogUtil.sendBrowseActionInAdapter(currentId1 + "01");
                                            }
                                        });
                                        alertDialog.setPositive("随访", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                                AliyunLogUtil.sendBrowseActionInAdapter(currentId1 + "02");
                                                activity.showLoading2("");
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("patientInhospitalId", String.valueOf(vo.getPatientInhospitalId()));

                                                HttpUtil.sendPostRequest(activity, URL, params, false, new HttpStringCallback<String>() {
                                                    @Override
                                                    public void onFailed(HttpException exception, String msg) {
                                                        activity.dismissProgressDialog();
                                                        activity.showToast(msg);
                                                    }

                                                    @Override
                                                    public void onSucceed(BaseResult baseResult) {
                                                        activity.dismissProgressDialog();
                                                        // Only a successful follow-up request opens the
                                                        // chooser. The cast to InpatientAreaActivity means
                                                        // this path throws ClassCastException under any
                                                        // other host activity, and the getCurrentWardId
                                                        // result is not used here.
                                                        if (baseResult.isSuccess()) {
                                                            ((InpatientAreaActivity) activity).getCurrentWardId();
                                                            Bundle bundle = new Bundle();
                                                            bundle.putLong("patientInhospitalId", vo.getPatientInhospitalId());
                                                            bundle.putString("name", name);
                                                            // The chooser receives the patient's id, the name
                                                            // captured before it was blanked, and a pushType of
                                                            // "1".
                                                            bundle.putString("pushType", "1");

                                                            TransitionUtil.startActivity(activity, FollowSurveyChooseActivity.class, bundle);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }
                            }
                        });
                    }
                });


                //设置底部显示日期
                vh.tvDay.setText(currentDayStr);
                // Both strings come from the constructor, so every row shows the same date.
                vh.tvDayOfWeek.setText(dayOfWeekStr);
            } else {
                /**
                 * <p>编辑模式下</p>
                 */

                //取消一切其他事件
                setSingleOutConfirm(false, 0);

                //阴影布局
                if (vo.isSelected()) {
                    // The shadow button marks a selected row, and tapping it deselects that row.
                    vh.btnShadow.setVisibility(View.VISIBLE);
                } else {
                    vh.btnShadow.setVisibility(View.GONE);
                }

                //阴影布局点击事件
                vh.btnShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit-mode listeners read data.get(position) at click time rather than
                        // the vo captured at bind time.
                        data.get(position).setSelected(false);
                        notifyDataSetChanged();
                    }
                });

                //组件点击事件
                vh.rlUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty beds cannot be selected. A tap on any other row flips its selected
                        // flag and redraws the list.
                        if (data.get(position).isEmpty()) {//点击空床
                            activity.showToast("空床不能被选择");
                        } else {//点击正常床位
                            if (data.get(position).isSelected()) {
                                data.get(position).setSelected(false);
                            } else {
                                data.get(position).setSelected(true);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        } else {
            /**
             * <p>数据为空的情况下</p>
             */
            vh.rlUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an empty bed only closes any open confirm layout.
                    setSingleOutConfirm(false, 0);
                }
            });

            //自定义控件  空床  更改进度
            vh.tvBedNumber.setmShader2(1);
            int i = 0;
            vh.tvBedNumber.setSweepAngle(i);

            vh.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));

            //床位号含+号时单独包裹+号
            if (vo.getBedName().contains("+")) {
                // For a bed name containing "+", the last character is dropped and a separate "+"
                // is added, each in its own big tag. For example, "12+" becomes
                // "<big>12</big><big>+</big>".
                Spanned spanned = Html.fromHtml("<big>" + vo.getBedName().substring(0, vo.getBedName().length() - 1) + "</big><big>" + "+" + "</big>");
                vh.tvBedNumber.setText(spanned);
            } else {
                vh.tvBedNumber.setText(Html.fromHtml("<big>" + vo.getBedName() + "</big>"));
            }

            vh.llNoEmpty.setVisibility(View.GONE);
            vh.tvEmptyFlag.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space, so empty rows stay aligned with
            // patient rows.
            vh.btnOutHospital.setVisibility(View.INVISIBLE);

            vh.btnShadow.setVisibility(View.GONE);
            vh.llConfirmOut.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean isShowDelBtn) {
        // Entering edit mode flags every record. Leaving it also clears every selection. When
        // BaseUtil.isEmpty reports the list empty, nothing changes and no redraw happens.
        if (!BaseUtil.isEmpty(data)) {
            for (PatientInhospitalInfoVO vo : data) {
                vo.setInEditMode(isShowDelBtn);
                if (!isShowDelBtn) {
                    vo.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 单个患者出院按钮
     */
    public void setSingleOutConfirm(boolean isShowConfirmOut, int position) {
        // Showing first clears every record and then flags only the given position, so at most one
        // record is flagged. For example, position 3 in a list of five leaves only index 3 set,
        // and a position outside the list leaves none set. Hiding clears every record. Both paths
        // redraw the list.
        if (isShowConfirmOut) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setShowConfirmOut(false);
                if (i == position) {
                    data.get(i).setShowConfirmOut(true);
                }
            }
        } else {
            for (PatientInhospitalInfoVO vo : data) {
                vo.setShowConfirmOut(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取阴影已被选中的患者
     */
    public List<PatientInhospitalInfoVO> getSelectedPatients() {
        // Builds a new list holding the selected record objects themselves, in list order. It
        // returns an empty list when nothing is selected or the data is empty.
        List<PatientInhospitalInfoVO> vos = new ArrayList<>();
        if (!BaseUtil.isEmpty(data)) {
            for (PatientInhospitalInfoVO vo : data) {
                if (vo.isSelected()) {
                    vos.add(vo);
                }
            }
        }
        return vos;
    }

    /**
     * <p>判断是否出现了点击之后的出院布局</p>
     */
    public boolean hasShowOutLayout() {
        // Scans the records and returns true at the first one whose confirm layout is shown. It
        // returns false for an empty list.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isShowConfirmOut()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 出院患者后更新
     */
    private void updatePatient(long patientInhospitalId) {
        // Every record with a matching id has its name set to "", and the list is redrawn even
        // when no record matches.
        for (PatientInhospitalInfoVO vo : data) {
            if (vo.getPatientInhospitalId() == patientInhospitalId) {
                // 出院患者只有name=“”一种特殊状态
                vo.setName("");
            }
        }
        notifyDataSetChanged();
    }

}
