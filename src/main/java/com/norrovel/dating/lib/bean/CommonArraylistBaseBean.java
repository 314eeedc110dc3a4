package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * A page of users (res) with the ids not seen yet (unsee_list); not generic, so that a raw CommonArraylistBean keeps
 * the types of its lists.
 */
public class CommonArraylistBaseBean extends BaseBean {

    /**
     * Both lists are null until set. Nothing here turns them into empty lists, so check for null
     * before looping.
     */
    private List<CommonArrayBean> res;
    private List<UnseeUserBean> unsee_list;

    public List<CommonArrayBean> getRes() {
        return res;
    }

    public void setRes(List<CommonArrayBean> res) {
        this.res = res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }
}
