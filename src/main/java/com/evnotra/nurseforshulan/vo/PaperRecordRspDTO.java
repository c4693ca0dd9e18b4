/*
 * Records one quiz attempt: its id, whether it passed, the counts of right and wrong answers, and
 * the answer time as a string.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One attempt of a course quiz.
 */
public class PaperRecordRspDTO implements Serializable {

    private long id;
    /**
     * pass is stored on its own and is not computed from rightNum or wrongNum, so it can disagree
     * with them if they are set independently.
     */
    private boolean pass;
    private int rightNum;
    private int wrongNum;
    private String answerTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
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

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }
}
