/*
 * Gathers one user's full profile: nested section beans, picture lists, private-album counters,
 * question data and profile comments. Many getters create and store an empty section, list or map
 * when the field is null, so callers can chain calls such as getAbout().getHeadline() without a
 * null check and get the same object on each later call. Other getters return the field as stored,
 * which may be null. Pictures are added through addPictures and addPicturesStackFromMain, which
 * ignore null and skip any picture the list already contains. Most counters are strings that start
 * as "0".
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.question.QuestionResBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserProfileBean extends BaseBean implements Serializable {

    private PictureBean photo;
    private UserProfileAboutBean about;
    private UserProfileStatusBean status;
    private UserProfileAccountBean account;
    private UserProfileDetailBean detail;

    private UserProfilePrivacyBean privacy;

    private Map<String, LinkedList<PictureBean>> extra_pictures;
    private LinkedList<PictureBean> pictures;
    /**
     * private_pictures starts as an empty list, but getPrivate_pictures has no lazy fallback. A
     * null passed to setPrivate_pictures is therefore returned as null.
     */
    private LinkedList<PictureBean> private_pictures = new LinkedList<PictureBean>();

    private LinkedList<PictureBean> latest_pictures;

    private IMUser imUser;

    private ActivityBean latest_activity;

    private UserCommonBean userCommonBean;

    /**
     * These counters are strings that start as "0"; the expression 0 + "" also produces "0".
     * last_request_private_album_time starts as an empty string rather than null.
     */
    private String approved_private_album_count = "0";
    private String private_album_request_num = 0 + "";
    private String last_request_private_album_time = "";

    private String private_album_access_shared_num = "0";
    private String requested_private_album_count = "0";

    /**
     * These two counters have no initialiser, so their getters return null until they are set.
     */
    private String new_request_my_photo_num;
    private String public_photo_request_num;

    private String answer_question_cnt = "0";

    private List<ProfileCommentBean> profile_comments;

    /**
     * The comment counts are primitive ints and start at 0. They are stored separately from
     * profile_comments and are never derived from that list's size.
     */
    private int profile_comments_cnt;

    private int profile_comments_cnt_new;

    private VerifyStatus verify_status;

    /**
     * question is a public field that also has a getter and setter. Code can assign it directly
     * without going through setQuestion.
     */
    public QuestionResBean question;

    public UserProfilePrivacyBean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(UserProfilePrivacyBean privacy) {
        this.privacy = privacy;
    }

    public LinkedList<PictureBean> getLatest_pictures() {
        return latest_pictures;
    }

    public void setLatest_pictures(LinkedList<PictureBean> latest_pictures) {
        this.latest_pictures = latest_pictures;
    }

    public String getRequested_private_album_count() {
        return requested_private_album_count;
    }

    public void setRequested_private_album_count(String requested_private_album_count) {
        this.requested_private_album_count = requested_private_album_count;
    }

    public ActivityBean getLatest_activity() {
        return latest_activity;
    }

    public void setLatest_activity(ActivityBean latest_activity) {
        this.latest_activity = latest_activity;
    }

    /**
     * Lazy getter: the first call on a null field creates an empty UserProfileDetailBean and
     * stores it. Later calls return that same instance until setDetail replaces it.
     */
    public UserProfileDetailBean getDetail() {
        if (detail == null) {
            detail = new UserProfileDetailBean();
        }
        return detail;
    }

    public void setDetail(UserProfileDetailBean detail) {
        this.detail = detail;
    }

    /**
     * Lazy getter with the same pattern: a null field is replaced by a new, stored
     * UserProfileStatusBean.
     */
    public UserProfileStatusBean getStatus() {
        if (status == null) {
            status = new UserProfileStatusBean();
        }
        return status;
    }

    public void setStatus(UserProfileStatusBean status) {
        this.status = status;
    }

    /**
     * When no photo is set, a new empty PictureBean is created and kept, so this getter never
     * returns null.
     */
    public PictureBean getPhoto() {
        if (photo == null) {
            photo = new PictureBean();
        }
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    /**
     * Lazily creates and stores an empty list. Code that adds to the returned list changes this
     * bean's pictures.
     */
    public LinkedList<PictureBean> getPictures() {
        if (pictures == null) {
            pictures = new LinkedList<PictureBean>();
        }
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    /**
     * Inserts the picture at the given index unless it is null or the list already contains it.
     * contains uses PictureBean.equals to decide. The index must lie in 0..size, or LinkedList.add
     * throws IndexOutOfBoundsException. The duplicate check runs first, so a duplicate with a bad
     * index is silently ignored. Example: with [A, B], addPictures(1, C) gives [A, C, B].
     */
    public void addPictures(int index, PictureBean picture) {
        if (picture == null) return;
        if (pictures == null) {
            pictures = new LinkedList<PictureBean>();
        }
        if (!pictures.contains(picture)) {
            pictures.add(index, picture);
        }
    }

    /**
     * Inserts right after the first element, so the head picture keeps its place and each new
     * picture goes to position 1. Example: [A, B] plus C gives [A, C, B]; then adding D gives [A,
     * D, C, B]. On an empty list the picture is simply appended. Null and duplicate pictures are
     * ignored, as in addPictures.
     */
    public void addPicturesStackFromMain(PictureBean picture) {
        if (picture == null) return;
        if (pictures == null) {
            pictures = new LinkedList<PictureBean>();
        }
        if (!pictures.contains(picture)) {
            if (pictures.size() >= 1) {
                pictures.add(1, picture);
            } else {
                pictures.add(picture);
            }
        }
    }

    /**
     * Lazy getter: a null about section becomes a new, stored UserProfileAboutBean whose fields
     * are all null.
     */
    public UserProfileAboutBean getAbout() {
        if (about == null) {
            about = new UserProfileAboutBean();
        }
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    /**
     * Lazy getter: creates and stores an empty account section when none is set.
     */
    public UserProfileAccountBean getAccount() {
        if (account == null) {
            account = new UserProfileAccountBean();
        }
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }

    /**
     * Lazy getter for userCommonBean, following the same create-and-store pattern.
     */
    public UserCommonBean getUserCommonBean() {
        if (userCommonBean == null) {
            userCommonBean = new UserCommonBean();
        }
        return userCommonBean;
    }

    public void setUserCommonBean(UserCommonBean userCommonBean) {
        this.userCommonBean = userCommonBean;
    }

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    /**
     * If the count was set to null, this getter writes "0" back into the field and returns it, so
     * a null is never returned.
     */
    public String getApproved_private_album_count() {
        if (approved_private_album_count == null) {
            approved_private_album_count = "0";
        }
        return approved_private_album_count;
    }

    public void setApproved_private_album_count(String approved_private_album_count) {
        this.approved_private_album_count = approved_private_album_count;
    }

    public String getPrivate_album_access_shared_num() {
        return private_album_access_shared_num;
    }

    public void setPrivate_album_access_shared_num(String private_album_access_shared_num) {
        this.private_album_access_shared_num = private_album_access_shared_num;
    }

    /**
     * Normalises null to "0" and stores it, in the same way as getApproved_private_album_count.
     */
    public String getPrivate_album_request_num() {
        if (private_album_request_num == null) {
            private_album_request_num = "0";
        }
        return private_album_request_num;
    }

    public void setPrivate_album_request_num(String private_album_request_num) {
        this.private_album_request_num = private_album_request_num;
    }

    public String getLast_request_private_album_time() {
        return last_request_private_album_time;
    }

    public void setLast_request_private_album_time(String last_request_private_album_time) {
        this.last_request_private_album_time = last_request_private_album_time;
    }

    /**
     * Creates the map if it is null and makes sure key "9" maps to a list, so get("9") on the
     * result is never null. Other keys may still be missing. Because setExtra_pictures stores the
     * caller's map reference, this getter can add the "9" entry to that same map.
     */
    public Map<String, LinkedList<PictureBean>> getExtra_pictures() {
        if (extra_pictures == null) {
            extra_pictures = new HashMap<String, LinkedList<PictureBean>>();
        }
        if (extra_pictures.get("9") == null) {
            LinkedList<PictureBean> luxuryPictureBeans = new LinkedList<PictureBean>();
            extra_pictures.put("9", luxuryPictureBeans);
        }
        return extra_pictures;
    }

    public void setExtra_pictures(Map<String, LinkedList<PictureBean>> extra_pictures) {
        this.extra_pictures = extra_pictures;
    }

    public String getPublic_photo_request_num() {
        return public_photo_request_num;
    }

    public void setPublic_photo_request_num(String public_photo_request_num) {
        this.public_photo_request_num = public_photo_request_num;
    }

    public String getNew_request_my_photo_num() {
        return new_request_my_photo_num;
    }

    public void setNew_request_my_photo_num(String new_request_my_photo_num) {
        this.new_request_my_photo_num = new_request_my_photo_num;
    }

    /**
     * Lazy getter: a null verify_status is replaced by a new, stored VerifyStatus.
     */
    public VerifyStatus getVerify_status() {
        if (verify_status == null) {
            verify_status = new VerifyStatus();
        }
        return verify_status;
    }

    public void setVerify_status(VerifyStatus verify_status) {
        this.verify_status = verify_status;
    }

    public QuestionResBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionResBean question) {
        this.question = question;
    }

    public String getAnswer_question_cnt() {
        return answer_question_cnt;
    }

    public void setAnswer_question_cnt(String answer_question_cnt) {
        this.answer_question_cnt = answer_question_cnt;
    }

    /**
     * This getter has no lazy fallback, so it returns null until setProfile_comments is called.
     */
    public List<ProfileCommentBean> getProfile_comments() {
        return profile_comments;
    }

    public void setProfile_comments(List<ProfileCommentBean> profile_comments) {
        this.profile_comments = profile_comments;
    }

    public int getProfile_comments_cnt() {
        return profile_comments_cnt;
    }

    public void setProfile_comments_cnt(int profile_comments_cnt) {
        this.profile_comments_cnt = profile_comments_cnt;
    }

    public int getProfile_comments_cnt_new() {
        return profile_comments_cnt_new;
    }

    public void setProfile_comments_cnt_new(int profile_comments_cnt_new) {
        this.profile_comments_cnt_new = profile_comments_cnt_new;
    }
}
