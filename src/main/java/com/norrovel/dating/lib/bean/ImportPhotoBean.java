/*
 * Holds one photo address as a string, and nothing checks that the url is well formed.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class ImportPhotoBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
