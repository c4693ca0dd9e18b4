/*
 * Splits expert review records into two lists, one for the most recent version and one for older
 * versions. Each list is held by reference with a plain getter and setter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Expert reviews of a public course: of the current version and of older versions.
 */
public class PublicClassAssessVO implements Serializable {

    /**
     * Either list is null until set, and nothing here merges or orders the two.
     */
    private List<ExpertAssessRecordVO> recentVersionAssess;
    private List<ExpertAssessRecordVO> oldVersionAssess;

    public List<ExpertAssessRecordVO> getRecentVersionAssess() {
        return recentVersionAssess;
    }

    public void setRecentVersionAssess(List<ExpertAssessRecordVO> recentVersionAssess) {
        this.recentVersionAssess = recentVersionAssess;
    }

    public List<ExpertAssessRecordVO> getOldVersionAssess() {
        return oldVersionAssess;
    }

    public void setOldVersionAssess(List<ExpertAssessRecordVO> oldVersionAssess) {
        this.oldVersionAssess = oldVersionAssess;
    }
}
