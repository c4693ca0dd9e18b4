/*
 * Holds the detail of one course: its content, author name, creation date and record number as
 * strings, four long counters, and three boolean flags for the current user. Each getter and
 * setter only reads or writes its field. The counters and flags are independent, so setting
 * praiseFlag does not change praiseNum.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A public course with its counts and my praise, collect and purchase flags.
 */
public class PublicGuidanceClassDetailInfoVO implements Serializable {

    /**
     * classContent is a plain string, and nothing here parses or escapes it.
     */
    private String classContent;
    private String createName;
    /**
     * createDate is a string, not a Date, so its format is whatever the setter was given.
     */
    private String createDate;
    private String recordNo; // 版权存证编号
    /**
     * The counters are longs and default to 0.
     */
    private long readNum;
    private long praiseNum;
    private long collectNum;
    private long tradeNum;
    /**
     * The boolean getters use the get prefix, as getPraiseFlag, rather than is, while the setters
     * keep the usual setPraiseFlag form.
     */
    private boolean praiseFlag;
    private boolean collectFlag;
    private boolean tradeFlag; // 已购买

    public String getClassContent() {
        return classContent;
    }

    public void setClassContent(String classContent) {
        this.classContent = classContent;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public long getReadNum() {
        return readNum;
    }

    public void setReadNum(long readNum) {
        this.readNum = readNum;
    }

    public long getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(long collectNum) {
        this.collectNum = collectNum;
    }

    public long getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(long tradeNum) {
        this.tradeNum = tradeNum;
    }

    public boolean getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(boolean praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public boolean getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }

    public boolean getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(boolean tradeFlag) {
        this.tradeFlag = tradeFlag;
    }
}
