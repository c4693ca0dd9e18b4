/*
 * Serializable bean for one news article, read and written through plain accessors with no logic.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A news article of the discover tab.
 */
public class FindNewsDetailVO implements Serializable {

    private String title;

    /**
     * The field name keeps its underscore, and the accessors match it, so the bean property name
     * is date_update.
     */
    private Date date_update;

    private String publisher;

    /**
     * HTML 内容
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate_update() {
        return date_update;
    }

    public void setDate_update(Date date_update) {
        this.date_update = date_update;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Returns the HTML as stored, with nothing stripped or escaped here.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
