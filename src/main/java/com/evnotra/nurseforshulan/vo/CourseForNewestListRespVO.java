/*
 * Holds one row of the newest-course list as a plain mutable bean. Each private field has a
 * matching getter and setter, with no validation or derived values. The class is Serializable, so
 * whole objects can be passed between screens or stored as they are.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A course of the training home's newest list. compulsoryFlag 1 marks a required course and
 * overdueFlag 1 one past its plan end.
 */
public class CourseForNewestListRespVO implements Serializable {

    /**
     * A primitive long, so an id that was never set reads as 0 rather than null, and callers
     * cannot tell it apart from a real zero.
     */
    private long courseId;

    /**
     * Kept apart from courseId. Like it, an unset value defaults to 0.
     */
    private long releaseId;

    private String courseName;

    private String introduction;

    private int level;

    /**
     * The flag is kept as an int rather than a boolean, and the setter stores any value without
     * checking it against the 0/1 meaning.
     */
    private int compulsoryFlag;

    /**
     * Set as received. The bean does not compare planEndTime with the current time to work this
     * flag out.
     */
    private int overdueFlag;

    /**
     * planStartTime and planEndTime are mutable Date objects stored and returned by reference.
     * Changing a Date returned by a getter changes this bean too. Either may be null when not set.
     */
    private Date planStartTime;

    private Date planEndTime;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCompulsoryFlag() {
        return compulsoryFlag;
    }

    public void setCompulsoryFlag(int compulsoryFlag) {
        this.compulsoryFlag = compulsoryFlag;
    }

    public int getOverdueFlag() {
        return overdueFlag;
    }

    public void setOverdueFlag(int overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    public Date getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(Date planStartTime) {
        this.planStartTime = planStartTime;
    }

    public Date getPlanEndTime() {
        return planEndTime;
    }

    public void setPlanEndTime(Date planEndTime) {
        this.planEndTime = planEndTime;
    }
}
