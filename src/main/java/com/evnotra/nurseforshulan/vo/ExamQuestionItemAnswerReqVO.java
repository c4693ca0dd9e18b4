/*
 * Holds one choice of a question in the handed-in answers: its id, its shown label, an int
 * hiddenNo and whether the user picked it.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One choice of an exam question as posted with the answers.
 */
public class ExamQuestionItemAnswerReqVO implements Serializable {

    private long id;

    private String no;

    /**
     * An int, while no is a String. Both are stored as given.
     */
    private int hiddenNo;

    /**
     * Defaults to false. getNotAnsweredNumber reports a question only when this is false for every
     * one of its choices.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getHiddenNo() {
        return hiddenNo;
    }

    public void setHiddenNo(int hiddenNo) {
        this.hiddenNo = hiddenNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
