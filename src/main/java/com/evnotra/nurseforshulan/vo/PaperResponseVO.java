/*
 * Holds a quiz paper with its id, token and exercise list. Beside these it keeps the current
 * question position and start and end times, all as plain fields with getters and setters.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A course quiz paper, also cached locally while it is being answered.
 */
public class PaperResponseVO implements Serializable {

    private long id;
    private String token; // 提交答案时带回
    private List<ExerciseRspVO> exerciseRspDTOList;
    /**
     * Starts at 0 for a new object, and no setter here checks it against the size of the exercise
     * list.
     */
    private int currentPosition; // 缓存的试卷中当前题目位置
    /**
     * The start and end times are mutable Dates kept by reference, and either may be null until
     * set.
     */
    private Date doStartTime;
    private Date doEndTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ExerciseRspVO> getExerciseRspDTOList() {
        return exerciseRspDTOList;
    }

    public void setExerciseRspDTOList(List<ExerciseRspVO> exerciseRspDTOList) {
        this.exerciseRspDTOList = exerciseRspDTOList;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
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
}
