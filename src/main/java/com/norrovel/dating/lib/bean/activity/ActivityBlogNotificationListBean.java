/*
 * Holds ActivityBlogNotificationBean entries in res, a separate unsee_list, and a comment_cnt
 * string. Both lists start as empty ArrayLists, though the setters can store null again, and
 * comment_cnt starts null.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityBlogNotificationListBean extends BaseBean {

    private String comment_cnt;

    public List<ActivityBlogNotificationBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<ActivityBlogNotificationBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    /**
     * The field sits after its accessors, but Java still runs its initializer before the
     * constructor body, so getUnsee_list never sees it unset on a new bean.
     */
    private List<ActivityBlogNotificationBean> unsee_list = new ArrayList<>();

    public ActivityBlogNotificationListBean() {
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public List<ActivityBlogNotificationBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityBlogNotificationBean> res) {
        this.res = res;
    }

    private List<ActivityBlogNotificationBean> res = new ArrayList<>();
}
