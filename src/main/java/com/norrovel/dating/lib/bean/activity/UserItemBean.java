/*
 * A user record with the same profile fields as OtherUserBean, plus isGuest, is_profile_hidden and
 * a PictureBean. The two extra values differ in type: isGuest is a String while is_profile_hidden
 * is an int.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.PictureBean;
import java.io.Serializable;

public class UserItemBean implements Serializable {

    private String usr_id;
    private String username;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    /**
     * A String rather than a boolean, so it is compared as text and is null when never set.
     */
    private String isGuest;
    /**
     * An int that defaults to 0. BlogLikeBean holds the same name as a String, so a value moved
     * between the two beans needs converting, for example Integer.parseInt on the string.
     */
    private int is_profile_hidden;
    /**
     * A nested bean, null until set, whose own fields follow PictureBean's defaults.
     */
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
