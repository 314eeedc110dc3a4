/*
 * Serializable record of one account, extending BaseBean, that holds identity and login fields,
 * birth date parts and age, location codes with their names, match preferences, notice switches, a
 * nested UserProfileBean and several int flags. Most members only store and return a value. Four
 * extra methods read or write the int flags isGuest and has_blog_setting, testing for the exact
 * values 0 or 1. Defaults matter: ints start at 0 and agreeServiceAndPrivacy starts true.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import java.io.Serializable;

public class UserBean extends BaseBean implements Serializable {

    private String usr_id;
    private String username;
    private String password;
    private String email;
    private String gender;
    /**
     * Age is kept as text, while the birth date is split over age_day, age_month and age_year;
     * nothing here keeps them in step, so updating one leaves the others as they were.
     */
    private String age;
    private String age_day;
    private String age_month;
    private String age_year;
    /**
     * City, state and country each have a _name partner, and state also has state_short_name; each
     * is set on its own, so a caller changing a location should set all of them.
     */
    private String city;
    private String city_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String country;
    private String country_name;
    private String zip;
    private String match_gender;
    /**
     * The match age range defaults to 0 and 0, and no check keeps min at or below max, so a bean
     * with min 30 and max 25 is kept as is.
     */
    private int match_age_min;
    private int match_age_max;
    /**
     * isGolden reads 0 as not a guest; any other value, such as 1 or -1, means guest. A fresh bean
     * reads 0 and so counts as golden.
     */
    private int isGuest;
    private String session_id;
    private String im_token;
    private String jid;
    private String facebookId;
    /**
     * Nested full profile, null until set, so readers of getComplete_profile_info must allow for
     * null.
     */
    private UserProfileBean complete_profile_info;
    /**
     * The three notice switches are Strings, not booleans; their on and off values are whatever
     * the data carries.
     */
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;
    /**
     * Kept as a raw int with no helper method; callers decide which values matter.
     */
    private int show_5_stars;
    /**
     * Read by isBlogHasTheme and written by setBlogHasTheme and setUnBlogHasTheme, and also by its
     * plain setter, which accepts any int.
     */
    private int has_blog_setting;
    /**
     * Starts true, so a bean whose value was never set reports agreement.
     */
    private boolean agreeServiceAndPrivacy = true;
    /**
     * Plain flag, false until set; no method here reads it beyond its getter.
     */
    private boolean conflict;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public int getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(int match_age_min) {
        this.match_age_min = match_age_min;
    }

    public int getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(int match_age_max) {
        this.match_age_max = match_age_max;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public UserProfileBean getComplete_profile_info() {
        return complete_profile_info;
    }

    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }

    public int getShow_5_stars() {
        return show_5_stars;
    }

    public void setShow_5_stars(int show_5_stars) {
        this.show_5_stars = show_5_stars;
    }

    public int getHas_blog_setting() {
        return has_blog_setting;
    }

    public void setHas_blog_setting(int has_blog_setting) {
        this.has_blog_setting = has_blog_setting;
    }

    public boolean isAgreeServiceAndPrivacy() {
        return agreeServiceAndPrivacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agreeServiceAndPrivacy) {
        this.agreeServiceAndPrivacy = agreeServiceAndPrivacy;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    // a gold member is a user who is not a guest
    public boolean isGolden() {
        // Only exactly 0 counts: after setIsGuest(1) or setIsGuest(2) this returns false.
        return isGuest == 0;
    }

    /**
     * True only when has_blog_setting is exactly 1; a value of 2 set through setHas_blog_setting
     * reads false here.
     */
    public boolean isBlogHasTheme() {
        return has_blog_setting == 1;
    }

    /**
     * Writes the same value that isBlogHasTheme tests for, so the two stay consistent.
     */
    public void setBlogHasTheme() {
        has_blog_setting = 1;
    }

    /**
     * Writes 0, after which isBlogHasTheme returns false.
     */
    public void setUnBlogHasTheme() {
        has_blog_setting = 0;
    }
}
