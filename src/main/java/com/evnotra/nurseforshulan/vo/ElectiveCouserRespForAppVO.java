/*
 * Bundles one category, given as a key and a display value, with the elective courses that belong
 * to it.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The elective courses of one category.
 */
public class ElectiveCouserRespForAppVO implements Serializable {

    private String classifyKey;

    private String classifyValue;

    /**
     * Starts empty and is returned by reference. A category with no courses therefore yields an
     * empty list, not null, unless a setter replaces it with null.
     */
    private List<ElectiveCouserRespVO> electiveCouserRespDTOList = new ArrayList<ElectiveCouserRespVO>();

    public String getClassifyKey() {
        return classifyKey;
    }

    public void setClassifyKey(String classifyKey) {
        this.classifyKey = classifyKey;
    }

    public String getClassifyValue() {
        return classifyValue;
    }

    public void setClassifyValue(String classifyValue) {
        this.classifyValue = classifyValue;
    }

    public List<ElectiveCouserRespVO> getElectiveCouserRespDTOList() {
        return electiveCouserRespDTOList;
    }

    public void setElectiveCouserRespDTOList(List<ElectiveCouserRespVO> electiveCouserRespDTOList) {
        this.electiveCouserRespDTOList = electiveCouserRespDTOList;
    }
}
