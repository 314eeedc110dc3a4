/*
 * A short user record for a notification with an id, a username, a gender and one PictureBean. The
 * picture is a nested bean, so Java serialization of this object also writes the picture, which
 * works because PictureBean is Serializable.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.PictureBean;
import java.io.Serializable;

public class NotificationUserItemBean implements Serializable {

    private String usr_id;
    private String username;
    private String gender;
    private PictureBean picture;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
