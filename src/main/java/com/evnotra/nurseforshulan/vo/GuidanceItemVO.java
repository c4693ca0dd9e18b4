package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One HTML content block of a course.
 */
public class GuidanceItemVO implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
