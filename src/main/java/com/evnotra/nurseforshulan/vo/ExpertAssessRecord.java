/*
 * Serializable bean for one expert's review scores and remarks on a course, read and written
 * through plain accessors. It has no logic and no shared state.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The signed-in expert's own review of a course, loaded to edit it. isAnonymous is "YES" or "NO".
 */
public class ExpertAssessRecord implements Serializable {

    /**
     * Primitive long, so a review that has not been saved reads as 0.
     */
    private long id;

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
     * Free-text remarks, kept apart from the four numeric scores.
     */
    private String description;

    /**
     * Held as text rather than a boolean, so any string passed in is kept as given.
     */
    private String isAnonymous;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The scores are boxed Doubles, so an unscored dimension reads as null, and unboxing it into a
     * double would throw a NullPointerException.
     */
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
}
