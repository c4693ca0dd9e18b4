/*
 * Plain serializable holder of one quiz result. It has only fields and accessors, and no checks
 * tie the counts together.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a submitted quiz, or a past attempt: counts, pass flag, a status text and the
 * answered questions.
 */
public class AccountPaperAnswerRespVO implements Serializable {

    private long paperRecordId;

    /**
     * Stored as given, with no range check, so any value set here is returned unchanged.
     */
    private int remainExamCount;

    private int total;

    /**
     * Nothing here makes successCount plus failCount equal total, so a caller that needs that must
     * check it.
     */
    private int successCount;

    private int failCount;

    private boolean pass;

    private String status;

    /**
     * Starts as an empty list, so the getter never returns null unless null is passed to the
     * setter. The getter returns this list itself, so callers that change it change this object.
     */
    private List<ExerciseAnswerRespVO> exerciseAnswerRespDTOList = new ArrayList<ExerciseAnswerRespVO>();

    public long getPaperRecordId() {
        return paperRecordId;
    }

    public void setPaperRecordId(long paperRecordId) {
        this.paperRecordId = paperRecordId;
    }

    public int getRemainExamCount() {
        return remainExamCount;
    }

    public void setRemainExamCount(int remainExamCount) {
        this.remainExamCount = remainExamCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ExerciseAnswerRespVO> getExerciseAnswerRespDTOList() {
        return exerciseAnswerRespDTOList;
    }

    public void setExerciseAnswerRespDTOList(List<ExerciseAnswerRespVO> exerciseAnswerRespDTOList) {
        // Stores the given list by reference, without copying.
        this.exerciseAnswerRespDTOList = exerciseAnswerRespDTOList;
    }
}
