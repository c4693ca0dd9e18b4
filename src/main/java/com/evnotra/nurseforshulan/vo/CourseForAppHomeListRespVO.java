/*
 * Describes one course entry of a list by ids, name, lecturer name and two int codes, level and
 * openFlag, each exposed through a plain getter and setter pair.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A course of the elective list. level 1 and 2 mark its level; openFlag 0 means it can be
 * opened.
 */
public class CourseForAppHomeListRespVO implements Serializable {

    /**
     * courseId and releaseId are independent longs, both 0 until set.
     */
    private long courseId;

    private long releaseId;

    private String courseName;

    private String lecturerName;

    private int level;

    /**
     * Defaults to 0, so a row whose flag was never set reads the same as one explicitly marked
     * with 0.
     */
    private int openFlag;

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

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }
}
