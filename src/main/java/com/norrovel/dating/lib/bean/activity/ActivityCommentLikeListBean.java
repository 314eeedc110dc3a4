/*
 * Same shape as ActivityBlogNotificationListBean but for ActivityCommentLikeBean entries: res and
 * unsee_list start as empty ArrayLists, and comment_cnt starts null. The getters return the stored
 * list objects themselves, so changes made through them change this bean.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentLikeListBean extends BaseBean {

    private String comment_cnt;

    public List<ActivityCommentLikeBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<ActivityCommentLikeBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    private List<ActivityCommentLikeBean> unsee_list = new ArrayList<>();

    public ActivityCommentLikeListBean() {
    }

    public List<ActivityCommentLikeBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityCommentLikeBean> res) {
        this.res = res;
    }

    private List<ActivityCommentLikeBean> res = new ArrayList<>();

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }
}
