/*
 * Carries the privacy flags one profile holds toward the viewing user: whether the profile is
 * open, whether it is blocked, whether photos are hidden, and the state of the private album
 * request. Every value is a plain string kept exactly as set, with no parsing and no defaults, so
 * an unset field reads as null. Being Serializable, an instance can be passed or stored whole.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfilePrivacyBean implements Serializable {
    /**
     * 是否私密
     */
    private String isOpenProfile;
    /**
     * 是否请求
     */
    private String requsted_private_album;
    /**
     * 是否黑名单
     */
    private String isBlocked;
    /**
     * 是否头像私密
     */
    private String isPhotoHidden;
    /**
     * 头像私密的原因 0:没有、1:私密、2:普通会员不能看情侣会员的照片
     */
    private String photo_hidden_reason;
    /**
     * 能否看私密相册
     */
    private String user_can_access_my_private_ablum;
    /**
     * 私密相册请求是否同意了 0:根本没有、1:有、2:有、并且已经批准
     */
    private String requested_private_album_approved;
    /**
     * 是否隐藏是否私密头像还是相册
     */
    private String profile_any_hidden;

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getRequsted_private_album() {
        return requsted_private_album;
    }

    public void setRequsted_private_album(String requsted_private_album) {
        this.requsted_private_album = requsted_private_album;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * Returns the reason code as a string, so callers must compare with text such as "2" rather
     * than a number. Null means the value was never set.
     */
    public String getPhoto_hidden_reason() {
        return photo_hidden_reason;
    }

    public void setPhoto_hidden_reason(String photo_hidden_reason) {
        this.photo_hidden_reason = photo_hidden_reason;
    }

    public String getIsPhotoHidden() {
        return isPhotoHidden;
    }

    public void setIsPhotoHidden(String isPhotoHidden) {
        this.isPhotoHidden = isPhotoHidden;
    }

    public String getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public void setRequested_private_album_approved(String requested_private_album_approved) {
        this.requested_private_album_approved = requested_private_album_approved;
    }

    /**
     * Read this alongside getIsPhotoHidden and the album fields. This class does not derive any of
     * them from the others, so each flag must be set on its own.
     */
    public String getProfile_any_hidden() {
        return profile_any_hidden;
    }

    public void setProfile_any_hidden(String profile_any_hidden) {
        this.profile_any_hidden = profile_any_hidden;
    }
}
