/*
 * One answer option of an exam question, stored as an ORMLite table row and also Serializable.
 * examQuestionId ties the option to its question and examPaperId to its paper, while selected
 * records the user's choice so it is kept in the local table. String fields start as empty strings
 * rather than null.
 */
package com.evnotra.nurseforshulan.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ExamQuestionItemRespVO implements Serializable {
    /**
     * Primary key column; ORMLite finds, updates and deletes the row by this id, so no two options
     * may share one.
     */
    @DatabaseField(id = true)
    private long id;
    /**
     * 试题No. A B C D
     */
    @DatabaseField()
    private String no = "";

    @DatabaseField()
    private int hiddenNo;

    @DatabaseField()
    private String name = "";

    @DatabaseField
    private long examPaperId;

    /**
     * 一个问题有多个选项 该属性表示答案属于哪个问题
     */
    @DatabaseField
    private long examQuestionId;

    /**
     * 是否有效
     */
    @DatabaseField
    private String validFlag = "";

    /**
     * 用户答案选择
     */
    @DatabaseField
    private boolean selected = false;


    /**
     * ORMLite needs a no-argument constructor to build instances when reading rows back.
     */
    public ExamQuestionItemRespVO() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getHiddenNo() {
        return hiddenNo;
    }

    public void setHiddenNo(int hiddenNo) {
        this.hiddenNo = hiddenNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExamPaperId() {
        return examPaperId;
    }

    public void setExamPaperId(long examPaperId) {
        this.examPaperId = examPaperId;
    }

    public long getExamQuestionId() {
        return examQuestionId;
    }

    public void setExamQuestionId(long examQuestionId) {
        this.examQuestionId = examQuestionId;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only the object in memory; the stored row keeps its old value until the object is
     * written back through a DAO.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
