/*
 * Extends BaseBean with a picture string and three ints, ix, iy and lifetime, each kept as given;
 * the ints start at 0, so an unset bean reads 0 rather than null.
 */
package com.norrovel.dating.lib.bean.message;

import com.norrovel.dating.lib.bean.BaseBean;

public class ImageBean extends BaseBean {

    private String picture;
    private int ix;
    private int iy;
    private int lifetime;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }
}
