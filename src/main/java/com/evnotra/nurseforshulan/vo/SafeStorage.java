package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The copyright deposit certificate of a course.
 */
public class SafeStorage implements Serializable {

    private String content; // HTML

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
