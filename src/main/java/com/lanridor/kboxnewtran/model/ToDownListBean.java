/*
 * Holder for three strings, filename, url and other. Unlike most models here it does not implement
 * Serializable.
 */
package com.lanridor.kboxnewtran.model;

public class ToDownListBean {

    public String filename;
    public String url;
    public String other;

    /**
     * All three values are stored as passed, with no null or format check.
     */
    public ToDownListBean(String filename, String url, String other) {
        this.filename = filename;
        this.url = url;
        this.other = other;
    }

    public String getFilename() {
        return filename;
    }

    public String getOther() {
        return other;
    }

    public String getUrl() {
        return url;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
