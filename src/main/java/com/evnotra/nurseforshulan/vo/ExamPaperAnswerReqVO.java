/*
 * Collects what is posted when an exam is handed in: the ids of the released paper and the
 * student's entry, the account, the time used, a token and every question with all its choices. It
 * also works out which questions have no selected choice. The JSONField annotation keeps that
 * computed list out of the serialized output.
 */
package com.evnotra.nurseforshulan.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers of an exam as posted when handing in.
 */
public class ExamPaperAnswerReqVO implements Serializable {

    private long releasePaperId;

    private long paperId;

    private long releaseStudentId;

    /**
     * A boxed Long, unlike the other ids, so it can stay null when not set instead of reading as
     * 0.
     */
    private Long accountId;

    private String accountName;

    private String examName;

    /**
     * Stored as given. Nothing here derives it from start or end times.
     */
    private int useTime;

    private String token;

    /**
     * Starts empty. getNotAnsweredNumber walks this list, so setting it to null makes that method
     * throw NullPointerException.
     */
    private List<ExamQuestionAnswerReqVO> examQuestion = new ArrayList<ExamQuestionAnswerReqVO>();

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public long getReleaseStudentId() {
        return releaseStudentId;
    }

    public void setReleaseStudentId(long releaseStudentId) {
        this.releaseStudentId = releaseStudentId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ExamQuestionAnswerReqVO> getExamQuestion() {
        return examQuestion;
    }

    public void setExamQuestion(List<ExamQuestionAnswerReqVO> examQuestion) {
        this.examQuestion = examQuestion;
    }

    /**
     * The numbers of the questions with no choice selected, in question order; empty when all are
     * answered. Computed from examQuestion, so it is not posted.
     */
    @JSONField(serialize = false)
    public List<Integer> getNotAnsweredNumber() {
        List<Integer> notAnswered = new ArrayList<Integer>();
        // Each question is checked on its own, and its no value is added unchanged. Duplicate
        // numbers therefore appear twice in the result.
        for (ExamQuestionAnswerReqVO question : examQuestion) {
            boolean answered = false;
            // A question counts as answered as soon as any one choice is selected. A question with
            // an empty choice list counts as unanswered.
            for (ExamQuestionItemAnswerReqVO item : question.getExamQuestionItem()) {
                if (item.isSelected()) {
                    answered = true;
                    break;
                }
            }
            if (!answered) {
                // For example, with questions numbered 1, 2 and 3 where only question 2 has a
                // selected choice, the result is [1, 3].
                notAnswered.add(question.getNo());
            }
        }
        return notAnswered;
    }
}
