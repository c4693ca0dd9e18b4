/*
 * Carries one elective course entry for display: release, course and lecturer ids, descriptive
 * text and cover, learning progress, planned start and end dates, learner count, classification
 * code/value pairs, layout type, level and several flags. Every field is reached only through a
 * plain getter and setter pair that stores or returns the value unchanged, with no validation or
 * derived values. Unset fields keep Java defaults: 0 for ids, counts and int flags, 0.0 for
 * progress, null for strings and dates, and false for the check flag.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.Date;

public class ElectiveCouserRespVO {
    /**
     * Id of the release this entry belongs to, kept separate from courseId; stays 0 until
     * setReleaseId is called.
     */
    private long releaseId;

    /**
     * 课程名称
     */
    private String courseName;

    /**
     * 课程简介
     */
    private String introduction;
    /**
     * 是否已读
     */
    private int readFlag;
    /**
     * 封面
     */
    private String cover;
    /**
     * 进度
     */
    private double progress;
    /**
     * 计划开始时间
     */
    private Date planStartTime;

    /**
     * 计划结束时间
     */
    private Date planEndTime;
    /**
     * 学习人数
     */
    private int learnNum;

    /**
     * 老师id
     */
    private long lecturerId;

    /**
     * 老师名称
     */
    private String lecturerName;
    /**
     * 培训分类代码
     */
    private String trainClassifyCode;
    /**
     * 培训分类值
     */
    private String trainClassifyValue;
    /**
     * 课程id
     */
    private long courseId;
    /**
     * 课程分类代码
     */
    private String courseClassifyCode;
    /**
     * 课程分类值
     */
    private String courseClassifyValue;

    /**
     * 布局类型
     */
    private int layoutType;
    /**
     * 难易程度
     */
    private int level;

    /**
     * 加入学习标识
     */
    private int joinLearnFlag;

    /**
     * 是否选中
     */
    private boolean isCheck = false;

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

    /**
     * The read flag is a plain int; this class gives its values no meaning and accepts any number.
     */
    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Progress is returned exactly as stored; no range such as 0 to 1 or 0 to 100 is enforced
     * here.
     */
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates it also changes this
     * entry's plan start time; getPlanEndTime works the same way.
     */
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

    public int getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    public long getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(long lecturerId) {
        this.lecturerId = lecturerId;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    /**
     * The classification code and its value are set independently, and nothing here keeps a code
     * matched to its value; the course classification pair behaves the same.
     */
    public String getTrainClassifyCode() {
        return trainClassifyCode;
    }

    public void setTrainClassifyCode(String trainClassifyCode) {
        this.trainClassifyCode = trainClassifyCode;
    }

    public String getTrainClassifyValue() {
        return trainClassifyValue;
    }

    public void setTrainClassifyValue(String trainClassifyValue) {
        this.trainClassifyValue = trainClassifyValue;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseClassifyCode() {
        return courseClassifyCode;
    }

    public void setCourseClassifyCode(String courseClassifyCode) {
        this.courseClassifyCode = courseClassifyCode;
    }

    public String getCourseClassifyValue() {
        return courseClassifyValue;
    }

    public void setCourseClassifyValue(String courseClassifyValue) {
        this.courseClassifyValue = courseClassifyValue;
    }

    /**
     * Layout type is stored as given rather than derived from other fields.
     */
    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The join flag, like the read flag, is an int whose values this class does not interpret.
     */
    public int getJoinLearnFlag() {
        return joinLearnFlag;
    }

    public void setJoinLearnFlag(int joinLearnFlag) {
        this.joinLearnFlag = joinLearnFlag;
    }

    /**
     * The boolean getter isCheck and the setter setCheck together expose a bean property called
     * check, which starts false.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
