/*
 * Holds the settings part of a blog detail response: title, description, topic, display and
 * comment settings, two permission flags, a total and the owner's info. It is a plain holder with
 * public fields and matching accessors; nothing is derived or checked.
 */
package com.norrovel.dating.lib.bean.blog;

/**
 * 获取blog详情的setting info
 */
public class BlogSettingBean {
    public String blog_description;
    public String show_setting;
    public String blog_title;
    public String topic;
    /**
     * can_comment and can_view_blog are int flags that default to 0 when unset, and the name
     * differs in spelling from BlogBean's can_cmment, so each must be read from its own field.
     */
    public int can_comment;
    public int can_view_blog;
    /**
     * show_setting and comment_setting are strings kept apart from the int flags, and nothing here
     * keeps them in step with can_comment or can_view_blog.
     */
    public String comment_setting;
    /**
     * This total is a separate field from the one in BlogDetailsBean, and the two are not synced.
     */
    public int total;

    /**
     * owner_info can be null; only its account getter has a default.
     */
    public BlogOwnerInfoBean owner_info;

    public BlogOwnerInfoBean getOwner_info() {
        return owner_info;
    }

    public void setOwner_info(BlogOwnerInfoBean owner_info) {
        this.owner_info = owner_info;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getBlog_description() {
        return blog_description;
    }

    public void setBlog_description(String blog_description) {
        this.blog_description = blog_description;
    }

    public String getShow_setting() {
        return show_setting;
    }

    public void setShow_setting(String show_setting) {
        this.show_setting = show_setting;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    public String getBlog_title() {
        return blog_title;
    }

    public void setBlog_title(String blog_title) {
        this.blog_title = blog_title;
    }

    public int getCan_view_blog() {
        return can_view_blog;
    }

    public void setCan_view_blog(int can_view_blog) {
        this.can_view_blog = can_view_blog;
    }

    public String getComment_setting() {
        return comment_setting;
    }

    public void setComment_setting(String comment_setting) {
        this.comment_setting = comment_setting;
    }

}
