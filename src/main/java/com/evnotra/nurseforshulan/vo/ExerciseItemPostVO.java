/*
 * Holds one choice of a quiz question as posted: its id, shown label, an int hiddenNo and whether
 * it was picked.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One choice of a quiz question as posted with the answers.
 */
public class ExerciseItemPostVO implements Serializable {

    /**
     * A String here, while ExamQuestionItemAnswerReqVO holds its id as a long.
     */
    private String id;

    private String no;

    private int hiddenNo;

    /**
     * Defaults to false, so a choice the user never touched is posted as not selected.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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
