/*
 * Serializable summary of a nurse's exercise attempts: a last-pass flag, a remaining count and a
 * list of PaperRecordRspDTO records, all plain stored values.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

public class NurseExerciseRecordRspDTO implements Serializable {

    private boolean lastPass;

    private int remainExamCount;

    /**
     * Null until setRecordList is called, so check it before iterating.
     */
    private List<PaperRecordRspDTO> recordList;

    public boolean isLastPass() {
        return lastPass;
    }

    public void setLastPass(boolean lastPass) {
        this.lastPass = lastPass;
    }

    public int getRemainExamCount() {
        return remainExamCount;
    }

    public void setRemainExamCount(int remainExamCount) {
        this.remainExamCount = remainExamCount;
    }

    public List<PaperRecordRspDTO> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<PaperRecordRspDTO> recordList) {
        this.recordList = recordList;
    }

}
