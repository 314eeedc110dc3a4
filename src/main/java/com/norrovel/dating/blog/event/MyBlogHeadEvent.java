/*
 * Event with no data; BlogDescDialog posts it on the default EventBus after a blog setting save
 * succeeds.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class MyBlogHeadEvent implements BaseEvent {

    public MyBlogHeadEvent(){
    }
}
