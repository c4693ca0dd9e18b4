/*
 * Wraps the per-exam leave counts in one list, so they can be serialized, stored and restored as a
 * single object.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored leave counts of all exams.
 */
public class ExamNumberList implements Serializable {

    /**
     * Starts empty and is returned by reference, so adding to the returned list updates this
     * wrapper.
     */
    private List<ExamNumberOfTimes> examNumberOfTimesList = new ArrayList<ExamNumberOfTimes>();

    public List<ExamNumberOfTimes> getExamNumberOfTimesList() {
        return examNumberOfTimesList;
    }

    public void setExamNumberOfTimesList(List<ExamNumberOfTimes> examNumberOfTimesList) {
        this.examNumberOfTimesList = examNumberOfTimesList;
    }
}
