/*
 * Wraps a list of PatientInhospitalInfo rows. The list is stored and returned by reference and is
 * null until set.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

public class PatientInhospitalInfoListVO implements Serializable {

    private List<PatientInhospitalInfo> list;

    public List<PatientInhospitalInfo> getList() {
        return list;
    }

    public void setList(List<PatientInhospitalInfo> list) {
        this.list = list;
    }
}
