/*
 * A blog message with its text, the author's id as an int, a reply target name and id, the user's
 * picture and a BlogUserItemBean. author_id is a public int while reply_to_id is a String, so ids
 * from the two fields need converting before they are compared.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogMessageBean implements Serializable {

    /**
     * Public, so it can be read and written without the accessors, and it reads as 0 when never
     * set.
     */
    public int author_id;
    private String text;
    private String reply_to;
    private String reply_to_id;
    /**
     * user_pic and user_item are nested beans and stay null until their setters are called.
     */
    private PictureBean user_pic;
    private BlogUserItemBean user_item;

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReply_to() {
        return reply_to;
    }

    public void setReply_to(String reply_to) {
        this.reply_to = reply_to;
    }

    public String getReply_to_id() {
        return reply_to_id;
    }

    public void setReply_to_id(String reply_to_id) {
        this.reply_to_id = reply_to_id;
    }

    public PictureBean getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(PictureBean user_pic) {
        this.user_pic = user_pic;
    }

    public BlogUserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(BlogUserItemBean user_item) {
        this.user_item = user_item;
    }
}
