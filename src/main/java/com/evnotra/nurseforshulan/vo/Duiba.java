package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The signed address of the points mall, opened in CreditActivity.
 */
public class Duiba implements Serializable {

    private String duibaUrl;

    public String getDuibaUrl() {
        return duibaUrl;
    }

    public void setDuibaUrl(String duibaUrl) {
        this.duibaUrl = duibaUrl;
    }
}
