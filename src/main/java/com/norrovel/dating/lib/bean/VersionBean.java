package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private int version_code;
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
}
