/*
 * One patient tag with a string id, a name, a patient count, a selection status and a local check
 * flag.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A patient tag.
 */
public class PatientTagsVO implements Serializable {

    private String id;
    private String name;
    private int sums; // 标签下的患者数
    /**
     * tagStatus and check are separate fields, and neither setter updates the other, so toggling
     * check leaves tagStatus unchanged.
     */
    private int tagStatus; // 1 已选，0 未选
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSums() {
        return sums;
    }

    public void setSums(int sums) {
        this.sums = sums;
    }

    public int getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(int tagStatus) {
        this.tagStatus = tagStatus;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
