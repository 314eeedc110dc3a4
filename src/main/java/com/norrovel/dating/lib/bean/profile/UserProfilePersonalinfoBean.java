/*
 * Serializable section of UserProfileDetailBean with personal details as Strings: language,
 * religion, astrological sign, personality, education, occupation, political view, distance and
 * enjoy_music. Every one except enjoy_music sits behind a getter and setter.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfilePersonalinfoBean implements Serializable {
    /**
     * Distance is text, so any numeric use needs parsing by the caller.
     */
    private String distance;

    private String language;
    private String religion;
    private String astrological_sign;
    private String personality;
    private String education;
    private String occupation;
    private String political;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getAstrological_sign() {
        return astrological_sign;
    }

    public void setAstrological_sign(String astrological_sign) {
        this.astrological_sign = astrological_sign;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    /**
     * Public field with no accessors, read and written directly; code that copies this bean only
     * through its getters and setters leaves this value behind.
     */
    public String enjoy_music;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
