/*
 * Serializable bean for one menu article with its body, whose format content_url_status picks:
 * HTML in content, or a PDF at content_url. It has no logic; a screen reads the status and then
 * the matching field.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * An article of the home menu with its body. Accessor names follow the underscored field names.
 */
public class MenuArticleDetailVO implements Serializable {

    /**
     * Primitive long, so an unset id reads as 0.
     */
    private long id;
    private String title;
    private String summary;
    private Date date_update;
    /**
     * These three flags start as false, so an article shows no star, attachment or Q&A marker
     * unless it is set.
     */
    private boolean is_star; // 星标文章
    private boolean is_attachment; // 有附件
    private boolean is_qa; // 有应知应会
    private int content_url_status; // 0 HTML 正文，9 PDF 文档，其他值为转换中
    /**
     * Only meaningful when the status marks an HTML body.
     */
    private String content; // HTML 正文
    /**
     * Only meaningful when the status marks a PDF.
     */
    private String content_url; // PDF 地址
    private String content_url_src;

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

    /**
     * Returns the raw code, so any value outside the two named ones must be handled as a
     * conversion still in progress.
     */
    public int getContent_url_status() {
        return content_url_status;
    }

    public void setContent_url_status(int content_url_status) {
        this.content_url_status = content_url_status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getContent_url_src() {
        return content_url_src;
    }

    public void setContent_url_src(String content_url_src) {
        this.content_url_src = content_url_src;
    }
}
