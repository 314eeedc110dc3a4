/*
 * Serializable group of six descriptive Strings (ethnicity, height, weight, body type, hair color
 * and eye color), each stored and returned unchanged; it is one of the five sections held by
 * UserProfileDetailBean.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileBasicsBean implements Serializable {

    private String ethnicity;
    /**
     * Height and weight are text, so no unit or range is applied here; the string is kept exactly
     * as given.
     */
    private String height;
    private String weight;
    private String body_type;
    private String hair_color;
    private String eyes_color;

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public void setEyes_color(String eyes_color) {
        this.eyes_color = eyes_color;
    }
}
