package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * HTML text of the disclaimer or the agreement to sign.
 */
public class DisclaimerClassVO implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
