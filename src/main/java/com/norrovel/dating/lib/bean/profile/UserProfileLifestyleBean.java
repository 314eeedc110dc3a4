/*
 * Serializable section of UserProfileDetailBean with five Strings about habits and family:
 * smoking, drinking, having children, wanting children and having pets. Values are plain text
 * stored as given, with no set of allowed answers enforced here.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileLifestyleBean implements Serializable {

    private String smoking;
    private String drinking;
    /**
     * The two children fields are independent; nothing ties want_children to have_children.
     */
    private String have_children;
    private String want_children;
    private String have_pets;

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getDrinking() {
        return drinking;
    }

    public void setDrinking(String drinking) {
        this.drinking = drinking;
    }

    public String getHave_children() {
        return have_children;
    }

    public void setHave_children(String have_children) {
        this.have_children = have_children;
    }

    public String getWant_children() {
        return want_children;
    }

    public void setWant_children(String want_children) {
        this.want_children = want_children;
    }

    public String getHave_pets() {
        return have_pets;
    }

    public void setHave_pets(String have_pets) {
        this.have_pets = have_pets;
    }
}
