/*
 * Serializable bean grouping one month's learned courses under that month label.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The learned courses of one month.
 */
public class LearnCouserRespForAppVO implements Serializable {

    private String month;
    /**
     * Stored separately from the list, so it need not equal the list's size.
     */
    private int courseNum;
    /**
     * Has no initial value, so the list stays null until set.
     */
    private List<LearnCouserRespVO> learnCouserRespDTOList;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public List<LearnCouserRespVO> getLearnCouserRespDTOList() {
        return learnCouserRespDTOList;
    }

    public void setLearnCouserRespDTOList(List<LearnCouserRespVO> learnCouserRespDTOList) {
        this.learnCouserRespDTOList = learnCouserRespDTOList;
    }
}
