/*
 * Holds one day's label together with that day's ledger entries, both read and written through
 * plain accessors that do no checks.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The points changes of one day.
 */
public class AccountPointDetailOneDayResultVO implements Serializable {

    private String dayTime;

    /**
     * Starts as an empty ArrayList, so the getter returns a list rather than null until a setter
     * replaces it.
     */
    private List<AccountPointDetail> accountPointDetailList = new ArrayList<AccountPointDetail>();

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public List<AccountPointDetail> getAccountPointDetailList() {
        return accountPointDetailList;
    }

    /**
     * Keeps the given list reference itself, and a null argument removes the empty default.
     */
    public void setAccountPointDetailList(List<AccountPointDetail> accountPointDetailList) {
        this.accountPointDetailList = accountPointDetailList;
    }
}
