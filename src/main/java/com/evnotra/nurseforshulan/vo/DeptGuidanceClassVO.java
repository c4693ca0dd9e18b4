/*
 * Groups one department's courses under the department's id, name and hospital id. It also carries
 * two fields the screen uses for selection state. All of these are plain get/set properties with
 * no logic.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A department with its courses. sunNumber (checked courses) and selected are screen state.
 */
public class DeptGuidanceClassVO implements Serializable {

    private long deptId;

    private String deptName;

    private long hospitalId;

    /**
     * Initialised empty, so a department with no courses can be iterated safely. The getter
     * returns this same list, so callers that add to it change this bean.
     */
    private List<GuidanceClass> deptClassList = new ArrayList<GuidanceClass>();

    /**
     * Not computed from deptClassList. Whoever changes which courses are checked must also update
     * this count, or it drifts from the list.
     */
    private int sunNumber;

    /**
     * Defaults to false and is independent of sunNumber. A department can be selected with a count
     * of 0, or the reverse.
     */
    private boolean selected;

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public List<GuidanceClass> getDeptClassList() {
        return deptClassList;
    }

    public void setDeptClassList(List<GuidanceClass> deptClassList) {
        this.deptClassList = deptClassList;
    }

    public int getSunNumber() {
        return sunNumber;
    }

    public void setSunNumber(int sunNumber) {
        this.sunNumber = sunNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
