/*
 * Extends BaseBean with one user's details (id, name, gender, age, country, state, city and a
 * PictureBean) and a set of relation flags such as hidden, blocked, winked, favorited and open
 * profile. Most flags are Strings, while usr_id and can_reply are boxed Integers and
 * user_can_access_my_private_ablum is a primitive int. Every method only stores or returns a
 * field.
 */
package com.norrovel.dating.lib.bean.xmppbean;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;

public class UserInfoXMPPBean extends BaseBean {

    /**
     * Boxed Integer that can be null; assigning getUsr_id() to an int while it is unset throws
     * NullPointerException. BannerUserProfileInfo and UserBean keep the id as a String.
     */
    private Integer usr_id;
    private String username;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    private PictureBean picture;
    /**
     * isGuest is a String here, unlike UserBean's int, so a value such as "0" must be compared as
     * text.
     */
    private String isGuest;
    private String online;
    /**
     * hide_by_me and hide_from_me are separate directions; each is set on its own and neither
     * changes the other.
     */
    private String hide_by_me;
    private String hide_from_me;
    private String block_by_me;
    /**
     * Boxed Integer, null when not set, so compare it with equals or check for null before
     * unboxing.
     */
    private Integer can_reply;
    private String isOpenProfile;
    private String isWinked;
    private String isFavorited;
    /**
     * Primitive int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    private int user_can_access_my_private_ablum;

    public Integer getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(Integer usr_id) {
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

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public int getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(int user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }
}
