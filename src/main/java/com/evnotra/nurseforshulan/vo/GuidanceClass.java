package com.evnotra.nurseforshulan.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course (guidance class) of the hospital, or a category holding child courses. The lists
 * also use it as a department header row: layoutType 0 is a header, 1 a course. check,
 * selected and sunNumber (checked courses below a category) are screen state; isPushed and
 * isAdded are 1 when the course was already pushed to the patient or added to the folder.
 */
public class GuidanceClass implements Serializable {

    private long id;

    private String name;

    private String title;

    private String url;

    private String imageId;

    private Department dept;

    private HospitalWard ward;

    private Hospital hospital;

    /**
     * 所属分类
     */
    private ClassCategory parentClass;

    private List<GuidanceClass> childGuidances = new ArrayList<GuidanceClass>();

    private int isPushed;

    private int isAdded;

    private boolean check;

    private int layoutType;

    private int sunNumber;

    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public Department getDept() {
        return dept;
    }

    public void setDept(Department dept) {
        this.dept = dept;
    }

    public HospitalWard getWard() {
        return ward;
    }

    public void setWard(HospitalWard ward) {
        this.ward = ward;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public ClassCategory getParentClass() {
        return parentClass;
    }

    public void setParentClass(ClassCategory parentClass) {
        this.parentClass = parentClass;
    }

    public List<GuidanceClass> getChildGuidances() {
        return childGuidances;
    }

    public void setChildGuidances(List<GuidanceClass> childGuidances) {
        this.childGuidances = childGuidances;
    }

    public int getIsPushed() {
        return isPushed;
    }

    public void setIsPushed(int isPushed) {
        this.isPushed = isPushed;
    }

    public int getIsAdded() {
        return isAdded;
    }

    public void setIsAdded(int isAdded) {
        this.isAdded = isAdded;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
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

    /**
     * Sets a hospital known only by its id, as for a department header row.
     */
    @JSONField(deserialize = false)
    public void setHospital(Long hospitalId) {
        Hospital hospital = new Hospital();
        hospital.setId(hospitalId);
        this.hospital = hospital;
    }
}
