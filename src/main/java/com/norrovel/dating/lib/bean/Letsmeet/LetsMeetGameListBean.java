/*
 * Wraps the list of Let's Meet cards in res. getRes creates and stores an empty ArrayList when res
 * is null, so items added through the returned list are kept.
 */
package com.norrovel.dating.lib.bean.Letsmeet;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Let's Meet card list
 */
public class LetsMeetGameListBean extends BaseBean {
    private List<LetsMeetGameBean> res;

    public LetsMeetGameListBean() {
    }

    public List<LetsMeetGameBean> getRes() {
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<LetsMeetGameBean> res) {
        this.res = res;
    }
}
