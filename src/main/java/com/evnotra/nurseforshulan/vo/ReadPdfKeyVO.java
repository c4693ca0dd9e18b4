/*
 * Holds a serial number, a key and the server time as plain fields with getters and setters.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The PDF reader licence. Accessor names follow the underscored field names.
 */
public class ReadPdfKeyVO implements Serializable {

    private String sn;
    private String key;
    /**
     * Because the value is in seconds, it must be multiplied by 1000 before it is compared with
     * System.currentTimeMillis().
     */
    private long server_time; // 秒

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }
}
