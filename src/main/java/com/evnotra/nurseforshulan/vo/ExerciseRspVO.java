/*
 * Serializable bean for one quiz question, holding its choices as ExerciseItemRspVO objects in a
 * list. It has no logic beyond plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a quiz paper. type: 1 单选, 2 多选, 3 判断.
 */
public class ExerciseRspVO implements Serializable {

    private long id;

    /**
     * An int display order kept apart from the long id; neither is derived from the other.
     */
    private int no;

    private String name;

    private int type;

    /**
     * Starts as an empty list, so reading choices before any set is safe; the setter stores
     * whatever list it is given, null included.
     */
    private List<ExerciseItemRspVO> exerciseItemRspDTOList = new ArrayList<ExerciseItemRspVO>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ExerciseItemRspVO> getExerciseItemRspDTOList() {
        return exerciseItemRspDTOList;
    }

    public void setExerciseItemRspDTOList(List<ExerciseItemRspVO> exerciseItemRspDTOList) {
        this.exerciseItemRspDTOList = exerciseItemRspDTOList;
    }
}
