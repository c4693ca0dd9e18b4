package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * Basic data of the app for the home title bar: title and logo address.
 */
public class AppInfoVO implements Serializable {

    private String title;

    private String logo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
