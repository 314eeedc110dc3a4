/*
 * Carries one blog post: author and author item, topic, text, picture URL, comment, view and vote
 * counts, and the viewer's like flag. It can also hold lists of comments and likers, plus a Bitmap
 * kept in memory. Fields are public and also have getters and setters, so both paths read and
 * write the same value. The post can be serialized and has a hand-built clone.
 */
package com.norrovel.dating.lib.bean.blog;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BlogBean extends BaseBean implements Cloneable, Serializable {
    public BlogUserItemBean user_item;
    public String blog_id;
    public String author_id;
    public String topic;
    public int comments;
    public String date_posted;
    public String text;
    public int vote_cnt = 0;
    public String blog_pic;
    public Bitmap bitmap;
    private List<BlogCommentBean> comment_list;
    private List<BlogLikeBean> voter_list;

    //是否可以评论
    public int can_cmment;

    public int views;
    /**
     * 是否已经like
     * 1:like          0:not like
     */
    public int voted;

    public List<BlogCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<BlogCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public List<BlogLikeBean> getVoter_list() {
        return voter_list;
    }

    public void setVoter_list(List<BlogLikeBean> voter_list) {
        this.voter_list = voter_list;
    }


    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public BlogUserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(BlogUserItemBean user_item) {
        this.user_item = user_item;
    }

    public String getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getDate_posted() {
        return date_posted;
    }

    public void setDate_posted(String date_posted) {
        this.date_posted = date_posted;
    }

    public int getVote_cnt() {
        return vote_cnt;
    }

    public void setVote_cnt(int vote_cnt) {
        this.vote_cnt = vote_cnt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBlog_pic() {
        return blog_pic;
    }

    public void setBlog_pic(String blog_pic) {
        this.blog_pic = blog_pic;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }

    /**
     * Maps true to 1 and false to 0 through the int setter, so voted set this way only ever holds
     * 0 or 1.
     */
    public void setVoted(boolean b) {
        if (b) {
            setVoted(1);
        } else setVoted(0);
    }

    /**
     * True only when voted is exactly 1, so any other int read from the server, such as 2, counts
     * as not voted.
     */
    public boolean isVoted() {
        return getVoted() == 1;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getCan_cmment() {
        return can_cmment;
    }

    public void setCan_cmment(int can_cmment) {
        this.can_cmment = can_cmment;
    }

    /**
     * Builds a new BlogBean with the constructor instead of Object.clone and copies the scalar
     * fields. The copy shares the same user_item and bitmap objects. comment_list and voter_list
     * are not copied, so they stay null on the copy until they are set.
     */
    @Override
    public BlogBean clone() throws CloneNotSupportedException {
        BlogBean bean = new BlogBean();
        bean.blog_id = blog_id;
        bean.author_id = author_id;
        bean.topic = topic;
        bean.views = views;
        bean.user_item = user_item;
        bean.comments = comments;
        bean.date_posted = date_posted;
        bean.vote_cnt = vote_cnt;
        bean.text = text;
        bean.voted = voted;
        bean.blog_id = blog_id;
        bean.blog_pic = blog_pic;
        bean.bitmap = bitmap;
        bean.can_cmment = can_cmment;
        return bean;
    }
}
