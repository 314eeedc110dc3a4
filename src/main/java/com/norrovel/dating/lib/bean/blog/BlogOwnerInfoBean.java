/*
 * Pairs a blog owner's photo with their account profile.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;

public class BlogOwnerInfoBean {
    public PictureBean photo;
    public UserProfileAccountBean account;

    public PictureBean getPhoto() {
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    /**
     * Creates and stores an empty UserProfileAccountBean when none is set, so this getter never
     * returns null; photo has no such default and can be null.
     */
    public UserProfileAccountBean getAccount() {
        if (account == null)
            account = new UserProfileAccountBean();
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }

}
