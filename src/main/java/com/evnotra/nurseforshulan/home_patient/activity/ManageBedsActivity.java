/*
 * Lets the logged-in nurse choose which beds of the current ward she is responsible for. Loading
 * runs as a chain: getWardBeds fills bedNames with the ward's beds, then getMyBeds collects the
 * beds of the nurse's in-hospital patients into myBedNames, appends any that are not yet listed,
 * and shows a multi-choice list with those beds checked. Saving runs as a second chain: save reads
 * the checked rows and clears the nurse's duty beds in this ward, addBeds posts the checked names,
 * and saved broadcasts and closes. One progress dialog spans each chain and is dismissed by
 * whichever step ends it.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BedInfoVO;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理床位：勾选我在当前病区负责的床位，保存后替换原有的责任床位
 */
public class ManageBedsActivity extends BaseActivity {

    private String GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/listByNurse";
    private String GET_NURSE_WARD_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/bedInfo/query/beds";
    private String ADD_NURSE_DUTY_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseBedMapper/add/list";
    private String CLEAR_NURSE_DUTY_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseBedMapper/delete/byNurseAndWardId";

    private ListView lvBeds;
    /**
     * Copied once from InpatientAreaActivity.currentWardId in setUpUI, so a ward change made
     * elsewhere does not affect a screen that is already open.
     */
    private long wardId;
    /**
     * Row labels in list order. A row's position in the ListView is its index here, and save
     * relies on this to turn checked positions back into bed names.
     */
    private List<String> bedNames = new ArrayList<>();
    /**
     * A set, so two patients with the same bed name give one entry. It is insertion-ordered, so
     * extra beds are appended in the order the server listed them.
     */
    private Set<String> myBedNames = new LinkedHashSet<>();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manage_beds);
        setTitle("管理床位");
        wardId = InpatientAreaActivity.currentWardId;
        lvBeds = (ListView) findViewById(R.id.lv_beds);
        lvBeds.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The save button is wired before the ward check below, so with no ward a tap still
        // answers with the same prompt instead of doing nothing.
        setRightViewGone();
        setRightText("保存");
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        if (wardId <= 0) {
            showToast("请先选择病区");
            return;
        }
        getWardBeds();
    }

    /**
     * Builds a fresh map on each call, so addBeds can add bedNames without changing the parameters
     * of the other requests.
     */
    private Map<String, String> wardParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nurseId", CacheUtil.getUserId());
        params.put("wardId", String.valueOf(wardId));
        return params;
    }

    /**
     * 1. 当前病区的全部床位
     */
    private void getWardBeds() {
        showLoading2("正在加载中");
        HttpUtil.sendPostRequest(this, GET_NURSE_WARD_BEDS, wardParams(), false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                // On success the progress dialog is left open, because getMyBeds continues the
                // load and dismisses it.
                if (result.isSuccess()) {
                    // Cleared before filling, so loading again rebuilds the list instead of
                    // appending to it.
                    bedNames.clear();
                    for (BedInfoVO bed : result.toArray(BedInfoVO.class)) {
                        bedNames.add(bed.getBedName());
                    }
                    getMyBeds();
                } else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * 2. 我已负责的床位（包括加床），勾选出来
     */
    private void getMyBeds() {
        HttpUtil.sendPostRequest(this, GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD, wardParams(), false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (!result.isSuccess()) {
                    showToast(result.getErrMsg());
                    return;
                }
                myBedNames.clear();
                for (PatientInhospitalInfoVO vo : result.toArray(PatientInhospitalInfoVO.class)) {
                    if (vo.getBedName() != null) {
                        myBedNames.add(vo.getBedName());
                    }
                }
                // Beds the nurse holds that are missing from the ward list are appended. For
                // example, ward beds [1, 2, 3] and own beds {2, 5} give rows [1, 2, 3, 5].
                for (String name : myBedNames) {
                    if (!bedNames.contains(name)) {
                        bedNames.add(name);
                    }
                }
                lvBeds.setAdapter(new ArrayAdapter<String>(ManageBedsActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, bedNames));
                // Checks are set only after the adapter is attached. With the example above, rows
                // 1 and 3 (beds 2 and 5) start checked.
                for (int i = 0; i < bedNames.size(); i++) {
                    lvBeds.setItemChecked(i, myBedNames.contains(bedNames.get(i)));
                }
            }
        });
    }

    /**
     * 先清空我在本病区的责任床位，再添加勾选的床位
     */
    private void save() {
        if (wardId <= 0) {
            showToast("请先选择病区");
            return;
        }
        // No adapter means getMyBeds has not finished, and bedNames may not yet match the rows on
        // screen.
        if (lvBeds.getAdapter() == null) {
            showToast("床位未加载完成，请稍后再试");
            return;
        }
        final List<String> checked = new ArrayList<>();
        // The checked positions are read against bedNames index by index, and a null result is
        // treated as nothing checked.
        SparseBooleanArray positions = lvBeds.getCheckedItemPositions();
        for (int i = 0; i < bedNames.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(bedNames.get(i));
            }
        }
        showLoadingDiag("正在保存");
        // The add is sent only after the clear succeeds, so the saved set replaces the old one
        // instead of merging with it. With nothing checked, the clear alone is the save and leaves
        // the nurse with no duty beds in this ward.
        HttpUtil.sendPostRequest(this, CLEAR_NURSE_DUTY_BEDS, wardParams(), false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (!result.isSuccess()) {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                } else if (checked.isEmpty()) {
                    saved();
                } else {
                    addBeds(checked);
                }
            }
        });
    }

    private void addBeds(List<String> checked) {
        // The names are sent as one ";"-joined string, e.g. beds 2 and 5 become "2;5".
        StringBuilder names = new StringBuilder();
        for (String name : checked) {
            if (names.length() > 0) {
                names.append(";");
            }
            names.append(name);
        }
        Map<String, String> params = wardParams();
        params.put("bedNames", names.toString());
        HttpUtil.sendPostRequest(this, ADD_NURSE_DUTY_BEDS, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    saved();
                } else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * Ends the save chain by closing the dialog opened in save. It then sends two local
     * broadcasts, so receivers registered for either action learn the duty beds changed before
     * this screen closes.
     */
    private void saved() {
        dismissProgressDialog();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.sendBroadcast(new Intent("IN_PATIENT_RELOAD_MINE"));
        manager.sendBroadcast(new Intent("RELOAD_NURSE_DUTY_BEDS"));
        showToast("保存成功");
        finish();
    }
}
