/*
 * Pairs an api_ver string with matched_list, a list of LetsMeetGameBean cards. Unlike
 * LetsMeetGameListBean, getMatched_list returns null when no list was set, so callers must check
 * before iterating.
 */
package com.norrovel.dating.lib.bean.Letsmeet;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class MatchBean extends BaseBean {

    private String api_ver;
    private List<LetsMeetGameBean> matched_list;

    public String getApi_ver() {
        return api_ver;
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    public List<LetsMeetGameBean> getMatched_list() {
        return matched_list;
    }

    public void setMatched_list(List<LetsMeetGameBean> matched_list) {
        this.matched_list = matched_list;
    }

}
