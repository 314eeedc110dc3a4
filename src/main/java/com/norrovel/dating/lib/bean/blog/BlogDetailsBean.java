/*
 * Groups a blog's messages, its settings, its topic info and a total count in one response object
 * that extends BaseBean.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BlogDetailsBean extends BaseBean {
    public List<BlogMessageBean> blog_messages;
    public BlogSettingBean blog_setting;
    public BlogTopicBean topic_info;
    public int total;

    public BlogSettingBean getBlog_setting() {
        return blog_setting;
    }

    public void setBlog_setting(BlogSettingBean blog_setting) {
        this.blog_setting = blog_setting;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public BlogTopicBean getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(BlogTopicBean topic_info) {
        this.topic_info = topic_info;
    }

    /**
     * Creates and stores an empty list on first read when none is set, so callers get a non-null
     * list and items they add stay in this bean; after setBlog_messages(null), the next get
     * creates a fresh empty list.
     */
    public List<BlogMessageBean> getBlog_messages() {
        if (blog_messages == null)
            blog_messages = new ArrayList<>();
        return blog_messages;
    }

    public void setBlog_messages(List<BlogMessageBean> blog_messages) {
        this.blog_messages = blog_messages;
    }
}
