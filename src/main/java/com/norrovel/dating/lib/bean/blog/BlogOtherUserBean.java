/*
 * Describes another user shown next to blog comments: identity, age, location, activity and
 * relationship flags, profile visibility and a picture. Every field except the picture is a
 * String, including counts and flags, so callers parse or compare strings rather than ints or
 * booleans. The fields are package-private, so code outside this package reaches them only through
 * the getters and setters. No field has a default, so anything the server omits stays null.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogOtherUserBean implements Serializable {
    String active;
    String active_normal;
    /**
     * age and numberofpictures are strings, so they need parsing before arithmetic;
     * Integer.parseInt("25") gives 25 but throws on null or non-digit text.
     */
    String age;
    String city;
    String country;
    String gender;
    /**
     * isFavorited, isWinked and is_profile_hidden are strings, not booleans, so each must be
     * compared with equals against the exact value the server sends.
     */
    String isFavorited;
    String isWinked;
    String is_profile_hidden;
    String numberofpictures;
    PictureBean picture;
    /**
     * r_country and r_state_id are separate fields from country and state, and the getters return
     * each one as stored, with no fallback between them.
     */
    String r_country;
    String r_state_id;
    String state;
    String username;
    String usr_id;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getR_state_id() {
        return r_state_id;
    }

    public void setR_state_id(String r_state_id) {
        this.r_state_id = r_state_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getR_country() {
        return r_country;
    }

    public void setR_country(String r_country) {
        this.r_country = r_country;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    public String getActive_normal() {
        return active_normal;
    }

    public void setActive_normal(String active_normal) {
        this.active_normal = active_normal;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(String is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

}
