/*
 * Holds one blog comment entry. It carries the comment text and author details, the blog it
 * belongs to with that blog's owner name, id and gender, a picture, a viewed flag and a reply
 * target. Several ids here are ints, while BlogBean keeps its blog_id and author_id as strings, so
 * values passed between the two need converting. The type field decides whether the entry is a
 * reply.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogCommentBean implements Serializable {
    public String blog_name;
    public String blog_text;
    /**
     * blog_id and author_id are ints, unlike the String ids of the same names in BlogBean.
     */
    public int blog_id;
    public String username;
    public int gender;
    public int author_id;
    public PictureBean picture;
    public String date_posted;
    public int type;
    public int message_id;
    public int viewed;
    public String text;

    public String blog_pic;
    /**
     * The commenter's details come as a BlogOtherUserBean, whose fields other than the picture are
     * all strings.
     */
    public BlogOtherUserBean user_item;
    public String blog_owner_name;
    public String blog_owner_id;
    /**
     * The owner's gender is a String while the commenter's gender is an int, so the two cannot be
     * compared without conversion.
     */
    public String blog_owner_gender;
    public String reply_to;

    public BlogOtherUserBean getUser_item() {
        return user_item;
    }

    public void setUser_item(BlogOtherUserBean user_item) {
        this.user_item = user_item;
    }

    public String getBlog_owner_name() {
        return blog_owner_name;
    }

    public void setBlog_owner_name(String blog_owner_name) {
        this.blog_owner_name = blog_owner_name;
    }

    public String getBlog_owner_id() {
        return blog_owner_id;
    }

    public void setBlog_owner_id(String blog_owner_id) {
        this.blog_owner_id = blog_owner_id;
    }

    public String getBlog_owner_gender() {
        return blog_owner_gender;
    }

    public void setBlog_owner_gender(String blog_owner_gender) {
        this.blog_owner_gender = blog_owner_gender;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public int getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(int blog_id) {
        this.blog_id = blog_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBlog_name() {
        return blog_name;
    }

    public void setBlog_name(String blog_name) {
        this.blog_name = blog_name;
    }

    public String getBlog_text() {
        return blog_text;
    }

    public void setBlog_text(String blog_text) {
        this.blog_text = blog_text;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getBlog_pic() {
        return blog_pic;
    }

    public void setBlog_pic(String blog_pic) {
        this.blog_pic = blog_pic;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public String getDate_posted() {
        return date_posted;
    }

    public void setDate_posted(String date_posted) {
        this.date_posted = date_posted;
    }

    /**
     * Only type 2 counts as a reply; type 0 or 1, for example, gives false.
     */
    public boolean isReplyComment() {
        return getType() == 2;
    }

    public String getReply_to() {
        return reply_to;
    }

    public void setReply_to(String reply_to) {
        this.reply_to = reply_to;
    }
}
