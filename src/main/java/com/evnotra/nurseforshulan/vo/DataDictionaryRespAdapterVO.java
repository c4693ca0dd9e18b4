/*
 * Flattens a data-dictionary entry into one row of a list. It holds the same entry fields as
 * DataDictionaryRespVO plus layoutType, which tells the row how to lay itself out. It has no child
 * list, so a parent and its children appear as separate rows.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A data-dictionary entry as a row of the category popup: layoutType 0 is a parent entry,
 * 1 a child entry.
 */
public class DataDictionaryRespAdapterVO implements Serializable {

    /**
     * Set by whoever builds the rows. The bean does not check it against the two layout values.
     */
    private int layoutType;

    private long id;

    private String code;

    private String name;

    private int type;

    private long groupId;

    private String remark;

    /**
     * A String rather than a boolean or int, so comparisons must use the exact text the server
     * sends.
     */
    private String validFlag;

    /**
     * A primitive long, so an unset parent id reads as 0.
     */
    private long parentId;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
}
