/*
 * One row of a list that mixes folder rows and course rows, told apart by layoutType. It holds
 * folder, mapping, course and nurse ids, a name, a sort order, and three flags for checked, hidden
 * and empty. Each getter and setter only reads or writes its field.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A row of the course folder list: a folder or one course in it.
 */
public class SearchNurseClassFavoriteVO implements Serializable {

    private int layoutType; // 0 文件夹行，1 课程行
    /**
     * favoriteId, mapperId, classId and nurseId are separate longs that default to 0. Nothing here
     * says which of them are set for which row type.
     */
    private long favoriteId;
    private long mapperId;
    private long classId;
    private long nurseId;
    private String name;
    /**
     * sortOrder is stored as given, and this class does no sorting.
     */
    private int sortOrder;
    /**
     * isCheck and isHidden have the getters isCheck() and isHidden() and the setters setIsCheck
     * and setIsHidden, while empty uses isEmpty and setEmpty.
     */
    private boolean isCheck;
    private boolean isHidden; // 文件夹收起时课程行隐藏
    private boolean empty; // 文件夹里没有课程

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public long getMapperId() {
        return mapperId;
    }

    public void setMapperId(long mapperId) {
        this.mapperId = mapperId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getNurseId() {
        return nurseId;
    }

    public void setNurseId(long nurseId) {
        this.nurseId = nurseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
