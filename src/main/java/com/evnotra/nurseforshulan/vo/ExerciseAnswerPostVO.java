/*
 * Pairs one quiz question's id and number with the full list of its choices for posting. Each
 * choice carries its own selected flag.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One answered quiz question as posted: the question and all its choices.
 */
public class ExerciseAnswerPostVO implements Serializable {

    private long id;

    private int no;

    /**
     * Starts empty and is returned by reference, so adding to the returned list adds choices to
     * this question.
     */
    private List<ExerciseItemPostVO> exerciseItemAnswerList = new ArrayList<ExerciseItemPostVO>();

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

    public List<ExerciseItemPostVO> getExerciseItemAnswerList() {
        return exerciseItemAnswerList;
    }

    public void setExerciseItemAnswerList(List<ExerciseItemPostVO> exerciseItemAnswerList) {
        this.exerciseItemAnswerList = exerciseItemAnswerList;
    }
}
