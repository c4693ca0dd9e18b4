/*
 * Gathers, for one item in a patient's detail view, data on a pushed class, a follow-up visit and
 * a srvPaper result, each in its own group of fields. The type field selects the item's kind, and
 * getLayoutType turns type 1, 2 or 3 into layout index 0, 1 or 2. Times are kept both as a Date
 * and as separately set text (timeStr, monthDay, hourMinute), and statuses appear both as codes
 * and as text, with nothing here keeping each pair in step. Apart from getLayoutType, every method
 * stores or returns a field unchanged.
 */
package com.evnotra.nurseforshulan.vo;

import com.evnotra.nurseforshulan.vo.enums.PushClassReadStatus;

import java.io.Serializable;
import java.util.Date;

public class PatientDetialInfoVO implements Serializable {
    /**
     * Starts as an empty string, so getUrl returns non-null text even before setUrl is called.
     */
    private String url = "";
    private long classId;
    // 课程名称
    private String className;
    // 阅读状态
    private PushClassReadStatus readStatus;
    /**
     * Text form of the time, set separately from the Date field and never computed from it.
     */
    private String timeStr;
    // 时间
    private Date time;
    // 发送人名称
    private String nurseName;
    // 类型，决定布局类型
    private int type;
    private String followupName;
    private String followupExp;
    private String followupStatusStr;

    private String followupUrl;
    private String followupPhone;
    /**
     * The deadline marker is kept as a String, not a boolean; this class does not interpret its
     * value.
     */
    private String isDeadline;
    private String classImage;
    private String afterInHospital;
    /**
     * 查看出院教育  的结果
     * 分完成未完成
     */
    private String srvPaperStatusString;
    /**
     * Status code stored as text and set independently of srvPaperStatusString, which by its own
     * comment carries the completed or not-completed result.
     */
    private String srvPaperStatus;
    private String srvPaperName;
    private String srvPaperUrl;
    /**
     * 推送课程状态
     */
    private Integer pushStatus;
    /**
     * 推送课程id
     */
    private Long pushClassId;
    /**
     * 前几天文字
     */
    private String followupStatusStrNew;

    // 回访结果
    private String followupStatus = "0";

    private String monthDay;
    private String hourMinute;


    /**
     * Has no setter; only getLayoutType writes it, and it starts at 0.
     */
    private int layoutType;

    /**
     * The no-argument constructor leaves each field at its declared initial value: url is empty,
     * followupStatus is "0", and the rest keep Java defaults.
     */
    public PatientDetialInfoVO() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFollowupStatusStrNew() {
        return followupStatusStrNew;
    }

    public void setFollowupStatusStrNew(String followupStatusStrNew) {
        this.followupStatusStrNew = followupStatusStrNew;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public PushClassReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(PushClassReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getNurseName() {
        return nurseName;
    }

    public void setNurseName(String nurseName) {
        this.nurseName = nurseName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFollowupName() {
        return followupName;
    }

    public void setFollowupName(String followupName) {
        this.followupName = followupName;
    }

    public String getFollowupExp() {
        return followupExp;
    }

    public void setFollowupExp(String followupExp) {
        this.followupExp = followupExp;
    }

    public String getFollowupStatusStr() {
        return followupStatusStr;
    }

    public void setFollowupStatusStr(String followupStatusStr) {
        this.followupStatusStr = followupStatusStr;
    }

    /**
     * Returns "0" until setFollowupStatus stores another value.
     */
    public String getFollowupStatus() {
        return followupStatus;
    }

    public void setFollowupStatus(String followupStatus) {
        this.followupStatus = followupStatus;
    }

    public String getFollowupUrl() {
        return followupUrl;
    }

    public void setFollowupUrl(String followupUrl) {
        this.followupUrl = followupUrl;
    }

    public String getFollowupPhone() {
        return followupPhone;
    }

    public void setFollowupPhone(String followupPhone) {
        this.followupPhone = followupPhone;
    }

    public String getIsDeadline() {
        return isDeadline;
    }

    public void setIsDeadline(String isDeadline) {
        this.isDeadline = isDeadline;
    }

    public String getClassImage() {
        return classImage;
    }

    public void setClassImage(String classImage) {
        this.classImage = classImage;
    }

    public String getSrvPaperStatus() {
        return srvPaperStatus;
    }

    public void setSrvPaperStatus(String srvPaperStatus) {
        this.srvPaperStatus = srvPaperStatus;
    }

    public String getSrvPaperStatusString() {
        return srvPaperStatusString;
    }

    public void setSrvPaperStatusString(String srvPaperStatusString) {
        this.srvPaperStatusString = srvPaperStatusString;
    }

    public String getSrvPaperName() {
        return srvPaperName;
    }

    public void setSrvPaperName(String srvPaperName) {
        this.srvPaperName = srvPaperName;
    }

    public String getSrvPaperUrl() {
        return srvPaperUrl;
    }

    public void setSrvPaperUrl(String srvPaperUrl) {
        this.srvPaperUrl = srvPaperUrl;
    }

    /**
     * Boxed Integer that is null until set; unboxing a null result into an int throws
     * NullPointerException, and getPushClassId behaves the same.
     */
    public Integer getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(Integer pushStatus) {
        this.pushStatus = pushStatus;
    }

    public Long getPushClassId() {
        return pushClassId;
    }

    public void setPushClassId(Long pushClassId) {
        this.pushClassId = pushClassId;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getHourMinute() {
        return hourMinute;
    }

    public void setHourMinute(String hourMinute) {
        this.hourMinute = hourMinute;
    }

    public String getAfterInHospital() {
        return afterInHospital;
    }

    public void setAfterInHospital(String afterInHospital) {
        this.afterInHospital = afterInHospital;
    }

    /**
     * Maps type to a layout index: for type 2 it writes 1 into layoutType and returns 1. Any other
     * type, such as the default 0 or 4, leaves the field untouched and returns its last value. For
     * example, after a read with type 3 (giving 2) and then setType(5), the next read still
     * returns 2.
     */
    public int getLayoutType() {
        if (this.type == 1) {
            layoutType = 0;
        } else if (this.type == 2) {
            layoutType = 1;
        } else if (this.type == 3) {
            layoutType = 2;
        }
        return layoutType;
    }
}
