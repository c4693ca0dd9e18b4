package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One message of the push socket: a type (LOGIN, PUSH_CLASS, PATIENT_APPLY, PATIENT_READ_INFO)
 * and its data as a JSON string.
 */
public class BaseSocketVO implements Serializable {

    private String type;

    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
