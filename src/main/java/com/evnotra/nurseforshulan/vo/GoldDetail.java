package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One gold-coin transaction of the monthly ledger. The screen also uses it as a day header row:
 * layoutType 0 is a header showing dayTime, 1 a transaction row.
 * transactionType: 1 充值, 2 提现, 3 购买课程, 4 佣金, 5 卖出课程.
 */
public class GoldDetail implements Serializable {

    private int layoutType;

    private String dayTime;

    private int transactionType;

    /**
     * 交易金额
     */
    private BigDecimal transactionAmount;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(BigDecimal transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
}
