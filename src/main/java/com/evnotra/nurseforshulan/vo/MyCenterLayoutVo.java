/*
 * One grid entry made of an id, an icon and a name, each read and written by a plain getter and
 * setter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * An entry of the "me" grid. Id 11 is the message centre.
 */
public class MyCenterLayoutVo implements Serializable {

    private int id;
    /**
     * The icon is a string here, not an int resource id.
     */
    private String icon;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
