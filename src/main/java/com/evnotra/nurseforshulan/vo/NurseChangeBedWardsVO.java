package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The wards a patient can be moved to: all wards of the hospital and the commonly used ones.
 */
public class NurseChangeBedWardsVO implements Serializable {

    private List<HospitalWardVO> hospitalWards;
    private List<HospitalWardVO> topicUseWards; // 常用病区

    public List<HospitalWardVO> getHospitalWards() {
        return hospitalWards;
    }

    public void setHospitalWards(List<HospitalWardVO> hospitalWards) {
        this.hospitalWards = hospitalWards;
    }

    public List<HospitalWardVO> getTopicUseWards() {
        return topicUseWards;
    }

    public void setTopicUseWards(List<HospitalWardVO> topicUseWards) {
        this.topicUseWards = topicUseWards;
    }
}
