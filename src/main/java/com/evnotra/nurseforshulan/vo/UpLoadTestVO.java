/*
 * Carries one nurse's answers to a course test paper, together with the ids that place them
 * (paper, release, content, course), the answering account and its token. Fastjson reads and
 * writes it through the getter and setter pairs. getNotAnsweredNumber is computed from
 * exerciseSort on each call rather than stored, so it always reflects the list that was set last.
 */
package com.evnotra.nurseforshulan.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a course test paper, sent as JSON.
 */
public class UpLoadTestVO implements Serializable {

    private long paperId;
    private long releaseId;
    private long contentId;
    private long courseId;
    private String courseName;
    private String accountId;
    private String accountName;
    private String token;
    private List<ExerciseAnswerPostVO> exerciseSort; // 答案，每题带上全部选项及是否选中

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(long releaseId) {
        this.releaseId = releaseId;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ExerciseAnswerPostVO> getExerciseSort() {
        return exerciseSort;
    }

    public void setExerciseSort(List<ExerciseAnswerPostVO> exerciseSort) {
        this.exerciseSort = exerciseSort;
    }

    /**
     * The numbers of the questions with no option selected, in paper order. Derived from
     * exerciseSort, so it is left out of the JSON sent to the server.
     */
    @JSONField(serialize = false)
    public List<Integer> getNotAnsweredNumber() {
        // A new list is built on every call, so changing it leaves exerciseSort alone, and each
        // call scans the answers again.
        List<Integer> notAnswered = new ArrayList<Integer>();
        // A null answer list gives an empty result instead of a NullPointerException; an empty
        // list gives the same through the loop.
        if (exerciseSort == null) {
            return notAnswered;
        }
        for (ExerciseAnswerPostVO answer : exerciseSort) {
            boolean answered = false;
            // A question whose option list is null counts as not answered.
            if (answer.getExerciseItemAnswerList() != null) {
                for (ExerciseItemPostVO item : answer.getExerciseItemAnswerList()) {
                    // One selected option is enough, so the scan stops at the first one found.
                    if (item.isSelected()) {
                        answered = true;
                        break;
                    }
                }
            }
            // Example: for questions 1, 2 and 3, where 1 has a selected option, 2 has none and 3
            // has a null option list, the result is [2, 3].
            if (!answered) {
                notAnswered.add(answer.getNo());
            }
        }
        return notAnswered;
    }
}
