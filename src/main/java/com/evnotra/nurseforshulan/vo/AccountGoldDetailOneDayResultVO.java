/*
 * Holds one day's label and that day's transaction list as plain serializable data.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The gold-coin transactions of one day.
 */
public class AccountGoldDetailOneDayResultVO implements Serializable {

    private String dayTime;

    /**
     * Starts empty, so the getter returns a list rather than null until a setter passes null. The
     * setter keeps the given list itself, not a copy. Java serialization works only if the
     * elements are serializable.
     */
    private List<GoldDetail> accountGoldDetailList = new ArrayList<GoldDetail>();

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public List<GoldDetail> getAccountGoldDetailList() {
        return accountGoldDetailList;
    }

    public void setAccountGoldDetailList(List<GoldDetail> accountGoldDetailList) {
        this.accountGoldDetailList = accountGoldDetailList;
    }
}
