/*
 * Extends BaseBean with res, a List of ProfileCommentBean; the same list reference is stored and
 * returned, and it may be null.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.List;

public class ProfileCommentListBean extends BaseBean {

    private List<ProfileCommentBean> res;

    public List<ProfileCommentBean> getRes() {
        return res;
    }

    public void setRes(List<ProfileCommentBean> res) {
        this.res = res;
    }
}
