/*
 * One link between a favorites folder, through favoriteId, and a class, through classId, with its
 * creation time, an isPushed int, the class name and a check flag; NurseClassFavorite keeps a list
 * of these.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

public class NurseClassFavoriteMapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long favoriteId;

    private long classId;

    // 创建时间
    private Date createTime;

    private int isPushed;

    //  课程名称
    private String name;

    /**
     * Boxed Boolean that starts false; setCheck can store null, which getCheck then returns.
     */
    private Boolean isCheck = false;

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException; setFavoriteId behaves the same.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setFavoriteId(Long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public Boolean getCheck() {
        return isCheck;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }

    public long getClassId() {
        return classId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getIsPushed() {
        return isPushed;
    }

    public void setIsPushed(int isPushed) {
        this.isPushed = isPushed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
