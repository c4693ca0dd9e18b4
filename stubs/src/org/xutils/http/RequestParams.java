// Stand-in for xUtils 3 (org.xutils): the request description the app's HttpUtil fills in.
// Written for this project from its callers; not the library's code. HttpManager sends it.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** One name/value entry; value is a String, or a File for a multipart file part. */
    static final class Param {
        final String name;
        final Object value;
        final String contentType;

        Param(String name, Object value, String contentType) {
            this.name = name;
            this.value = value;
            this.contentType = contentType;
        }
    }

    private final String uri;
    private final List<Param> headers = new ArrayList<>();
    private final List<Param> queryParams = new ArrayList<>();
    private final List<Param> bodyParams = new ArrayList<>();
    private boolean multipart;
    private long cacheMaxAge;
    private boolean autoResume;
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addHeader(String name, String value) {
        headers.add(new Param(name, value, null));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value, null));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value, null));
    }

    /** A file part; the request is then sent as multipart/form-data. */
    public void addBodyParameter(String name, File file, String contentType) {
        bodyParams.add(new Param(name, file, contentType));
    }

    /** First String value given for name as a query or body parameter (headers not included), or null. */
    public String getStringParameter(String name) {
        for (Param p : queryParams) {
            if (p.name.equals(name) && p.value instanceof String) {
                return (String) p.value;
            }
        }
        for (Param p : bodyParams) {
            if (p.name.equals(name) && p.value instanceof String) {
                return (String) p.value;
            }
        }
        return null;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** How long, in milliseconds, a GET's reply may be answered from the in-memory cache; 0 turns that off. */
    public void setCacheMaxAge(long cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    /** With a save path: continue a partial download left by an earlier request for the same path. */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /** Saves the reply body to this file; the callback then receives the File instead of a String. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    String getUri() {
        return uri;
    }

    List<Param> getHeaders() {
        return headers;
    }

    List<Param> getQueryParams() {
        return queryParams;
    }

    List<Param> getBodyParams() {
        return bodyParams;
    }

    boolean isMultipart() {
        return multipart;
    }

    long getCacheMaxAge() {
        return cacheMaxAge;
    }

    boolean isAutoResume() {
        return autoResume;
    }

    String getSaveFilePath() {
        return saveFilePath;
    }

    @Override
    public String toString() {
        return uri;
    }
}
