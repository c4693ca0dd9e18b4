/*
 * Holds what comes back after an exam is submitted: the release and student entry it belongs to,
 * the score, whether it passed, the attempts left, and each question with its choices marked.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a submitted exam: score, pass flag and the answered questions.
 */
public class ExamPaperAnswerRespVO implements Serializable {

    private long releasePaperId;

    private long releaseStudentId;

    private int score;

    /**
     * Stored on its own rather than derived from score, so it reflects the value received, not a
     * comparison made here.
     */
    private boolean pass;

    /** Attempts left, sent with the result of a submit. */
    private int remainExamCount;

    /**
     * Starts empty and is returned by reference. A result without questions therefore yields an
     * empty list, not null, unless a setter replaces it with null.
     */
    private List<ExamQuestionAnswerRespVO> examQuestionAnswerRespList = new ArrayList<ExamQuestionAnswerRespVO>();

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

    public int getRemainExamCount() {
        return remainExamCount;
    }

    public void setRemainExamCount(int remainExamCount) {
        this.remainExamCount = remainExamCount;
    }

    public List<ExamQuestionAnswerRespVO> getExamQuestionAnswerRespList() {
        return examQuestionAnswerRespList;
    }

    public void setExamQuestionAnswerRespList(List<ExamQuestionAnswerRespVO> examQuestionAnswerRespList) {
        this.examQuestionAnswerRespList = examQuestionAnswerRespList;
    }
}
