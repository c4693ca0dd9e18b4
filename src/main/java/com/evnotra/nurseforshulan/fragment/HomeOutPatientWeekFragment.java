/*
 * Same screen as the full discharged list, but with its own endpoint and the reload action
 * "OUT_PATIENT_RELOAD_WEEK", and it adds a startDate–endDate range in yyyy-MM-dd.
 */
package com.evnotra.nurseforshulan.fragment;

import com.evnotra.nurseforshulan.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * 已出院病人（近一周）：与全部列表相同，只取最近七天出院的
 */
public class HomeOutPatientWeekFragment extends HomeOutPatientAllFragment {
    private String GET_OUT_PATIENTS_BY_WEEK = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/outHospitalListByWeek";

    @Override
    protected String type() {
        return "week";
    }

    @Override
    protected String listUrl() {
        return GET_OUT_PATIENTS_BY_WEEK;
    }

    /** 最近七天：从六天前到今天（含） */
    @Override
    protected void putRange(Map<String, String> params) {
        // Uses the device's default time zone and locale, so "today" means the phone's local date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // endDate is formatted before the calendar is moved back, because the same Calendar then
        // turns into startDate.
        params.put("endDate", format.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        params.put("startDate", format.format(calendar.getTime()));
    }
}
