/*
 * Holds an exam paper while it is being taken: its ids and name, the limits on time and leaving,
 * the submit token, and its questions. It also carries screen progress next to the server's data.
 * Serializing the whole object therefore captures both the paper and where the user was in it.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An exam paper being taken. doStartTime, doEndTime and currentPosition are kept by the screen
 * so an interrupted exam can be resumed from the cache.
 */
public class ExamPaperRespVO implements Serializable {

    /**
     * id and releasePaperId are separate longs. Both default to 0 when unset.
     */
    private long id;

    private long releasePaperId;

    private String name;

    /**
     * 考试时长（分钟）
     */
    private int duration;

    /**
     * 允许离开页面次数
     */
    private int leaveTime;

    /**
     * Kept apart from doStartTime and doEndTime. Nothing here recomputes it from them.
     */
    private int useTime;

    /**
     * 交卷凭据
     */
    private String token;

    /**
     * doStartTime and doEndTime are null until set and are held by reference, so changing a
     * returned Date changes the stored one.
     */
    private Date doStartTime;

    private Date doEndTime;

    /**
     * Not bounded here against the size of examQuestionRespList, so code that resumes from it
     * should check the index before use.
     */
    private int currentPosition;

    /**
     * Starts empty and is returned by reference, so the screen can fill or read the questions
     * through the getter without a null check.
     */
    private List<ExamQuestionRespVO> examQuestionRespList = new ArrayList<ExamQuestionRespVO>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(int leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getDoStartTime() {
        return doStartTime;
    }

    public void setDoStartTime(Date doStartTime) {
        this.doStartTime = doStartTime;
    }

    public Date getDoEndTime() {
        return doEndTime;
    }

    public void setDoEndTime(Date doEndTime) {
        this.doEndTime = doEndTime;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public List<ExamQuestionRespVO> getExamQuestionRespList() {
        return examQuestionRespList;
    }

    public void setExamQuestionRespList(List<ExamQuestionRespVO> examQuestionRespList) {
        this.examQuestionRespList = examQuestionRespList;
    }
}
