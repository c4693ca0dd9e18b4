/*
 * Serializable holder of one string, read and written only through its getter and setter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class WebUrlVO implements Serializable {

    private String web; // 网页地址前缀

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
