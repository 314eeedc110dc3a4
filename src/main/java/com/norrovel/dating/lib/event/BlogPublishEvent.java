/*
 * Wraps a BlogStatusBean and exposes its id, topic, text and image bitmap through read-only
 * getters that read the bean on each call.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.blog.BlogStatusBean;

public class BlogPublishEvent implements BaseEvent {
    private BlogStatusBean blogStatusBean;

    public BlogPublishEvent(BlogStatusBean blogStatusBean) {
        this.blogStatusBean = blogStatusBean;
    }

    public String getBlogId() {
        return blogStatusBean.getId();
    }

    public String getTopic() {
        return blogStatusBean.getTopic();
    }

    /**
     * Returns the bean's text field under the name content.
     */
    public String getContent() {
        return blogStatusBean.getText();
    }

    public Bitmap getBitmap() {
        return blogStatusBean.getImageBitmap();
    }
}
