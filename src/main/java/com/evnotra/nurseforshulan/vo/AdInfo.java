/*
 * Carries one advertisement as three strings: picture id, target address and title. None has a
 * default, so each getter returns null until its setter runs.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One advertisement of a slideshow: picture, link and title.
 */
public class AdInfo implements Serializable {

    private String imageId;

    private String adUrl;

    private String title;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
