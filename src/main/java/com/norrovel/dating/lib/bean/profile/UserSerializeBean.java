package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.app.App;
import java.io.Serializable;

public class UserSerializeBean implements Serializable {

    // the signed-in user, as the IM code reads it
    public static UserSerializeBean userBean = new UserSerializeBean();

    /**
     * Reads App's current user on every call; this bean stores nothing.
     */
    public String getUserName() {
        return App.getUser_2().getUsername();
    }
}
