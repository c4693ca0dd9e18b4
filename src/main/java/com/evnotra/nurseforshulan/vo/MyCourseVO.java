/*
 * Holds one authored course: its ids, name, link, image id, creation time, review state, and the
 * department and hospital it belongs to. Each getter and setter only reads or writes its field.
 * The creation time stays a string, and the review state is a string rather than an enum, so any
 * value the sender supplies is kept as it is.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A course I wrote, with its hospital review state.
 */
public class MyCourseVO implements Serializable {

    private long id;
    /**
     * classId is a separate field from id, and nothing here ties the two together.
     */
    private long classId;
    private String name;
    private String url;
    private String imageId;
    private String createTime;
    private String hospitalReview; // PASSED, FAILED, PENDING, TEMP_STORE
    /**
     * The Department and Hospital objects are stored by reference, not copied.
     */
    private Department dept;
    private Hospital hospital;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHospitalReview() {
        return hospitalReview;
    }

    public void setHospitalReview(String hospitalReview) {
        this.hospitalReview = hospitalReview;
    }

    public Department getDept() {
        return dept;
    }

    public void setDept(Department dept) {
        this.dept = dept;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }
}
