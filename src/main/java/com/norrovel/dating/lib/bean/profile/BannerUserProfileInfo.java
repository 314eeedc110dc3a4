/*
 * Serializable holder of three Strings for one user, usr_id, username and icon; the id is text
 * here while UserInfoXMPPBean keeps usr_id as an Integer, so moving between the two needs a
 * conversion.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class BannerUserProfileInfo implements Serializable {

    private String usr_id;
    private String username;
    private String icon;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
