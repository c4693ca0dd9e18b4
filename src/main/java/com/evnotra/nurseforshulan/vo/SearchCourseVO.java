/*
 * One row of cached search data, either a title row or a search word, told apart by type and
 * layoutType. Each getter and setter only reads or writes its field. content holds the text, while
 * frequency and createTime hold the search count and the time of the last search.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A cached course search word, or the title row of a group of them.
 */
public class SearchCourseVO implements Serializable {

    private int type; // 0 最近搜索标题，1 常用搜索标题，2 搜索词
    /**
     * type and layoutType are set separately, so nothing here stops a row with type 2 from having
     * layoutType 0.
     */
    private int layoutType; // 0 标题行，1 搜索词行
    private String content;
    private int frequency; // 搜索次数
    private Date createTime; // 最近一次搜索的时间

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
