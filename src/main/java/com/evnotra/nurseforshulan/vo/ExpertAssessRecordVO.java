/*
 * Serializable bean for one row of the expert review screens, used either for a real review or for
 * a section header, as the class comment explains. It has no logic; the row kind decides which
 * fields matter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One expert review of a public course. The review screens also use it as a section header
 * (layoutType 2, description holding the section title and total the number of reviews);
 * layoutType 0 is an anonymous review, 1 a named one. isAnonymous is "YES" or "NO".
 */
public class ExpertAssessRecordVO implements Serializable {

    /**
     * Primitive int that starts at 0, so a row whose type is never set is treated as an anonymous
     * review.
     */
    private int layoutType;

    /**
     * The expert's name and image id are only meaningful on the named-review layout; a header row
     * leaves them unset.
     */
    private String expertName;

    private String expertImageId;

    /**
     * Text flag kept beside layoutType; nothing here keeps the two in step.
     */
    private String isAnonymous;

    /**
     * 总分
     */
    private Double total;

    /**
     * 操作流程
     */
    private Double operation;

    /**
     * 内容质量
     */
    private Double content;

    /**
     * 制作质量
     */
    private Double production;

    /**
     * 表达形式
     */
    private Double express;

    /**
     * 点评内容
     */
    private String description;

    /**
     * The getter and setter share the same Date reference, so changing that Date outside the bean
     * also changes this row.
     */
    private Date createTime;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public String getExpertImageId() {
        return expertImageId;
    }

    public void setExpertImageId(String expertImageId) {
        this.expertImageId = expertImageId;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /**
     * Boxed Double, so a missing total reads as null. On a header row it carries the review count
     * rather than a score.
     */
    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getOperation() {
        return operation;
    }

    public void setOperation(Double operation) {
        this.operation = operation;
    }

    public Double getContent() {
        return content;
    }

    public void setContent(Double content) {
        this.content = content;
    }

    public Double getProduction() {
        return production;
    }

    public void setProduction(Double production) {
        this.production = production;
    }

    public Double getExpress() {
        return express;
    }

    public void setExpress(Double express) {
        this.express = express;
    }

    /**
     * On a header row this holds the section title rather than review text, so code that renders
     * the field must check layoutType first.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
