/*
 * Wraps comments in res, an empty ArrayList at construction. getRes returns that same list, and is
 * null only if setRes stored null.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class MomentCommentListBean extends BaseBean {

    public MomentCommentListBean() {
    }

    public List<MomentCommentBean> getRes() {
        return res;
    }

    public void setRes(List<MomentCommentBean> res) {
        this.res = res;
    }

    List<MomentCommentBean> res = new ArrayList<>();
}
