/*
 * Wraps a list of BlogCommentBean in res, which starts as an empty ArrayList but can be replaced,
 * even with null, through setRes.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentListBean extends BaseBean {
    List<BlogCommentBean> res = new ArrayList<>();

    public List<BlogCommentBean> getRes() {
        return res;
    }

    public void setRes(List<BlogCommentBean> res) {
        this.res = res;
    }

}
