package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * Where the reader left an article's Q&A page: page number and scroll offset.
 */
public class WebviewAnchorageVO implements Serializable {

    private String id; // 文章 id
    private int pageNum;
    private int urlScroll;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getUrlScroll() {
        return urlScroll;
    }

    public void setUrlScroll(int urlScroll) {
        this.urlScroll = urlScroll;
    }
}
