/*
 * Event object carrying a blog id in a public field set at construction.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class BlogCommentEvent implements BaseEvent {
    public String blogId;

    public BlogCommentEvent(String blogId) {
        this.blogId = blogId;
    }
}
