/*
 * Models a favorites folder that belongs to a nurse: a parent id for nesting, sort order,
 * timestamps, a valid flag, a type, and the list of NurseClassFavoriteMapper links to the classes
 * it holds. The link list starts as an empty ArrayList, so it is non-null until a setter replaces
 * it. getMapperSize derives the folder's item count from that list on each call, while the other
 * members are plain stored values.
 */
package com.evnotra.nurseforshulan.vo;

import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.enums.ValidFlag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NurseClassFavorite implements Serializable {

    private static final long serialVersionUID = 1L;

    // 收藏夹ID
    private long id;

    // 收藏夹name
    private String name;

    // 收藏夹父级id
    private long parentId;

    // 员工id
    private long nurseId;

    // 序号
    private int sortOrder;

    // 收藏夹对应的课程
    private List<NurseClassFavoriteMapper> nurseClassFavoriteMapper = new ArrayList<>();

    // createTime
    private Date createTime;

    // updateTime
    private Date updateTime;

    // 删除标记
    private ValidFlag validFlag;

    //是否选择
    private boolean isSelected = false;
    /**
     * Cached item count; getMapperSize overwrites it on every read, so a value passed to
     * setMapperSize lasts only until the next getMapperSize call.
     */
    private int mapperSize = 0;

    /**
     * Plain counter that defaults to 0; nothing in this class computes it.
     */
    private int sunNumber = 0;

    // 收藏夹类型
    private int type;

    public int getSunNumber() {
        return sunNumber;
    }

    public void setSunNumber(int sunNumber) {
        this.sunNumber = sunNumber;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setNurseId(long nurseId) {
        this.nurseId = nurseId;
    }

    public long getNurseId() {
        return nurseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The parent id defaults to 0 when it is never set.
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setValidFlag(ValidFlag validFlag) {
        this.validFlag = validFlag;
    }

    public ValidFlag getValidFlag() {
        return validFlag;
    }

    public List<NurseClassFavoriteMapper> getNurseClassFavoriteMapper() {
        return nurseClassFavoriteMapper;
    }

    /**
     * Stores the given list reference itself, so later changes made to that list show up in
     * getMapperSize.
     */
    public void setNurseClassFavoriteMapper(List<NurseClassFavoriteMapper> nurseClassFavoriteMapper) {
        this.nurseClassFavoriteMapper = nurseClassFavoriteMapper;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Counts the links on each call. With three mappers in the list it writes 3 into mapperSize
     * and returns 3; when BaseUtil.isEmpty reports the list empty, it writes and returns 0.
     */
    public int getMapperSize() {
        if (BaseUtil.isEmpty(nurseClassFavoriteMapper)) {
            mapperSize = 0;
        } else {
            mapperSize = nurseClassFavoriteMapper.size();
        }
        return mapperSize;
    }

    public void setMapperSize(int mapperSize) {
        this.mapperSize = mapperSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
