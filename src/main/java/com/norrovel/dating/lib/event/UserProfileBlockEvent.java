/*
 * Event carrying an action string, for which two constants are defined, and optionally a
 * UserProfileItemBean.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class UserProfileBlockEvent implements BaseEvent {
    public static final String ACTION_BLOCK_USER = "action_block_user";
    public static final String ACTION_BLOCK_USER_ON_CONNECTION = "action_block_user_on_connection";

    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }

    /**
     * The action-only form leaves userProfileItemBean null, so receivers must check it before
     * reading profile data.
     */
    public UserProfileBlockEvent(String action) {
        this.action = action;
    }
}
