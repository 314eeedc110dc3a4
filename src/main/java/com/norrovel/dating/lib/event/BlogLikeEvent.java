/*
 * Event holding a BlogBean, a BlogLikeBean or both, depending on which constructor is used.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;

public class BlogLikeEvent implements BaseEvent {
    public BlogLikeBean likeBean;

    public BlogBean blogBean;

    /**
     * Leaves likeBean null.
     */
    public BlogLikeEvent(BlogBean blogBean) {
        this.blogBean = blogBean;
    }

    /**
     * Leaves blogBean null, so receivers must handle either field being absent.
     */
    public BlogLikeEvent(BlogLikeBean likeBean) {
        this.likeBean = likeBean;
    }

    public BlogLikeEvent(BlogBean blogBean,BlogLikeBean likeBean) {
        this.blogBean = blogBean;
        this.likeBean = likeBean;
    }
}
