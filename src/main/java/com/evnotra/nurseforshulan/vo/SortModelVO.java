/*
 * One ward entry with an id, a name, a hospital id and the group label it sorts under.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A ward in the alphabetical list of the bed switch.
 */
public class SortModelVO implements Serializable {

    private long id;
    private String name;
    /**
     * hospitalId is a long that defaults to 0 until set.
     */
    private long hospitalId;
    /**
     * A string rather than a char, so a label of several characters fits beside single letters.
     * Nothing here computes it from name.
     */
    private String sortLetters; // 分组字母，“#”或“常用”

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
