/*
 * Holds the relationship and status flags between the viewer and one profile: likes, online state,
 * block, guest status, favourites, verification, private album access, winks and whether a reply
 * is allowed. Most fields are strings stored as set. can_reply is a nullable Integer, and
 * photo_verify and occupation_verify are public ints that default to 0 and have no accessors.
 * isGolden is the only derived value, and it is computed from isGuest.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileStatusBean implements Serializable {
    /**
     * Has no default, so it reads as null until set, and nothing in this class interprets it.
     */
    private String isBlocked;

    /**
     * 是否喜欢
     */
    private String like;
    /**
     * 是否不太喜欢
     */
    private String less_like;
    /**
     * 是否在线
     */
    private String online;
    /**
     * 是否喜欢我
     */
    private String like_me;
    /**
     * 是否彼此喜欢
     */
    private String mutually_like;

    /**
     * 是否非会员
     */
    private String isGuest;
    /**
     * 是否收藏了
     */
    private String isFavorite;
    /**
     * 收入验证
     */
    private String income_verify;
    /**
     * 照片验证
     */
    public int photo_verify = 0;

    /**
     * 能否看私有相册
     */
    private String user_can_access_my_private_ablum;
    /**
     * 私密相册请求是否同意了 0:根本没有、1:有、2:有、并且已经批准
     */
    private String requested_private_album_approved;
    /**
     * Stored separately from requested_private_album_approved, so setting one never changes the
     * other.
     */
    private String requsted_private_album;
    /**
     * 是否wink了
     */
    private String isWinked;
    /**
     * 0:不能、1:能够、2:必须申请会员
     */
    private Integer can_reply;
    /**
     * 职业验证
     */
    public int occupation_verify = 0;

    /**
     * 是否喜欢
     *
     * @return
     */
    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLess_like() {
        return less_like;
    }

    public void setLess_like(String less_like) {
        this.less_like = less_like;
    }

    /**
     * 获取是否在线状态
     *
     * @return
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * 是否彼此喜欢
     *
     * @return
     */
    public String getMutually_like() {
        // Kept as its own string and not computed from like and like_me.
        return mutually_like;
    }

    public void setMutually_like(String mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getRequsted_private_album() {
        return requsted_private_album;
    }

    public void setRequsted_private_album(String requsted_private_album) {
        this.requsted_private_album = requsted_private_album;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public void setRequested_private_album_approved(String requested_private_album_approved) {
        this.requested_private_album_approved = requested_private_album_approved;
    }


    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * Boxed, so it is null when the value was never set. Callers must null-check before unboxing
     * or comparing it to 0, 1 or 2.
     */
    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }


    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    /**
     * 是否黄金会员
     * isGuest 为 "1" 时不是
     *
     * @return
     */
    public boolean isGolden() {
        // Only the exact string "1" counts as guest; null, "0", "" or any other text makes this
        // return true. For example, isGuest "1" gives false, and an unset isGuest gives true.
        return !"1".equals(getIsGuest());
    }

    public String getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getLike_me() {
        return like_me;
    }

    public void setLike_me(String like_me) {
        this.like_me = like_me;
    }
}
