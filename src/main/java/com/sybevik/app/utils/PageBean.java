/*
 * Read-only holder for one remote config entry. Its field names match the JSON keys, and it has no
 * setters, so whatever fills it must set the fields directly.
 */
package com.sybevik.app.utils;

public class PageBean {
    private String umengkey;
    private String umengchannel;
    private String type;
    private String url;

    public String getUmengkey() {
        return umengkey;
    }

    public String getUmengchannel() {
        return umengchannel;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
