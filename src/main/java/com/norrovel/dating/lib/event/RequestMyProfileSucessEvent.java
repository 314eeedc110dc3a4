/*
 * A BaseEvent carrying one UserProfileBean in a public field, set by its constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class RequestMyProfileSucessEvent implements BaseEvent {
    public UserProfileBean userProfileBean;

    public RequestMyProfileSucessEvent(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }
}
