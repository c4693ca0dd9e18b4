/*
 * Keeps one count per exam and account: the exam id, the account id as text and how many times the
 * page was left.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * How often a user left one exam's page.
 */
public class ExamNumberOfTimes implements Serializable {

    private long examId;

    private String accountId;

    /**
     * A primitive int starting at 0. The bean neither increments nor caps it, so the counting code
     * must update it.
     */
    private int examTimes;

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getExamTimes() {
        return examTimes;
    }

    public void setExamTimes(int examTimes) {
        this.examTimes = examTimes;
    }
}
