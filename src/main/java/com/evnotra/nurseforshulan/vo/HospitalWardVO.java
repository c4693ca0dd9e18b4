/*
 * Serializable bean for a ward offered as a target when moving a patient's bed.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A ward offered as a target when switching beds.
 */
public class HospitalWardVO implements Serializable {

    private long id;
    private String name;
    /**
     * A plain id rather than a Hospital object, so the hospital name is not carried here.
     */
    private long hospitalId;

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
}
