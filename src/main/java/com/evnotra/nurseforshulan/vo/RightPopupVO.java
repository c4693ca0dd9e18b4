/*
 * One menu entry: its text, a drawable resource id, the page class to open on click and an
 * optional review-state filter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * An entry of the menu at the top right.
 */
public class RightPopupVO implements Serializable {

    private String content;
    /**
     * drawable is an int resource id that defaults to 0 when unset.
     */
    private int drawable;
    /**
     * Held as Class<?>, so any class can be stored, and nothing here checks that it is a page.
     */
    private Class<?> intentClazz; // 点击后打开的页面
    private String hospitalReview; // 按审核状态筛选，null 为全部

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public Class<?> getIntentClazz() {
        return intentClazz;
    }

    public void setIntentClazz(Class<?> intentClazz) {
        this.intentClazz = intentClazz;
    }

    public String getHospitalReview() {
        return hospitalReview;
    }

    public void setHospitalReview(String hospitalReview) {
        this.hospitalReview = hospitalReview;
    }
}
