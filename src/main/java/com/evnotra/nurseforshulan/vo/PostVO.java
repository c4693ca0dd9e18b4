/*
 * Groups three strings: title, position and skill. Each has a getter and setter that only read or
 * write it. None is checked or given a default, so each is null until set.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A nurse's title, position and skill.
 */
public class PostVO implements Serializable {

    private String title; // 职称
    private String position; // 职务
    private String skill; // 擅长

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }
}
