/*
 * Serializable bean for the result of one quiz attempt, filled and read through plain getters and
 * setters with no logic.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One quiz attempt of a course.
 */
public class ExerciseRecordRespVO implements Serializable {

    private long id;

    /**
     * The getter and setter pass the same Date reference, so changing that Date elsewhere also
     * changes this record.
     */
    private Date answerTime;

    /**
     * rightNum, wrongNum and pass are stored apart, and nothing here derives pass from the counts,
     * so a caller must set all three.
     */
    private int rightNum;

    private int wrongNum;

    private boolean pass;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(Date answerTime) {
        this.answerTime = answerTime;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }
}
