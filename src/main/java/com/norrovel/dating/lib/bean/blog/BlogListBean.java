/*
 * Holds a list of BlogBean posts together with a new-comment count and the blog's info.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class BlogListBean extends BaseBean{
    /**
     * Unlike the comment and like list wrappers, res has no initial list, so it stays null until
     * it is set.
     */
    public List<BlogBean> res;
    public int new_comment_cnt;//新的评论数；

    public BlogInfoBean blog_info;

    public List<BlogBean> getRes() {
        return res;
    }

    public void setRes(List<BlogBean> res) {
        this.res = res;
    }

    public int getNew_comment_cnt() {
        return new_comment_cnt;
    }

    public void setNew_comment_cnt(int new_comment_cnt) {
        this.new_comment_cnt = new_comment_cnt;
    }

    public BlogInfoBean getBlog_info() {
        return blog_info;
    }

    public void setBlog_info(BlogInfoBean blog_info) {
        this.blog_info = blog_info;
    }
}
