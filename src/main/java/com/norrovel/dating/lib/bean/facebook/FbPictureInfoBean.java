package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

public class FbPictureInfoBean implements Serializable {

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
