/*
 * Holds spent, earned and remaining points as three strings, so the class does no arithmetic and
 * nothing keeps the remaining value equal to earned minus spent.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A month's points totals, shown as the server formats them.
 */
public class CoinDetailTransaction implements Serializable {

    /**
     * 支出
     */
    private String costPoint;

    /**
     * 收入
     */
    private String incomePoint;

    /**
     * 剩余
     */
    private String totalPoint;

    /**
     * Values are text, so summing them requires parsing first, and Integer.parseInt fails on an
     * unset null value.
     */
    public String getCostPoint() {
        return costPoint;
    }

    public void setCostPoint(String costPoint) {
        this.costPoint = costPoint;
    }

    public String getIncomePoint() {
        return incomePoint;
    }

    public void setIncomePoint(String incomePoint) {
        this.incomePoint = incomePoint;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }
}
