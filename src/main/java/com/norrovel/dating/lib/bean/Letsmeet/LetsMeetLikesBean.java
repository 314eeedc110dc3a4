/*
 * Carries the users who liked in Let's Meet (res), an unsee_list of UnseeUserBean entries and
 * meet_likes_me_count. Both lists start as empty ArrayLists and the count starts as "0", so a
 * fresh bean reads as no likes. Any setter can replace these with null.
 */
package com.norrovel.dating.lib.bean.Letsmeet;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * the bean of Let's meet who liked
 */
public class LetsMeetLikesBean extends BaseBean {

    private List<UserProfileItemBean> res = new ArrayList<>();
    private List<UnseeUserBean> unsee_list = new ArrayList<>();
    /**
     * Stored as text, so any arithmetic needs the caller to parse it first.
     */
    private String meet_likes_me_count = "0";

    public LetsMeetLikesBean() {
    }

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    public String getMeet_likes_me_count() {
        return meet_likes_me_count;
    }

    public void setMeet_likes_me_count(String meet_likes_me_count) {
        this.meet_likes_me_count = meet_likes_me_count;
    }

}
