/*
 * Describes one flower gift through five plain fields: the kind as a string, a count, the giver's
 * name, a message and a creation time already formatted as text.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One flower gift to the nurse. mode "1" is a gift from the system, "2" a patient's thanks
 * (patientName empty when anonymous).
 */
public class BloomVO implements Serializable {

    /**
     * Compared as text, so "1" and the number 1 differ, and nothing checks that the value is one
     * of the known kinds.
     */
    private String mode;

    private int count;

    private String patientName;

    /**
     * 寄语
     */
    private String sendWord;

    /**
     * The time is held as a string, so sorting gifts by it follows the string's format rather than
     * a date value.
     */
    private String createTimeStr;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
