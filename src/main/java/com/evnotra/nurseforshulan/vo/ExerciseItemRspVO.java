/*
 * Serializable bean for one answer choice of a quiz question, with private fields reached only
 * through plain getters and setters. It has no logic and no shared state.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One choice of a quiz question; selected is the user's pick.
 */
public class ExerciseItemRspVO implements Serializable {

    /**
     * Primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long id;

    /**
     * 选项序号 A B C D
     */
    private String no;

    /**
     * An int kept beside the lettered no; the two are set separately and nothing here keeps them
     * in step.
     */
    private int hiddenNo;

    private String name;

    /**
     * Starts as false, so a fresh choice counts as unpicked until a setter marks it.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
