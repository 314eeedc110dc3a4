/*
 * Holds Facebook account details: id, token, name, email, birthday and avator. One shared instance
 * is created when the class loads and is returned by getInstance, so every caller of getInstance
 * reads and writes the same fields.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

public class FacebookBean implements Serializable {
    private String avator;

    private String facebook_id;
    private String facebook_token;
    private String name;
    private String email;
    /**
     * Kept as a String, so no date format is applied or checked here.
     */
    private String birthday;

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    /**
     * Created eagerly and never replaced. The implicit public constructor still lets other,
     * separate instances exist apart from this one.
     */
    private static FacebookBean sInstance = new FacebookBean();

    // the Facebook account being used for sign-up
    public static FacebookBean getInstance() {
        return sInstance;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
