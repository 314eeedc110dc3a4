/*
 * Response wrapper carrying a single PictureBean, null until set.
 */
package com.norrovel.dating.lib.bean;

public class PicturesBean extends BaseBean {

    private PictureBean picture;

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

}
