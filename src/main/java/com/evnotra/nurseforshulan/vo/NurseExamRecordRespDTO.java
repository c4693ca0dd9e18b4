/*
 * Serializable summary of a nurse's exam attempts on one released paper: whether the last attempt
 * passed and its score, the release paper and student ids, the remaining attempt count, a
 * showExamButton value and the list of ExamRecordRespDTO records. All members are plain stored
 * values with no logic.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

public class NurseExamRecordRespDTO implements Serializable {

    private boolean lastPass;

    private int lastScore;

    private long releasePaperId;

    private long releaseStudentId;

    /**
     * Stored as given; this class never decrements or checks the remaining count.
     */
    private int remainExamCount;

    private int showExamButton;

    /**
     * The record list starts null, not empty, so callers must check it before iterating.
     */
    private List<ExamRecordRespDTO> recordList;

    public boolean isLastPass() {
        return lastPass;
    }

    public void setLastPass(boolean lastPass) {
        this.lastPass = lastPass;
    }

    public int getLastScore() {
        return lastScore;
    }

    public void setLastScore(int lastScore) {
        this.lastScore = lastScore;
    }

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

    public long getReleaseStudentId() {
        return releaseStudentId;
    }

    public void setReleaseStudentId(long releaseStudentId) {
        this.releaseStudentId = releaseStudentId;
    }

    public int getRemainExamCount() {
        return remainExamCount;
    }

    public void setRemainExamCount(int remainExamCount) {
        this.remainExamCount = remainExamCount;
    }

    public List<ExamRecordRespDTO> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ExamRecordRespDTO> recordList) {
        this.recordList = recordList;
    }

    public int getShowExamButton() {
        return showExamButton;
    }

    public void setShowExamButton(int showExamButton) {
        this.showExamButton = showExamButton;
    }


}
