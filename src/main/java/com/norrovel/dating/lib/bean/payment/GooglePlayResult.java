/*
 * Extends BaseBean with one String, pid, which stays null until setPid is called.
 */
package com.norrovel.dating.lib.bean.payment;

import com.norrovel.dating.lib.bean.BaseBean;

public class GooglePlayResult extends BaseBean {

    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
