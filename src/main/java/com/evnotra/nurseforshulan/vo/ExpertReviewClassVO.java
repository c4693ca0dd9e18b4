/*
 * Serializable bean for one course on the public platform together with its expert reviews and
 * ranking count. It gathers hospital data and a list of ExpertAssessRecordVO rows, and fromCollect
 * marks where it was built from. It has no logic beyond plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A course of the public platform with its expert reviews. fromCollect is "1" when the
 * object was built from a collection row rather than read from a course list.
 */
public class ExpertReviewClassVO implements Serializable {

    /**
     * id and versionId are separate longs, and neither is derived from the other.
     */
    private long id;

    private long versionId;

    private String name;

    /**
     * 上传者
     */
    private String uploadName;

    private String deptName;

    /**
     * Holds a Hospital object rather than only an id, so the hospital's name travels with the
     * course.
     */
    private Hospital hospital;

    private String imageId;

    /**
     * 价格（金币），可能为空
     */
    private Integer price;

    /**
     * Primitive double, so a course with no reviews reads as 0.0, not null, unlike the boxed
     * review scores.
     */
    private double expertAverageScore;

    /**
     * 专家点评
     */
    private String description;

    /**
     * 当前用户能否编辑评审
     */
    private boolean editAssessFlag;

    /**
     * Has no initial value, so this list is null until a setter fills it; callers must check
     * before iterating.
     */
    private List<ExpertAssessRecordVO> expertAssessRecords;

    /**
     * 排行榜数量
     */
    private int rankCount;

    /**
     * Text flag; any value other than "1" leaves the object treated as read from a course list.
     */
    private String fromCollect;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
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

    /**
     * Boxed Integer, so a course with no price returns null, and unboxing it would throw a
     * NullPointerException.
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
     * Uses the get prefix for a boolean, so bean and JSON tools still find a property named
     * editAssessFlag.
     */
    public boolean getEditAssessFlag() {
        return editAssessFlag;
    }

    public void setEditAssessFlag(boolean editAssessFlag) {
        this.editAssessFlag = editAssessFlag;
    }

    public List<ExpertAssessRecordVO> getExpertAssessRecords() {
        return expertAssessRecords;
    }

    public void setExpertAssessRecords(List<ExpertAssessRecordVO> expertAssessRecords) {
        this.expertAssessRecords = expertAssessRecords;
    }

    public int getRankCount() {
        return rankCount;
    }

    public void setRankCount(int rankCount) {
        this.rankCount = rankCount;
    }

    public String getFromCollect() {
        return fromCollect;
    }

    public void setFromCollect(String fromCollect) {
        this.fromCollect = fromCollect;
    }
}
