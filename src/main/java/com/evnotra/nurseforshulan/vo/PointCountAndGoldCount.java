/*
 * Holds only a gold count, kept as a string rather than a number, so it must be parsed before any
 * arithmetic.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class PointCountAndGoldCount implements Serializable {

    private String goldCount;

    public String getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(String goldCount) {
        this.goldCount = goldCount;
    }
}
