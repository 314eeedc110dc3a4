/*
 * Wraps likes in res, a package-private list that starts as an empty ArrayList. getRes returns
 * that same list unless setRes has replaced it.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MomentLikeListBean extends BaseBean implements Serializable {
    public MomentLikeListBean() {
    }
    public List<MomentLikeBean> getRes() {
        return res;
    }

    public void setRes(List<MomentLikeBean> res) {
        this.res = res;
    }

    List<MomentLikeBean> res = new ArrayList<>();

}
