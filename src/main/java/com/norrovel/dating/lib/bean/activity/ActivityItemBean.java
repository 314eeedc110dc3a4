/*
 * Serializable record of one activity post, grouping author details, the post's own content and
 * timestamp, and its engagement: like and comment counts, views, and nested comment and like
 * lists. Most values are strings passed through plain accessors with no checks. Two getters
 * differ: getNew_images never returns null, and getLike_cnt falls back to "0". MomentCommentBean
 * and MomentLikeBean extend this class and re-declare some fields, so their overridden accessors
 * work on their own copies rather than these.
 */
package com.norrovel.dating.lib.bean.activity;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityItemBean implements Serializable {

    /**
     * The fixed identifier used by Java serialization. Changing it makes earlier serialized
     * instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8855301832072281219L;
    private String activity_id;
    private String username;
    private String usr_id;
    private String age;
    private String state;
    private String city;
    private String headline;
    private String gender;
    private String numberofpictures;
    private String isGuest;
    private PictureBean picture;
    private String timestamp;
    private String online;
    private String activity_title;
    private String activity_desc;
    private String activity_type;
    private List<PictureBean> new_images;
    /**
     * isFavorited and address are public, so code can bypass the accessors. address has no getter
     * or setter in this class.
     */
    public String isFavorited;
    public String address;
    private String income_verify;
    private String liked;
    private String like_cnt;
    private String viewd_times;
    private String comment_cnt;
    private String country;
    private String state_id;
    /**
     * A primitive int that defaults to 0, so unlike the string flags it can never be null.
     */
    private int hide_profile = 0;

    /**
     * Both lists hold subclasses of this bean, so each nested comment or like is itself a full
     * ActivityItemBean.
     */
    private List<MomentCommentBean> comment_list;
    private List<MomentLikeBean> like_list;
    private String activity_comment_id;


    /**
     * Reads the public isFavorited field, so direct writes to that field show up here too.
     */
    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getViewd_times() {
        return viewd_times;
    }

    public void setViewd_times(String viewd_times) {
        this.viewd_times = viewd_times;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public List<PictureBean> getNew_images() {
        // When new_images is null, returns a new empty ArrayList without storing it, so items
        // added to that list are lost. Call setNew_images to keep a list.
        return new_images==null?new ArrayList<PictureBean>():new_images;
    }

    public void setNew_images(List<PictureBean> new_images) {
        this.new_images = new_images;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getLike_cnt() {
        // Returns like_cnt only when StringUtils.isNotEmpty accepts it, and "0" otherwise. The
        // field still holds whatever setLike_cnt stored, and MomentCommentBean overrides this
        // getter with no fallback.
        return StringUtils.isNotEmpty(like_cnt) ? like_cnt :"0";
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    /**
     * Returns the stored list or null; unlike getNew_images, there is no empty fallback.
     */
    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public List<MomentLikeBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<MomentLikeBean> like_list) {
        this.like_list = like_list;
    }

    /**
     * Returns the raw liked string. MomentCommentBean overrides this to read its own liked field
     * instead.
     */
    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getActivity_comment_id() {
        return activity_comment_id;
    }

    public void setActivity_comment_id(String activity_comment_id) {
        this.activity_comment_id = activity_comment_id;
    }
}
