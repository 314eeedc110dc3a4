/*
 * Holds a blog's title, description and picture as plain public fields with matching getters and
 * setters; no value is derived or defaulted.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

public class BlogInfoBean {
    public String blog_title;
    public String blog_descr;

    public PictureBean picture;

    public String getBlog_title() {
        return blog_title;
    }

    public void setBlog_title(String blog_title) {
        this.blog_title = blog_title;
    }

    public String getBlog_descr() {
        return blog_descr;
    }

    public void setBlog_descr(String blog_descr) {
        this.blog_descr = blog_descr;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

}
