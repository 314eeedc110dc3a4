/*
 * Event object that carries one BlogCommentBean to subscribers through a public field set at
 * construction.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.event.BaseEvent;

public class BlogCommentListEvent implements BaseEvent {
    public BlogCommentBean commentBean;

    public BlogCommentListEvent(BlogCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
