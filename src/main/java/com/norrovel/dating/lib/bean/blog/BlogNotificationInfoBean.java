/*
 * Details for a blog notification: a topic id, topic text, a picture string and a mentioned
 * username. Every field is a String and starts as null.
 */
package com.norrovel.dating.lib.bean.blog;

import java.io.Serializable;

public class BlogNotificationInfoBean implements Serializable {

    private String topic_id;
    private String topic;
    /**
     * A plain string, not a PictureBean as in the user beans.
     */
    private String picture;
    private String blog_mentioned_username;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBlog_mentioned_username() {
        return blog_mentioned_username;
    }

    public void setBlog_mentioned_username(String blog_mentioned_username) {
        this.blog_mentioned_username = blog_mentioned_username;
    }
}
