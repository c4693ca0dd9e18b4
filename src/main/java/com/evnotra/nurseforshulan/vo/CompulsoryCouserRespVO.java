/*
 * Describes one required course for a list: course and release ids, name, introduction, cover, a
 * level number and a progress number, all set field by field with no validation.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One required course of the nurse's training plan. level 1 and 2 mark its level;
 * learnProgress is the learned percentage.
 */
public class CompulsoryCouserRespVO implements Serializable {

    private long courseId;

    /**
     * Kept separate from courseId; both default to 0, so 0 cannot tell an unset id from a real
     * one.
     */
    private long releaseId;

    private String courseName;

    private String introduction;

    /**
     * 封面地址
     */
    private String cover;

    private int level;

    /**
     * An int with no range check, so values below 0 or above 100 are stored unchanged; a course
     * learned halfway would hold 50.
     */
    private int learnProgress;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(long releaseId) {
        this.releaseId = releaseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLearnProgress() {
        return learnProgress;
    }

    public void setLearnProgress(int learnProgress) {
        this.learnProgress = learnProgress;
    }
}
