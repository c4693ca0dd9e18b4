/*
 * Lists plain names in a simple list. They come from the serialized department list when the
 * bundle has "deptListData", and otherwise from "wardListData". A missing or null list leaves the
 * screen empty.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.Department;
import com.evnotra.nurseforshulan.vo.HospitalWard;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息：我的全部科室（deptListData）或全部病区（wardListData）
 */
public class ModifyPersonalInfoMoreActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_personal_info_more);
        ListView lvNames = (ListView) findViewById(R.id.lv_names);

        List<String> names = new ArrayList<>();
        Bundle bundle = getBundle();
        // The key's presence alone picks the mode, so a key holding null still shows the
        // department title with no rows.
        if (bundle.containsKey("deptListData")) {
            setTitle("我的科室");
            List<Department> depts = (List<Department>) bundle.getSerializable("deptListData");
            if (depts != null) {
                for (Department dept : depts) {
                    names.add(dept.getName());
                }
            }
        } else {
            setTitle("我的病区");
            List<HospitalWard> wards = (List<HospitalWard>) bundle.getSerializable("wardListData");
            if (wards != null) {
                for (HospitalWard ward : wards) {
                    names.add(ward.getName());
                }
            }
        }
        // Only names are shown; the rows have no click handling.
        lvNames.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
