/*
 * Wraps a list of BlogLikeBean in res, which starts as an empty ArrayList, and is Serializable,
 * unlike the comment list wrapper.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlogLikeListBean extends BaseBean implements Serializable{
    List<BlogLikeBean> res = new ArrayList<>();

    public List<BlogLikeBean> getRes() {
        return res;
    }

    public void setRes(List<BlogLikeBean> res) {
        this.res = res;
    }
}
