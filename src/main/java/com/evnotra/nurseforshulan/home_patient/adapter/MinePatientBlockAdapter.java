/*
 * A list adapter that draws one tile per bed of a ward. A tile is either an empty bed or an
 * occupied bed showing the patient name, inpatient days, record number and a progress ring drawn
 * by MyView2. Each tile's look and click handling come from flags kept on the
 * PatientInhospitalInfoVO items themselves: empty, inEditMode, selected and showConfirmOut.
 * setEditMode and setSingleOutConfirm change those flags and call notifyDataSetChanged, and
 * getView then rebuilds the visible tiles from them. Outside edit mode, the discharge button opens
 * a confirm strip whose tap posts a discharge request and may offer a follow-up. In edit mode taps
 * toggle selection, which getSelectedPatients and getSelectedPatientIds read back.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.FollowSurveyChooseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.home_patient.activity.PatientInDetailActivity;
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

public class MinePatientBlockAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, reading colors, toasts, loading dialogs and navigation. The
     * follow-up success path casts it to InpatientAreaActivity, so that path needs the host to be
     * that type.
     */
    private BaseActivity activity;
    /**
     * A non-null list passed to the constructor is kept by reference, not copied. Flag changes
     * made here are therefore seen by the caller, and the caller's changes show after
     * notifyDataSetChanged. A null argument leaves this empty list.
     */
    private List<PatientInhospitalInfoVO> data = new ArrayList<>();
    private LocalBroadcastManager manager;
    /**
     * Discharge endpoint, posted when the confirm strip under a tile is tapped.
     */
    private String OUT_PATIENT_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/outHospital";
    /**
     * Follow-up endpoint, posted only after a discharge succeeds and the user picks the follow-up
     * button in the dialog.
     */
    private String URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/followup/getRulerRecords";

    /**
     * Filled once in the constructor, then both sent as the discharge "date" and shown in the
     * confirm strip. An adapter kept alive past midnight keeps the earlier day.
     */
    private String currentDayStr = "";
    /**
     * Starts with one space so the weekday appended in the constructor is set apart from the date,
     * e.g. " 周三" on a Wednesday.
     */
    private String dayOfWeekStr = " ";
    /**
     * Reassigned on each occupied-bed getView call, so it only ever refers to the background of
     * the last tile drawn.
     */
    private GradientDrawable gdTvMsgType;

    //打点用的id
    private static final String currentId0 = "10102";
    /**
     * Tracking ids for the discharge button and the confirm strip. The dialog buttons append "01"
     * (no) or "02" (follow-up) to currentId1, giving "101020101" and "101020102".
     */
    private static final String currentId1 = "1010201";

    public MinePatientBlockAdapter(BaseActivity activity, List<PatientInhospitalInfoVO> data) {
        this.activity = activity;
        manager = LocalBroadcastManager.getInstance(activity);
        if (data != null) {
            this.data = data;
        }
        // The date text is computed once here, not per row, so every tile shows the same day.
        currentDayStr = DateUtil.formatDate(null, new Date());

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // DAY_OF_WEEK yields one of the seven Calendar constants, and all seven are handled, so
        // exactly one weekday label is appended.
        int days = c.get(Calendar.DAY_OF_WEEK);
        switch (days) {
            case Calendar.MONDAY:
                dayOfWeekStr += "周一";
                break;
            case Calendar.TUESDAY:
                dayOfWeekStr += "周二";
                break;
            case Calendar.WEDNESDAY:
                dayOfWeekStr += "周三";
                break;
            case Calendar.THURSDAY:
                dayOfWeekStr += "周四";
                break;
            case Calendar.FRIDAY:
                dayOfWeekStr += "周五";
                break;
            case Calendar.SATURDAY:
                dayOfWeekStr += "周六";
                break;
            case Calendar.SUNDAY:
                dayOfWeekStr += "周日";
                break;
        }
    }

    @Override
    public int getCount() {
        // Empty beds are items too, so the count is every bed in the list, occupied or not.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PatientInhospitalInfoVO vo = data.get(position);
        // Rows are recycled: a holder is built once per inflated view and stored as its tag.
        // Because a reused view keeps its previous state, each branch below resets the visibility
        // of the parts the other branch may have shown.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_block_minepatient, null);
            holder = new ViewHolder();
            holder.llUpLayout = (LinearLayout) convertView.findViewById(R.id.ll_up_layout);
            holder.llNoBlockEmpty = (LinearLayout) convertView.findViewById(R.id.ll_no_block_empty);
            holder.llBlockEmpty = (LinearLayout) convertView.findViewById(R.id.ll_block_empty);
            holder.tvBedNumber = (MyView2) convertView.findViewById(R.id.tv_bed_number);
            holder.tvPatientName = (TextView) convertView.findViewById(R.id.tv_patient_name);//姓名
            holder.tvDayNumber = (TextView) convertView.findViewById(R.id.tv_day_number);//住院天数
            holder.tvPatientNumber = (TextView) convertView.findViewById(R.id.tv_patient_number);//病历号
            holder.btnOutHspt = (Button) convertView.findViewById(R.id.btn_out_hspt);
            holder.btnShadow = (Button) convertView.findViewById(R.id.btn_shadow);
            holder.llConfirmOut = (LinearLayout) convertView.findViewById(R.id.ll_confirm_out);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvDayOfWeek = (TextView) convertView.findViewById(R.id.tv_day_of_week);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (vo.isEmpty()) {
            holder.llNoBlockEmpty.setVisibility(View.GONE);
            holder.llBlockEmpty.setVisibility(View.VISIBLE);
            // Assumes the '+' is the last character and drops that character before re-adding the
            // '+' in its own big span. "12+" becomes "12" plus "+". For "1+2" the trailing '2' is
            // dropped instead, giving "1++".
            if (vo.getBedName().contains("+")) {
                Spanned spanned = Html.fromHtml("<big>" + vo.getBedName().substring(0, vo.getBedName().length() - 1) + "</big>" + "<big>+</big>");
                holder.tvBedNumber.setText(spanned);
            } else {
                Spanned spanned = Html.fromHtml("<big>" + vo.getBedName() + "</big>");
                holder.tvBedNumber.setText(spanned);
            }
            // An empty bed gets shader 1, no ring sweep and the empty-bed text color. Selection
            // check, shadow and confirm strip are hidden so a recycled occupied tile leaves none
            // behind.
            holder.tvBedNumber.setmShader2(1);
            holder.tvBedNumber.setSweepAngle(0);
            holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));
            holder.btnShadow.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.llConfirmOut.setVisibility(View.GONE);
            // Tapping an empty bed first closes any open confirm strip anywhere in the list, then
            // re-reads the item at click time and warns that it cannot be chosen.
            holder.llUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSingleOutConfirm(false, 0);
                    if (data.get(position).isEmpty()) {
                        activity.showToast("空床不能被选择");
                    }
                }
            });
        } else {
            holder.llBlockEmpty.setVisibility(View.GONE);
            holder.llNoBlockEmpty.setVisibility(View.VISIBLE);
            holder.tvPatientName.setText(vo.getName());
            holder.llConfirmOut.setVisibility(View.GONE);
            //设置背景改变颜色
            gdTvMsgType = (GradientDrawable) holder.tvDayNumber.getBackground().mutate();
            if (vo.getInhospitalDay() == 1) {
                gdTvMsgType.setColor(Color.parseColor("#0ACD9F"));
            } else {
                gdTvMsgType.setColor(Color.parseColor("#C7C7CC"));
            }
            holder.tvDayNumber.setText(Html.fromHtml("<big>" + vo.getInhospitalDay() + "</big>" + "天"));
            if (vo.getMedicalRecordNumber() != null) {
                holder.tvPatientNumber.setText(vo.getMedicalRecordNumber());
            }
            holder.tvBedNumber.setText(Html.fromHtml("<big>" + vo.getBedName() + "</big>"));
            // An inorout of 0 draws the tile like an empty bed: no ring and the empty color.
            if (vo.getInorout() == 0) {
                //未完成
                holder.tvBedNumber.setmShader2(1);
                holder.tvBedNumber.setSweepAngle(0);
                holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.empty_bed_text_color));
            } else {
                // The ring sweep is the progress fraction of a full circle, truncated by the int
                // cast. For example, progress 0.25 gives 90 degrees and 0.999 gives 359.
                holder.tvBedNumber.setSweepAngle((int) (360 * vo.getProgress()));
                // Status 2 wins over the day count. A problem patient on day 5 still gets shader 2
                // and the problem color, not shader 3.
                if (vo.getInpatientStatus() == 2) {
                    //有问题
                    holder.tvBedNumber.setmShader2(2);
                    holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.haveProblem_bed_color));
                } else if (vo.getInhospitalDay() > 1) {
                    //住院超过一天
                    holder.tvBedNumber.setmShader2(3);
                    holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.job_manage_unpress_text));
                } else {
                    //新住进来的
                    holder.tvBedNumber.setmShader2(1);
                    holder.tvBedNumber.setTextColor(activity.getResources().getColor(R.color.newPatient_bed_color));
                }
            }
            // Normal mode: the confirm strip follows the item's showConfirmOut flag, and the
            // selection shadow is hidden.
            if (!vo.isInEditMode()) {
                if (vo.isShowConfirmOut()) {
                    holder.llConfirmOut.setVisibility(View.VISIBLE);
                } else {
                    holder.llConfirmOut.setVisibility(View.GONE);
                }
                holder.btnShadow.setVisibility(View.GONE);
                holder.btnOutHspt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AliyunLogUtil.sendBrowseActionInAdapter(currentId0);
                        // Opens the strip for this position only, closing every other tile's strip
                        // in the same pass.
                        setSingleOutConfirm(true, position);
                    }
                });
                // When any strip is open, a tile tap only closes it. The details screen opens only
                // when no strip is showing.
                holder.llUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (vo.isEmpty()) {
                            setSingleOutConfirm(false, 0);
                        } else {
                            //如果已经有一个总开关的正在显示，先隐藏掉
                            if (hasShowOutLayout()) {
                                setSingleOutConfirm(false, 0);
                            } else {
                                //已经有人了的话，点击进入病人详情
                                Bundle bundle = new Bundle();
                                // The whole bed list is passed along with the chosen id. The cast
                                // needs the list's runtime type to be Serializable, or it throws
                                // ClassCastException.
                                bundle.putSerializable("data", (Serializable) data);
                                bundle.putLong("patientInhospitalId", vo.getPatientInhospitalId());
                                TransitionUtil.startActivity(activity, PatientInDetailActivity.class, bundle);
                            }
                        }
                    }
                });

                holder.llConfirmOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the tap and shows a loading dialog. Both callbacks below dismiss
                        // that dialog before doing anything else.
                        AliyunLogUtil.sendBrowseActionInAdapter(currentId1);
                        activity.showLoading2("");
                        Map<String, String> params = new HashMap<>();
                        params.put("patientInhospitalId", String.valueOf(vo.getPatientInhospitalId()));
                        params.put("date", currentDayStr);
                        // The discharge request carries the inpatient id, the date fixed at
                        // construction and the logged-in user's id.
                        params.put("nurseId", CacheUtil.getUserId());
                        HttpUtil.sendPostRequest(activity, OUT_PATIENT_URL, params, false, new HttpStringCallback<String>() {

                            @Override
                            public void onFailed(HttpException error, String msg) {
                                activity.dismissProgressDialog();
                                activity.showToast(msg);
                            }

                            @Override
                            public void onSucceed(BaseResult entity) {
                                activity.dismissProgressDialog();
                                if (entity.isSuccess()) {
                                    //修改该真实病人的状态为空
                                    final String name = vo.getName(); // updatePatient blanks it
                                    updatePatient(vo.getPatientInhospitalId());
                                    // The follow-up prompt appears only for users allowed to do
                                    // follow-ups. Other users see no dialog after a successful
                                    // discharge.
                                    if (CacheUtil.getUserInfo().isCanFollowUp()) {
                                        final AlertDialog alertDialog = new AlertDialog(activity).setDisplayMsg("患者出院成功！", "是否为该患者添加随访？", false);
                                        alertDialog.getTvTitle().setTextColor(activity.getResources().getColor(R.color.blue_text));
                                        alertDialog.setNegative("否", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                                AliyunLogUtil.sendBrowseActionInAdapter(currentId1+"01");
                                            }
                                        });
                                        alertDialog.setPositive("随访", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                                AliyunLogUtil.sendBrowseActionInAdapter(currentId1+"02");
                                                activity.showLoading2("");
                                                Map<String, String> params = new HashMap<>();
                                                // The follow-up request needs only the inpatient id.
                                                // The same vo captured by the click handler supplies
                                                // it after the dialog.
                                                params.put("patientInhospitalId", String.valueOf(vo.getPatientInhospitalId()));
                                                HttpUtil.sendPostRequest(activity, URL, params, false, new HttpStringCallback<String>() {
                                                    @Override
                                                    public void onFailed(HttpException error, String msg) {
                                                        activity.dismissProgressDialog();
                                                        activity.showToast(msg);
                                                    }

                                                    @Override
                                                    public void onSucceed(BaseResult entity) {
                                                        activity.dismissProgressDialog();
                                                        if (entity.isSuccess()) {
                                                            ((InpatientAreaActivity) activity).getCurrentWardId();
                                                            Bundle bundle = new Bundle();
                                                            bundle.putLong("patientInhospitalId", vo.getPatientInhospitalId());
                                                            // Uses the name captured before it was blanked, not
                                                            // vo.getName(), which is now empty.
                                                            bundle.putString("name", name);
                                                            bundle.putString("pushType","1");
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
                // The date labels are set only in this branch, so they are refreshed only for
                // tiles drawn in normal mode.
                holder.tvDay.setText(currentDayStr);
                holder.tvDayOfWeek.setText(dayOfWeekStr);
            } else {
                // Edit mode clears every item's confirm strip flag and triggers another refresh
                // from inside getView.
                setSingleOutConfirm(false, 0);
                // Selection is shown by both the shadow overlay and the check icon together.
                if (data.get(position).isSelected()) {
                    holder.btnShadow.setVisibility(View.VISIBLE);
                    holder.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.btnShadow.setVisibility(View.GONE);
                    holder.ivCheck.setVisibility(View.GONE);
                }
                holder.btnShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the shadow over a selected tile deselects it and redraws the
                        // list.
                        vo.setSelected(false);
                        notifyDataSetChanged();
                    }
                });
                holder.llUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tile flips its selected flag, so repeated taps alternate
                        // between selected and not.
                        if (data.get(position).isSelected()) {
                            data.get(position).setSelected(false);
                        } else {
                            data.get(position).setSelected(true);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Sets the mode on every item. Leaving edit mode also clears all selections so none carry into
     * the next edit session. An empty list causes no refresh.
     */
    public void setEditMode(boolean isInEditMode) {
        if (!BaseUtil.isEmpty(data)) {
            for (PatientInhospitalInfoVO vo : data) {
                vo.setInEditMode(isInEditMode);
                if (!isInEditMode) {
                    vo.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * With isShow, only the item at position ends up flagged. With 5 items and position 3, only
     * index 3 is true. A position outside the list leaves all flags false. Without isShow, every
     * flag is cleared. The list is redrawn in both cases.
     */
    public void setSingleOutConfirm(boolean isShow, int position) {
        if (isShow) {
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
     * Builds a new list in bed order holding only selected items. It is empty, never null, when
     * nothing or no data is present.
     */
    public List<PatientInhospitalInfoVO> getSelectedPatients() {
        List<PatientInhospitalInfoVO> selectedPatients = new ArrayList<>();
        if (!BaseUtil.isEmpty(data)) {
            for (PatientInhospitalInfoVO vo : data) {
                if (vo.isSelected()) {
                    selectedPatients.add(vo);
                }
            }
        }
        return selectedPatients;
    }

    /**
     * Same order as getSelectedPatients, with each id converted to its decimal string.
     */
    public List<String> getSelectedPatientIds() {
        List<String> idList = new ArrayList<>();
        for (PatientInhospitalInfoVO vo : getSelectedPatients()) {
            idList.add(String.valueOf(vo.getPatientInhospitalId()));
        }
        return idList;
    }


    //设置某一个内容被选定
    private void setSelected(int position, boolean isSelected) {
        data.get(position).setSelected(isSelected);
    }

    /**
     * One per inflated row, cached as the view's tag so getView skips the findViewById lookups on
     * reuse.
     */
    class ViewHolder {
        LinearLayout llNoBlockEmpty;//不是空床的布局
        LinearLayout llBlockEmpty;//空床的布局
        MyView2 tvBedNumber;//床号
        TextView tvPatientName;//患者姓名
        ImageView ivCheck;//是否被选中
        TextView tvDayNumber;//住院天数
        TextView tvPatientNumber;//病历号
        Button btnOutHspt;//出院按钮
        LinearLayout llUpLayout;
        Button btnShadow;
        LinearLayout llConfirmOut;
        TextView tvDay;
        TextView tvDayOfWeek;
    }

    /**
     * Returns the live list, so flag changes made by the caller affect what getView draws next.
     */
    public List<PatientInhospitalInfoVO> getData() {
        return data;
    }

    /**
     * Scans in order and stops at the first item whose confirm strip is flagged. It returns false
     * for an empty list.
     */
    public boolean hasShowOutLayout() {//只能是当前有一个总开关的正在显示时，才为true
        boolean isShowOutLayout = false;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isShowConfirmOut()) {
                isShowOutLayout = true;
                break;
            }
        }
        return isShowOutLayout;
    }

    //将该id对应病人的姓名置空
    private void updatePatient(long patientInHospitalId) {
        for (PatientInhospitalInfoVO vo : data) {
            if (vo.getPatientInhospitalId() == patientInHospitalId) {
                vo.setName("");
            }
        }
        notifyDataSetChanged();
    }

}
