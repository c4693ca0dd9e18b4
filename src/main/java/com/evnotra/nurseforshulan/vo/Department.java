/*
 * Pairs a department's numeric id with its display name in a serializable bean with plain getters
 * and setters.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A department of the hospital.
 */
public class Department implements Serializable {

    private long id;

    private String name;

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
}
