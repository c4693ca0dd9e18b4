package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * An entry of the bed navigation on the right of the patient grid.
 */
public class RightNavVO implements Serializable {

    private String bedNo;
    private boolean select;

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
