/*
 * Serializable bean for one ward, including self-defined entries that are not real wards.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A ward of the nurse's hospital.
 */
public class HospitalWard implements Serializable {

    private long id;
    private String name;
    /**
     * Defaults to false, so a ward counts as real unless marked.
     */
    private boolean selfDef; // 自定义的项（如“出院患者”），不是真实病区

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

    /**
     * Uses the is prefix, so bean tools see a property named selfDef.
     */
    public boolean isSelfDef() {
        return selfDef;
    }

    public void setSelfDef(boolean selfDef) {
        this.selfDef = selfDef;
    }
}
