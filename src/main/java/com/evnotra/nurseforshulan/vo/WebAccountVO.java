/*
 * Plain bean for the signed-in account's profile: identity, session token, contact details, role
 * level, expert marker, follow-up permission, hospital, current department, and lists of
 * departments and wards. Each field is read and written only through its getter and setter, with
 * no checks. Unset primitives therefore stay 0 or false, and unset objects and lists stay null.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in nurse, cached as JSON.
 */
public class WebAccountVO implements Serializable {

    private long id;
    private String account;
    private String token;
    private String name;
    private String mobile;
    private String avatarFileId;
    private int level; // 角色
    private Long expertTypeId; // null 或 0 表示不是专家
    private boolean canFollowUp;
    private Hospital hospital;
    private Department dept;
    /**
     * Stays null until set, and nothing here ties it to dept or hospital.
     */
    private List<Department> deptList;
    private List<HospitalWard> wardList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the boxed value as stored. Unboxing it without a null check throws
     * NullPointerException when it was never set. A non-expert may also hold 0 here.
     */
    public Long getExpertTypeId() {
        return expertTypeId;
    }

    public void setExpertTypeId(Long expertTypeId) {
        this.expertTypeId = expertTypeId;
    }

    /**
     * An is-prefixed getter on a boolean gives a bean property named canFollowUp, which is the
     * name that JSON mapping uses.
     */
    public boolean isCanFollowUp() {
        return canFollowUp;
    }

    public void setCanFollowUp(boolean canFollowUp) {
        this.canFollowUp = canFollowUp;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public Department getDept() {
        return dept;
    }

    public void setDept(Department dept) {
        this.dept = dept;
    }

    public List<Department> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<Department> deptList) {
        this.deptList = deptList;
    }

    public List<HospitalWard> getWardList() {
        return wardList;
    }

    public void setWardList(List<HospitalWard> wardList) {
        this.wardList = wardList;
    }
}
