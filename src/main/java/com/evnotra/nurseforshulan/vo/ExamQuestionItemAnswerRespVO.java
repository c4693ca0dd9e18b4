package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One choice of an answered exam question: result marks a right choice, selected the user's.
 */
public class ExamQuestionItemAnswerRespVO implements Serializable {

    /**
     * 选项序号 A B C D
     */
    private String no;

    private String name;

    private boolean result;

    private boolean selected;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
