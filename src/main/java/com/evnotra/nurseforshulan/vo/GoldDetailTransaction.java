/*
 * Serializable bean for a month's gold totals, kept as three strings and reached only through
 * plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A month's gold-coin totals, shown as the server formats them.
 */
public class GoldDetailTransaction implements Serializable {

    /**
     * 支出
     */
    private String costGold;

    /**
     * 收入
     */
    private String incomeGold;

    /**
     * 余额
     */
    private String totalGold;

    /**
     * Returns the text as stored, so it cannot be summed or compared as a number without parsing
     * it first.
     */
    public String getCostGold() {
        return costGold;
    }

    public void setCostGold(String costGold) {
        this.costGold = costGold;
    }

    /**
     * Income is kept apart from cost, and nothing here checks either one against the balance.
     */
    public String getIncomeGold() {
        return incomeGold;
    }

    public void setIncomeGold(String incomeGold) {
        this.incomeGold = incomeGold;
    }

    /**
     * The balance is stored, not computed from income and cost.
     */
    public String getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(String totalGold) {
        this.totalGold = totalGold;
    }
}
