/*
 * A BaseEvent carrying a blog id, readable as a public field or through getBlogId.
 */
package com.norrovel.dating.lib.event;

public class BlogPublishSuccessEvent implements BaseEvent {
    public String blogId;

    public BlogPublishSuccessEvent(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogId() {
        return blogId;
    }
}
