/*
 * One released formal exam: the record and paper ids, the paper name, the level, the planned start
 * and end in milliseconds, pass and retake flags as ints, the score, and whether an unfinished
 * attempt can be continued. Each getter and setter only reads or writes its field, so no rule here
 * ties score to isPass or the planned times to canTest.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A formal exam released to me.
 */
public class ReleaseStudentRespVO implements Serializable {

    private long id; // 考试发布给学员的记录 id (releaseStudentId)
    private long releasePaperId;
    private String releasePaperName;
    private int level; // 1 科室考试
    /**
     * Both times are plain longs, and nothing here checks that planStartTime is not after
     * planEndTime.
     */
    private long planStartTime; // 毫秒
    private long planEndTime; // 毫秒
    /**
     * isPass and canTest are ints, not booleans, so any value other than the commented ones is
     * kept as given.
     */
    private int isPass; // 1 通过
    private int score;
    private int canTest; // 0 不能再考
    private boolean goOn; // 有未交卷的考试可继续

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

    public String getReleasePaperName() {
        return releasePaperName;
    }

    public void setReleasePaperName(String releasePaperName) {
        this.releasePaperName = releasePaperName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(long planStartTime) {
        this.planStartTime = planStartTime;
    }

    public long getPlanEndTime() {
        return planEndTime;
    }

    public void setPlanEndTime(long planEndTime) {
        this.planEndTime = planEndTime;
    }

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCanTest() {
        return canTest;
    }

    public void setCanTest(int canTest) {
        this.canTest = canTest;
    }

    public boolean isGoOn() {
        return goOn;
    }

    public void setGoOn(boolean goOn) {
        this.goOn = goOn;
    }
}
