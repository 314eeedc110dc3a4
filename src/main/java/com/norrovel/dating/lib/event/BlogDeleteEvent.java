/*
 * Event naming a delete type and, optionally, the id of the blog concerned.
 */
package com.norrovel.dating.lib.event;

public class BlogDeleteEvent implements BaseEvent {
    public int blogdeleteType;
    public String blogId;

    /**
     * blogId stays null with this constructor.
     */
    public BlogDeleteEvent(int blogdeleteType) {
        this.blogdeleteType = blogdeleteType;
    }

    public BlogDeleteEvent(int blogdeleteType,String blogId) {
        this.blogdeleteType = blogdeleteType;
        this.blogId = blogId;
    }
}
