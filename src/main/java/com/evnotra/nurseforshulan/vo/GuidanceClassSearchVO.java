/*
 * Serializable bean for one keyword-search result among the hospital's courses, holding
 * department, ward and hospital objects. It has no logic beyond plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One course found by the keyword search of my hospital's courses.
 */
public class GuidanceClassSearchVO implements Serializable {

    /**
     * Primitive long, so an unset id reads as 0.
     */
    private long id;
    private String name;
    private String url;
    /**
     * These three hold whole objects, null until set, so callers must check them before reading
     * names.
     */
    private Department dept;
    private HospitalWard ward;
    private Hospital hospital;
    /**
     * An image id, not image data; the picture is loaded separately.
     */
    private String imageId;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
