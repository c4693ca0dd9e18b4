/*
 * Serializable bean for a course version under review: its identity, both review states, a flag
 * for the submit-to-public button, and its content blocks as GuidanceItemVersion objects. It has
 * no logic.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A course version under review, with its review states and content blocks.
 */
public class GuidanceItemVersionHaveCheckFlagVO implements Serializable {

    /**
     * The id of the course, not of the version.
     */
    private long classId;
    private String title;
    private String className;
    private String hosname; // 原创机构
    /**
     * Primitive boolean, so the button stays hidden unless this is set to true.
     */
    private boolean showSubmitPublic; // 是否展示“提交到公共平台”按钮
    /**
     * Held as text, so values outside the listed set pass through unchecked.
     */
    private String hospitalReview; // 医院审核状态：PASSED, PENDING, FAILED, TEMP_STORE
    /**
     * Kept separately from hospitalReview; nothing here ties the two states together.
     */
    private String expertReview; // 专家审核状态，尚未提交时为 NO_SUBMIT
    /**
     * Has no initial value, so the list is null until set and callers must check it before
     * iterating.
     */
    private List<GuidanceItemVersion> itemDateList;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getHosname() {
        return hosname;
    }

    public void setHosname(String hosname) {
        this.hosname = hosname;
    }

    /**
     * Uses the get prefix for a boolean, so bean tools still see a property named
     * showSubmitPublic.
     */
    public boolean getShowSubmitPublic() {
        return showSubmitPublic;
    }

    public void setShowSubmitPublic(boolean showSubmitPublic) {
        this.showSubmitPublic = showSubmitPublic;
    }

    public String getHospitalReview() {
        return hospitalReview;
    }

    public void setHospitalReview(String hospitalReview) {
        this.hospitalReview = hospitalReview;
    }

    public String getExpertReview() {
        return expertReview;
    }

    public void setExpertReview(String expertReview) {
        this.expertReview = expertReview;
    }

    public List<GuidanceItemVersion> getItemDateList() {
        return itemDateList;
    }

    public void setItemDateList(List<GuidanceItemVersion> itemDateList) {
        this.itemDateList = itemDateList;
    }
}
