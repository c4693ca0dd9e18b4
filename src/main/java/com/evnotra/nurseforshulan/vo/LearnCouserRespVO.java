/*
 * Serializable bean for one row of the learned-course list, serving either as a course row or as a
 * month header, chosen by layoutType. It has no logic; the row kind decides which fields matter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A learned course row, or (layoutType 0) the header row of a month.
 */
public class LearnCouserRespVO implements Serializable {

    /**
     * Primitive long that reads as 0 on a month header row, where no course is set.
     */
    private long releaseId;
    private String courseName;
    private String introduction;
    private String cover;
    private int level; // 1 科室课程，2 医院课程
    /**
     * The getter and setter share the same Date reference, so outside changes to that Date show up
     * here.
     */
    private Date lastLearnTime;
    /**
     * Primitive int, so an unset flag reads as 0, meaning not expired.
     */
    private int overdueFlag; // 0 未过期，1 已过期
    /**
     * month and courseNum are filled for the header layout; a course row may leave them unset.
     */
    private String month;
    private int courseNum;
    /**
     * Starts at 0, so a row whose type is never set renders as a month header.
     */
    private int layoutType; // 0 月份标题行，1 课程行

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

    public Date getLastLearnTime() {
        return lastLearnTime;
    }

    public void setLastLearnTime(Date lastLearnTime) {
        this.lastLearnTime = lastLearnTime;
    }

    public int getOverdueFlag() {
        return overdueFlag;
    }

    public void setOverdueFlag(int overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
