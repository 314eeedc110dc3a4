/*
 * Describes one version with a version code, a mustupdate flag, content text, a webpay value, an
 * update type, a url and a file_md5 string. VersionListBean holds two of these, current and
 * latest.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
    /**
     * Stored as given, and no hash is computed or compared in this class.
     */
    private String file_md5;
    private String url;
    private int update_type;

    private int version_code;
    /**
     * mustupdate and webpay are ints rather than booleans and read as 0 when never set, the same
     * as an explicit 0.
     */
    private int mustupdate;
    private String content;
    private int webpay;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public int getMustupdate() {
        return mustupdate;
    }

    public void setMustupdate(int mustupdate) {
        this.mustupdate = mustupdate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getWebpay() {
        return webpay;
    }

    public void setWebpay(int webpay) {
        this.webpay = webpay;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }
}
