/*
 * Holds the free-text and matching-preference section of a user profile as plain string fields.
 * Each field is read and written through a matching getter and setter that does no checking or
 * conversion. UserProfileBean.getAbout creates an empty instance on demand and keeps it. Values
 * that look numeric, such as the age and weight bounds or the distance, stay as strings, so any
 * parsing, range check or min/max ordering is up to the caller. The class implements Serializable
 * so it can be serialized together with the profile that holds it.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * There is no constructor and no field initialiser, so every value starts out null. An instance
 * created by UserProfileBean.getAbout reports null for every getter until something sets it.
 */
public class UserProfileAboutBean implements Serializable {

    /**
     * These are free-text fields. The setters store whatever string they get, including null, with
     * no trimming or length limit.
     */
    private String looking_for;
    private String about_me;
    private String headline;
    private String my_dislike;
    private String my_hobby;

    /**
     * match_gender and match_gender_value are two independent fields. Setting one never changes
     * the other, so callers that need both must set each.
     */
    private String match_gender;
    private String match_gender_value;
    /**
     * The age bounds are kept as strings. Nothing here parses them or checks that match_age_min
     * does not exceed match_age_max.
     */
    private String match_age_min;
    private String match_age_max;
    private String positive_for;
    private String disability;
    private String firstidea;

    private String relationship_status;
    private String about_my_match;

    /**
     * The weight bounds follow the same rule as the age bounds: they are stored as strings, with
     * no parsing and no min/max ordering check.
     */
    private String match_weight_min;
    private String match_weight_max;

    /**
     * m_type is stored as given, like the other fields. No code here reads it or gives it a
     * default.
     */
    private String m_type;

    private String distance;

    private String passenger_type;

    /**
     * The distance is returned exactly as it was set. It is not parsed, rounded or given a unit.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPassenger_type() {
        return passenger_type;
    }

    public void setPassenger_type(String passenger_type) {
        this.passenger_type = passenger_type;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getMatch_weight_max() {
        return match_weight_max;
    }

    public String getMatch_weight_min() {
        return match_weight_min;
    }

    public void setMatch_weight_max(String match_weight_max) {
        this.match_weight_max = match_weight_max;
    }

    public void setMatch_weight_min(String match_weight_min) {
        this.match_weight_min = match_weight_min;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getMatch_gender_value() {
        return match_gender_value;
    }

    public void setMatch_gender_value(String match_gender_value) {
        this.match_gender_value = match_gender_value;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    public String getFirstidea() {
        return firstidea;
    }

    public void setFirstidea(String firstidea) {
        this.firstidea = firstidea;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getLooking_for() {
        return looking_for;
    }

    public void setLooking_for(String looking_for) {
        this.looking_for = looking_for;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getMy_dislike() {
        return my_dislike;
    }

    public void setMy_dislike(String my_dislike) {
        this.my_dislike = my_dislike;
    }

    public String getMy_hobby() {
        return my_hobby;
    }

    public void setMy_hobby(String my_hobby) {
        this.my_hobby = my_hobby;
    }
}
