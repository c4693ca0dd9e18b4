package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The current download address of a PDF attachment.
 */
public class PdfRenewVO implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
