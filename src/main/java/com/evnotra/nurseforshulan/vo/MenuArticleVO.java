/*
 * Carries one article row as plain mutable state: id, title, summary, update time and three
 * boolean flags. Every method only reads or writes its own field. Boolean getters take the field's
 * own name, as is_star(), while setters add a set prefix, as setIs_star.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * An article row in a menu list or the search result. Accessor names follow the underscored field names.
 */
public class MenuArticleVO implements Serializable {

    private long id;
    private String title;
    private String summary;
    /**
     * Held by reference: the getter and setter pass the same Date instance, so changing a returned
     * Date also changes this row.
     */
    private Date date_update;
    private boolean is_star; // 星标文章
    private boolean is_attachment; // 有附件
    private boolean is_qa; // 有应知应会

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Date getDate_update() {
        return date_update;
    }

    public void setDate_update(Date date_update) {
        this.date_update = date_update;
    }

    public boolean is_star() {
        return is_star;
    }

    public void setIs_star(boolean is_star) {
        this.is_star = is_star;
    }

    public boolean is_attachment() {
        return is_attachment;
    }

    public void setIs_attachment(boolean is_attachment) {
        this.is_attachment = is_attachment;
    }

    public boolean is_qa() {
        return is_qa;
    }

    public void setIs_qa(boolean is_qa) {
        this.is_qa = is_qa;
    }
}
