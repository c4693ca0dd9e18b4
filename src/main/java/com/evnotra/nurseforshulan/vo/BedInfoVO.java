/*
 * Pairs a bed's numeric id with its display name; the id defaults to 0 and the name to null until
 * the setters run.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A bed of a ward.
 */
public class BedInfoVO implements Serializable {

    private long id;

    private String bedName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }
}
