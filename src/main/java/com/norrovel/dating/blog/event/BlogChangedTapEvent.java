package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * this is used to notify blog has changed it's menu tab
 *
 */
public class BlogChangedTapEvent implements BaseEvent {
}
