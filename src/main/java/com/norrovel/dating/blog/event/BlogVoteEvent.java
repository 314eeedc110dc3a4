/*
 * Event object carrying a blog id in a public field set by its only constructor.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class BlogVoteEvent implements BaseEvent {

    public String blogId;

    public BlogVoteEvent(String blogId){
        this.blogId = blogId;
    }
}
