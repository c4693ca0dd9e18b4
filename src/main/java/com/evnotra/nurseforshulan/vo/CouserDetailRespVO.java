/*
 * Describes one class-hour file of a course as a plain serializable bean: where it can be fetched
 * or played, how long it runs and how far the user has got with it. Values move only through
 * getters and setters, and nothing is derived or checked.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One file (class hour) of a course. status: 0 未学, 1 在学, 2 已学. videoTime is the video
 * length in ms as text; newestLearn marks the file studied last and is set by the screen.
 */
public class CouserDetailRespVO implements Serializable {

    private int type;

    private String fileName;

    /**
     * mp4, pdf, doc...
     */
    private String fileType;

    /**
     * url and returnUrl are separate fields, and neither is filled in from the other. A reader
     * must choose one and handle the other being null.
     */
    private String url;

    /**
     * 转码后的播放地址
     */
    private String returnUrl;

    /**
     * Stored as text rather than a number, so code that needs a duration must parse it first and
     * handle a null or non-numeric value there.
     */
    private String videoTime;

    private long resourceId;

    /**
     * A primitive int defaulting to 0, so a record whose status was never set reads the same as
     * the not-yet-studied state. Other values are stored unchecked.
     */
    private int status;

    /**
     * Null until a time is set. It is held by reference, like every Date in this package.
     */
    private Date lastLearnTime;

    /**
     * Defaults to false. Nothing here keeps it unique, so several files in one list can carry true
     * unless the screen clears the others.
     */
    private boolean newestLearn;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getLastLearnTime() {
        return lastLearnTime;
    }

    public void setLastLearnTime(Date lastLearnTime) {
        this.lastLearnTime = lastLearnTime;
    }

    public boolean isNewestLearn() {
        return newestLearn;
    }

    public void setNewestLearn(boolean newestLearn) {
        this.newestLearn = newestLearn;
    }
}
