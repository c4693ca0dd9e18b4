/*
 * Holds the summary of one exam attempt for the records list: score, pass flag, counts of right
 * and wrong answers, and the hand-in time.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One exam attempt of the records list.
 */
public class ExamRecordRespDTO implements Serializable {

    private long id;

    private int score;

    /**
     * Taken as given rather than worked out from score.
     */
    private boolean pass;

    /**
     * rightNum and wrongNum are stored as sent. Nothing here checks that they add up to a question
     * count or agree with score.
     */
    private int rightNum;

    private int wrongNum;

    /**
     * 交卷时间，服务器格式化好的文本
     */
    private String answerTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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
