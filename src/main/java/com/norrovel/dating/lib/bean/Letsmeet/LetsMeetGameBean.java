/*
 * Extends UserProfileItemBean with an about section, a like_me flag and an is_hide_living_with int
 * for one Let's Meet card. If about is null, getAbout creates an empty UserProfileAboutBean,
 * stores it and returns it, so callers can read it without a null check. setAbout(null) puts back
 * that lazy creation.
 */
package com.norrovel.dating.lib.bean.Letsmeet;

import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * the bean of a Let's Meet card
 */
public class LetsMeetGameBean extends UserProfileItemBean {

    private UserProfileAboutBean about;
    /**
     * A boxed Boolean that starts at false, though setLike_me can still store null.
     */
    private Boolean like_me = false;
    private int is_hide_living_with = 0;

    public UserProfileAboutBean getAbout() {
        if (about == null) {
            about = new UserProfileAboutBean();
        }
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public Boolean getLike_me() {
        return like_me;
    }

    public void setLike_me(Boolean like_me) {
        this.like_me = like_me;
    }

    public int getIs_hide_living_with() {
        return is_hide_living_with;
    }

    public void setIs_hide_living_with(int is_hide_living_with) {
        this.is_hide_living_with = is_hide_living_with;
    }

}
