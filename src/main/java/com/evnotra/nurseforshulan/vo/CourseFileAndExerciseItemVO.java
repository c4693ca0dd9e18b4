/*
 * Holds one row of a mixed course list, with file fields, download state, quiz result fields and
 * an introduction text side by side in one flat class, and layoutType choosing which group a row
 * actually uses. Fields of the unused groups keep their defaults of 0, false or null. The download
 * handle is transient, so a serialized and restored row comes back with a null handle even if its
 * downloadStatus still says a download is running.
 */
package com.evnotra.nurseforshulan.vo;

import org.xutils.common.Callback;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the course detail list. layoutType 0 is a course file, 1 a quiz record, 2 a blank
 * filler row, 3 the course introduction. downloadStatus: 0 not downloaded, 1 downloading, 2 done;
 * downloadProgress is the downloaded fraction. cancelable stops a running download and is not
 * serialized.
 */
public class CourseFileAndExerciseItemVO implements Serializable {

    private int layoutType;

    /**
     * An int separate from layoutType; this class does not relate the two.
     */
    private int type;

    private String fileName;

    private String fileType;

    private String url;

    private String returnUrl;

    private String videoTime;

    private long resourceId;

    private int status;

    private Date lastLearnTime;

    private int downloadStatus;

    /**
     * A float fraction, so 0.25 means a quarter done; nothing clamps it, so values outside 0 to 1
     * are kept as given.
     */
    private float downloadProgress;

    /**
     * transient excludes this from Java serialization, so it is null after deserialization; check
     * for null before calling cancel on it.
     */
    private transient Callback.Cancelable cancelable;

    /**
     * 是否是第一个测验条目
     */
    private boolean firstInExercise;

    /**
     * 没有测验记录时用于开始测验的条目
     */
    private boolean fakeTest;

    private long answerId;

    private Date answerTime;

    /**
     * rightNum and wrongNum are independent counters and their sum is not stored, so a total, such
     * as 7 right and 3 wrong making 10, has to be added up by the reader.
     */
    private int rightNum;

    private int wrongNum;

    private String courseIntroduction;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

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

    /**
     * Stores the caller's Date object itself, not a copy, so changing that Date later also changes
     * this row.
     */
    public void setLastLearnTime(Date lastLearnTime) {
        this.lastLearnTime = lastLearnTime;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public Callback.Cancelable getCancelable() {
        return cancelable;
    }

    /**
     * Replacing the handle drops the old reference without cancelling it, so an earlier download
     * keeps running unless it is cancelled first.
     */
    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isFirstInExercise() {
        return firstInExercise;
    }

    public void setFirstInExercise(boolean firstInExercise) {
        this.firstInExercise = firstInExercise;
    }

    public boolean isFakeTest() {
        return fakeTest;
    }

    public void setFakeTest(boolean fakeTest) {
        this.fakeTest = fakeTest;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public Date getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(Date answerTime) {
        this.answerTime = answerTime;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public String getCourseIntroduction() {
        return courseIntroduction;
    }

    /**
     * Stored as given; rows of other layout types leave it null.
     */
    public void setCourseIntroduction(String courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }
}
