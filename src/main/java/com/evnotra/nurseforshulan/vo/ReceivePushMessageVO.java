/*
 * One message-centre row: a flag for the kind of message, a message type, a big title and a title,
 * the time of the latest message, a date parameter and an unread count. All fields are plain and
 * are read and written only by their getters and setters. Nothing here maps systemMsgFlag to a
 * kind or checks its value.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the message centre: a message type with its latest message and unread count.
 */
public class ReceivePushMessageVO implements Serializable {

    private int systemMsgFlag; // 0 住院，1 系统，2 鲜花，3 评论，5 培训，6 考试，101 新内容发布
    /**
     * msgType is a separate field from systemMsgFlag, and this class defines no values for it.
     */
    private int msgType;
    private String bigtitle;
    private String title;
    private Date date; // 最新一条消息的时间
    private String dt; // 新内容发布消息的日期参数
    private long noReadNum; // 未读数

    public int getSystemMsgFlag() {
        return systemMsgFlag;
    }

    public void setSystemMsgFlag(int systemMsgFlag) {
        this.systemMsgFlag = systemMsgFlag;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getBigtitle() {
        return bigtitle;
    }

    public void setBigtitle(String bigtitle) {
        this.bigtitle = bigtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public long getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(long noReadNum) {
        this.noReadNum = noReadNum;
    }
}
