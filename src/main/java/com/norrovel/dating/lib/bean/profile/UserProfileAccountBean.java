/*
 * Serializable summary of an account: user id, username, gender, age, city, state name and country
 * name as Strings, plus reg_days as an int. Each accessor stores or returns its field unchanged,
 * and only reg_days has a non-null default, 0.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileAccountBean implements Serializable {
    /**
     * Because this is an int, an unset count reads 0 days rather than null; the String fields
     * below start null.
     */
    private int reg_days;

    private String usr_id;
    private String username;
    private String gender;
    /**
     * Age is text, so any numeric comparison needs parsing by the caller.
     */
    private String age;
    private String city;
    private String state_name;
    private String country_name;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public int getReg_days() {
        return reg_days;
    }

    public void setReg_days(int reg_days) {
        this.reg_days = reg_days;
    }
}
