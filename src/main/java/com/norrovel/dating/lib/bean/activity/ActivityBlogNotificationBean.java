/*
 * Describes one notification: its notification_type, notification_id, date and seen marker as
 * strings, the usr_id, the acting user as a NotificationUserItemBean, and two payload slots,
 * blog_data (a BlogNotificationInfoBean) and activity_data (an ActivityItemBean). Every field
 * starts null and every getter returns its field unchanged. A notification may therefore carry
 * either payload, both or neither, and readers must null-check each one before use.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogNotificationInfoBean;

public class ActivityBlogNotificationBean extends BaseBean {
    private String notification_type;
    private String date;
    private NotificationUserItemBean user_item;
    private String notification_id;
    private BlogNotificationInfoBean blog_data;
    /**
     * Kept as a raw string; nothing here turns it into a boolean.
     */
    private String seen;
    private String usr_id;
    /**
     * Holds a full ActivityItemBean, so the notification carries the whole activity record rather
     * than just an id.
     */
    private ActivityItemBean activity_data;

    public ActivityBlogNotificationBean() {
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public NotificationUserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(NotificationUserItemBean user_item) {
        this.user_item = user_item;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }


    public BlogNotificationInfoBean getBlog_data() {
        return blog_data;
    }

    public void setBlog_data(BlogNotificationInfoBean blog_data) {
        this.blog_data = blog_data;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public ActivityItemBean getActivity_data() {
        return activity_data;
    }

    public void setActivity_data(ActivityItemBean activity_data) {
        this.activity_data = activity_data;
    }
}
