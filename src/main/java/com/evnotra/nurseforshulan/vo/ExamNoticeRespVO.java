/*
 * Carries the figures the notice screen shows before an exam starts: scoring, time allowed,
 * retakes, credit and how often the page may be left. Values are stored as given, with no check
 * that they agree with one another.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The rules of an exam shown before it starts.
 */
public class ExamNoticeRespVO implements Serializable {

    private int totalScore;

    /**
     * Both scores are ints with no check between them. A passScore above totalScore is stored
     * unchanged.
     */
    private int passScore;

    /**
     * 考试时长（分钟）
     */
    private int duration;

    /**
     * 补考次数
     */
    private int retakeTime;

    /**
     * 可获学分
     */
    private double gainCredit;

    /**
     * 允许离开页面次数
     */
    private int leaveTime;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getPassScore() {
        return passScore;
    }

    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRetakeTime() {
        return retakeTime;
    }

    public void setRetakeTime(int retakeTime) {
        this.retakeTime = retakeTime;
    }

    /**
     * A double, so a fractional credit such as 0.5 comes through, unlike the integer score and
     * count fields.
     */
    public double getGainCredit() {
        return gainCredit;
    }

    public void setGainCredit(double gainCredit) {
        this.gainCredit = gainCredit;
    }

    public int getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(int leaveTime) {
        this.leaveTime = leaveTime;
    }
}
