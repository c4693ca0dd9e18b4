/*
 * One patient row: an id, a name, the discharge date as a string and a layout type, each with a
 * plain getter and setter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A discharged patient row.
 */
public class PatientInhospitalInfo implements Serializable {

    private long id;
    private String name;
    private String outhospitalDate;
    /**
     * No meaning is defined in this class for the values of layoutType, which defaults to 0.
     */
    private int layoutType;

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

    public String getOuthospitalDate() {
        return outhospitalDate;
    }

    public void setOuthospitalDate(String outhospitalDate) {
        this.outhospitalDate = outhospitalDate;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
