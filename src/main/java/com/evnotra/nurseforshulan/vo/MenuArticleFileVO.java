/*
 * Serializable bean for one article attachment: its id, file name, download address and server
 * update time.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * An attachment of an article. Accessor names follow the underscored field names.
 */
public class MenuArticleFileVO implements Serializable {

    /**
     * An int id, unlike the long ids of the other beans.
     */
    private int id;
    private String file_name;
    private String url;
    /**
     * Stored as an int, so comparing it with a local record must also use int values.
     */
    private int app_updatetime; // 服务器上文件的更新时间，与本地记录比较

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the raw server value, which callers compare with the saved local one to decide
     * whether to download the file again.
     */
    public int getApp_updatetime() {
        return app_updatetime;
    }

    public void setApp_updatetime(int app_updatetime) {
        this.app_updatetime = app_updatetime;
    }
}
