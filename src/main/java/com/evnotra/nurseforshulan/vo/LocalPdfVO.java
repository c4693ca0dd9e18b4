/*
 * Serializable pair of an id and a local_ime string referring to a locally stored PDF file, each
 * read and written through plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class LocalPdfVO implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 标识
     */
    private String id;
    /**
     * 本地存在pdf 文件
     */
    private String local_ime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocal_ime() {
        return local_ime;
    }

    public void setLocal_ime(String local_ime) {
        this.local_ime = local_ime;
    }

}
