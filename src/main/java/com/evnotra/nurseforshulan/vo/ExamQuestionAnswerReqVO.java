/*
 * Pairs one question's id and number with the full list of its choices, each carrying its own
 * selected flag.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One exam question as posted: the question and all its choices.
 */
public class ExamQuestionAnswerReqVO implements Serializable {

    private long id;

    /**
     * This number is what ExamPaperAnswerReqVO.getNotAnsweredNumber reports when none of the
     * question's choices is selected.
     */
    private int no;

    /**
     * Starts empty. A question left with no choices counts as unanswered in that check.
     */
    private List<ExamQuestionItemAnswerReqVO> examQuestionItem = new ArrayList<ExamQuestionItemAnswerReqVO>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public List<ExamQuestionItemAnswerReqVO> getExamQuestionItem() {
        return examQuestionItem;
    }

    public void setExamQuestionItem(List<ExamQuestionItemAnswerReqVO> examQuestionItem) {
        this.examQuestionItem = examQuestionItem;
    }
}
