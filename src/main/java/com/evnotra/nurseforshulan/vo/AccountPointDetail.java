package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One points change of the monthly ledger, or a day header row (layoutType 0 shows dayTime,
 * 1 is a change). pointType 1 is income, anything else spending; pointSort names the reason,
 * e.g. ACCOUNT_LOGIN_TYPE.
 */
public class AccountPointDetail implements Serializable {

    private int layoutType;

    private String dayTime;

    private String pointSort;

    private int pointType;

    private int point;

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

    public String getPointSort() {
        return pointSort;
    }

    public void setPointSort(String pointSort) {
        this.pointSort = pointSort;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
