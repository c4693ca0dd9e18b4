/*
 * Carries a release's version text, package address, upgrade flag and change notes as four
 * unchecked strings, each null until set.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The newest released version of the app. mustUpgrade is YesNoType's name, "YES" for a
 * forced update.
 */
public class AppVersion implements Serializable {

    /**
     * Version is text, so ordering needs parsing: compared as strings, "1.10" sorts before "1.9"
     * because '1' is less than '9'.
     */
    private String version;

    /**
     * 安装包下载地址
     */
    private String url;

    /**
     * A string, not a boolean, so a forced update is detected by comparing its text, and it is
     * null when unset.
     */
    private String mustUpgrade;

    private String changeLog;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMustUpgrade() {
        return mustUpgrade;
    }

    public void setMustUpgrade(String mustUpgrade) {
        this.mustUpgrade = mustUpgrade;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }
}
