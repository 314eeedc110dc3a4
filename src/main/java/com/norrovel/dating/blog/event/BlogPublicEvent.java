/*
 * Event object carrying one BlogBean, stored in a public field when the event is constructed.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.event.BaseEvent;

public class BlogPublicEvent implements BaseEvent {
    public BlogBean mBlogBean;

    public BlogPublicEvent(BlogBean blogBean){
        mBlogBean = blogBean;
    }

}
