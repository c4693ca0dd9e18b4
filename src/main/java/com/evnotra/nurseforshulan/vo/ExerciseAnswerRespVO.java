/*
 * Holds one quiz question of a result: number, text, type, whether it was answered right, and its
 * choices.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One answered quiz question. type: 1 单选, 2 多选, 3 判断.
 */
public class ExerciseAnswerRespVO implements Serializable {

    /**
     * A String, while ExerciseAnswerPostVO uses an int no, so matching a result to a posted
     * question needs a conversion.
     */
    private String no;

    private String name;

    private int type;

    /**
     * The verdict for the whole question as received. It is not derived from the choices.
     */
    private boolean correct;

    /**
     * Starts empty and is returned by reference, so callers that add to it change this bean.
     */
    private List<ExerciseItemRespVO> exerciseItemRespDTOList = new ArrayList<ExerciseItemRespVO>();

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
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

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public List<ExerciseItemRespVO> getExerciseItemRespDTOList() {
        return exerciseItemRespDTOList;
    }

    public void setExerciseItemRespDTOList(List<ExerciseItemRespVO> exerciseItemRespDTOList) {
        this.exerciseItemRespDTOList = exerciseItemRespDTOList;
    }
}
