/*
 * Serializable bean for one hot video, with three strings read and written by plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A hot video of the course section.
 */
public class GuidanceClassVideo implements Serializable {

    private String title;
    /**
     * Kept as display text, so the duration cannot be used in arithmetic without parsing it.
     */
    private String videoTime; // 视频时长
    /**
     * The video address is stored as given, with no checking here.
     */
    private String videoUrlItem; // 视频地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoUrlItem() {
        return videoUrlItem;
    }

    public void setVideoUrlItem(String videoUrlItem) {
        this.videoUrlItem = videoUrlItem;
    }
}
