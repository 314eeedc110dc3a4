/*
 * Holds two strings for one picture, picture and source. The class treats them alike and does not
 * choose between them.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

public class FbPictureInfoBean implements Serializable {
    private String picture;

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
