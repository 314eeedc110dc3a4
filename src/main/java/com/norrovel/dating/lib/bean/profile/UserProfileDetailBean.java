/*
 * Serializable container that splits a profile into five section beans: basics, lifestyle,
 * personalinfo, worth and other. Each section is set on its own. Getters return the held section
 * objects, so a caller editing a returned section edits this profile.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileDetailBean implements Serializable {

    /**
     * Each section starts null; check for null before calling a section's getters.
     */
    private UserProfileBasicsBean basics;
    private UserProfileLifestyleBean lifestyle;
    private UserProfilePersonalinfoBean personalinfo;
    private UserProfileWorthBean worth;
    private UserProfileOtherBean other;

    public UserProfileBasicsBean getBasics() {
        return basics;
    }

    public void setBasics(UserProfileBasicsBean basics) {
        this.basics = basics;
    }

    public UserProfileLifestyleBean getLifestyle() {
        return lifestyle;
    }

    public void setLifestyle(UserProfileLifestyleBean lifestyle) {
        this.lifestyle = lifestyle;
    }

    public UserProfilePersonalinfoBean getPersonalinfo() {
        return personalinfo;
    }

    public void setPersonalinfo(UserProfilePersonalinfoBean personalinfo) {
        this.personalinfo = personalinfo;
    }

    public UserProfileWorthBean getWorth() {
        return worth;
    }

    public void setWorth(UserProfileWorthBean worth) {
        this.worth = worth;
    }

    public UserProfileOtherBean getOther() {
        return other;
    }

    public void setOther(UserProfileOtherBean other) {
        this.other = other;
    }
}
