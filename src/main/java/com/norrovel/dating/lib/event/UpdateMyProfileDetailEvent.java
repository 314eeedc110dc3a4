/*
 * Carries a profile detail bean and an about bean, plus an error message when built with the
 * three-argument constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;

public class UpdateMyProfileDetailEvent implements BaseEvent {
    public UserProfileDetailBean detail;
    public UserProfileAboutBean about;
    /**
     * Stays null when the two-argument constructor is used.
     */
    public String errMsg;

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about) {
        this.detail = detail;
        this.about = about;
    }

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about, String errMsg) {
        this.detail = detail;
        this.about = about;
        this.errMsg = errMsg;
    }
}
