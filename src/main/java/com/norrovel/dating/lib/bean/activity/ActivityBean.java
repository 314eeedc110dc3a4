/*
 * Holds a list of ActivityItemBean entries and an activity_comment_status string. Both start null,
 * and getRes returns whatever was set, null included, so callers must check before iterating.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class ActivityBean extends BaseBean {
    private List<ActivityItemBean> res;
    private String activity_comment_status;

    public ActivityBean() {
    }

    public List<ActivityItemBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityItemBean> res) {
        this.res = res;
    }

    public String getActivity_comment_status() {
        return activity_comment_status;
    }

    public void setActivity_comment_status(String activity_comment_status) {
        this.activity_comment_status = activity_comment_status;
    }
}
