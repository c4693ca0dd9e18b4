/*
 * Carries one collected course as it is listed: ids, the names of class, department, ward and
 * hospital, a cover image id, a link, an uploader, an optional price, an expert score with its
 * comment and expert image ids, plus two extra booleans, inEdit and checked. The two booleans are
 * ordinary fields stored with the rest, so they travel along when the object is serialized and
 * must be reset by whatever screen uses them.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One collected course (my hospital's or a public one). inEdit and checked are screen state
 * for batch delete and are not sent by the server.
 */
public class CourseCollection implements Serializable {

    private long id;

    private long versionId;

    private String className;

    private String deptName;

    private String wardName;

    private String hospitalName;

    /**
     * 封面图片id
     */
    private String bookImage;

    private String url;

    /**
     * 上传者
     */
    private String createName;

    /**
     * 价格（金币），可能为空
     */
    private Integer price;

    /**
     * A double that defaults to 0.0, so a score of 0.0 looks the same as one that was never set.
     */
    private double expertAverageScore;

    /**
     * 专家点评
     */
    private String description;

    /**
     * 点评专家头像id
     */
    private List<String> expertImageIds;

    private boolean inEdit;

    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVersionId() {
        return versionId;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    /**
     * Returns the boxed Integer, which may be null; unboxing it, as in int p = getPrice(), then
     * throws NullPointerException.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public double getExpertAverageScore() {
        return expertAverageScore;
    }

    public void setExpertAverageScore(double expertAverageScore) {
        this.expertAverageScore = expertAverageScore;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored reference itself; the field has no default, so this yields null until a
     * list is set, unlike the empty list in the day ledger class.
     */
    public List<String> getExpertImageIds() {
        return expertImageIds;
    }

    public void setExpertImageIds(List<String> expertImageIds) {
        this.expertImageIds = expertImageIds;
    }

    public boolean isInEdit() {
        return inEdit;
    }

    /**
     * Only changes this field; clearing checked when editing ends is left to the caller.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
