package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The extra object of a server reply: points the action earned.
 */
public class BaseExternalObject implements Serializable {

    private int addPointNum;

    public int getAddPointNum() {
        return addPointNum;
    }

    public void setAddPointNum(int addPointNum) {
        this.addPointNum = addPointNum;
    }
}
