/*
 * Summarises one user: identity, location, appearance details, relationship flags such as block,
 * favourite and wink, various timestamps and picture counts. Nearly all members are plain fields
 * with accessors. A few methods derive booleans from raw values: isWinked and isFavorited test int
 * flags for non-zero, getProfileHidden combines three separate hidden markers, and isGolden reads
 * isGuest. equals and hashCode both depend only on usr_id, so collection lookups such as contains,
 * remove or hashed sets treat two beans for the same user as one. Some flags are public fields
 * that other code writes directly.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetMatchBean;
import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.LinkedList;

public class UserProfileItemBean implements Serializable {

    /**
     * The fixed value 1L keeps existing serialized instances readable after changes that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 1L;
    private String usr_id;
    private String username;
    private String age;

    private boolean hasDivideLine;
    private String gender;
    private String income;
    /**
     * income_verify starts as the string "0", not null.
     */
    private String income_verify = "0";
    private String country;
    private String state;
    private String city;
    private PictureBean picture;
    /**
     * The explicit false is the same as the default; isBlockMe, with no initialiser, also starts
     * false.
     */
    private boolean isBlocked = false;
    private boolean isBlockMe;
    private String visit_date;
    private String log_time;
    private String online;
    private String profile_title;
    private String headline;
    private String isGuest;
    private String recommended;
    private String icon;
    private boolean isFavorite;
    private boolean isPhotoHidden;
    /**
     * These int flags back isWinked() and isFavorited(), which treat any non-zero value as set.
     * The no-argument setters write only 1 or 0, but the int setters accept any value.
     */
    private int isWinked;
    private int isFavorited;
    /**
     * These public flags have no accessors and start false. Only direct field writes change them.
     */
    public boolean isFirstToday, isFirstYesterday, isFirstLastweek, isFirstFewweeks, isFirstMon, isFirstTue,
            isFirstWed, isFirstThu, isFirstFri;
    private String body;
    private String education;
    private String occupation;
    private String drinker;
    private String height;
    /**
     * These string flags start as "false". getProfileHidden accepts only the exact, case-sensitive
     * text "true" for isProfileHidden.
     */
    private String isProfileApproved = "false";
    private String isProfileHidden = "false";
    private int approved;
    private LetsMeetMatchBean matched_statistic;
    /**
     * profile_hidden is one of the three hidden markers that getProfileHidden checks. It counts
     * only when it equals exactly 1.
     */
    private int profile_hidden = 0;
    private String timeStr;

    private String org_date;
    private String meet_time;
    private String sent_date;
    private String sent_date_2;
    private int mutually_like;
    private String astrological_sign;

    /**
     * disability is a boxed Integer, so it can be null, which is distinct from 0. Unboxing a null
     * value in caller code throws NullPointerException.
     */
    private Integer disability;

    private String hide_by_me;
    private LinkedList<PictureBean> pictures;

    private String sent_date_utc;

    private String added_time;
    private String added_date;

    /**
     * is_blocked_by_me is a public int that starts at 0 and has no accessors.
     */
    public int is_blocked_by_me = 0;
    public boolean showAnim;
    /**
     * seen starts true, so a new item counts as seen until setSeen(false) is called.
     */
    private boolean seen = true;
    private boolean isShowBtn;
    private int is_chatted; //是否有沟通过
    private int user_can_access_my_private_ablum;
    /**
     * These picture counts are strings with no initialiser, so each is null until set. Nothing
     * here parses them or compares them with the pictures list.
     */
    private String numberofpictures, number_of_luxury_pictures, number_of_private_pictures;

    private String distance;

    public int getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(int user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * This static accessor always returns 1L, the constant above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    /**
     * hide_profile is declared after its accessors, which Java allows. It starts at 0 and is the
     * third marker in getProfileHidden.
     */
    private int hide_profile = 0;

    public UserProfileItemBean() {
    }

    /**
     * Marks the item as favourited by writing 1; setIsUnFavorited writes 0. The int overload can
     * store any value, and isFavorited() reads any non-zero value as true.
     */
    public void setIsFavorited() {
        isFavorited = 1;
    }

    public void setIsUnFavorited() {
        isFavorited = 0;
    }

    public int getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        this.isFavorited = isFavorited;
    }

    public int getIsWinked() {
        return isWinked;
    }

    /**
     * Any non-zero value counts as winked. For example, setIsWinked(2) makes this return true, and
     * setUnWinked() makes it false.
     */
    public boolean isWinked() {
        return getIsWinked() != 0;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getAdded_time() {
        return added_time;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }

    public void setIsWinked() {
        isWinked = 1;
    }

    public void setUnWinked() {
        isWinked = 0;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public boolean isShowBtn() {
        return isShowBtn;
    }

    public void setShowBtn(boolean showBtn) {
        isShowBtn = showBtn;
    }


    public void setIsWinked(int isWinked) {
        this.isWinked = isWinked;
    }


    public Integer getDisability() {
        return disability;
    }

    public void setDisability(Integer disability) {
        this.disability = disability;
    }

    public String getIsProfileHidden() {
        return isProfileHidden;
    }

    /**
     * Returns true if any one of three independent markers is set: isProfileHidden equals exactly
     * "true", hide_profile equals 1, or profile_hidden equals 1. Example: isProfileHidden "TRUE",
     * hide_profile 0 and profile_hidden 2 gives false; changing hide_profile to 1 gives true.
     */
    public boolean getProfileHidden() {
        return "true".equals(isProfileHidden) || 1 == hide_profile || 1 == profile_hidden;
    }

    public void setIsProfileHidden(String isProfileHidden) {
        this.isProfileHidden = isProfileHidden;
    }

    public String getIsProfileApproved() {
        return isProfileApproved;
    }

    public void setIsProfileApproved(String isProfileApproved) {
        this.isProfileApproved = isProfileApproved;
    }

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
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

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getProfile_title() {
        return profile_title;
    }

    public void setProfile_title(String profile_title) {
        this.profile_title = profile_title;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * True only when isGuest is non-null and is not exactly "1". For example, null gives false,
     * "1" gives false and "0" gives true. The equals call tolerates null on its own, so the
     * separate null check is what makes null return false.
     */
    public boolean isGolden() {
        return !"1".equals(getIsGuest()) && getIsGuest() != null;
    }

    /**
     * isFavorited() reads the int field isFavorited, while isFavorite() reads the boolean field
     * isFavorite. They are separate fields, and setting one never changes the other.
     */
    public boolean isFavorited() {
        return getIsFavorited() != 0;
    }


    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isPhotoHidden() {
        return isPhotoHidden;
    }

    public void setPhotoHidden(boolean isPhotoHidden) {
        this.isPhotoHidden = isPhotoHidden;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDrinker() {
        return drinker;
    }

    public void setDrinker(String drinker) {
        this.drinker = drinker;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public boolean isBlockMe() {
        return isBlockMe;
    }

    public void setBlockMe(boolean isBlockMe) {
        this.isBlockMe = isBlockMe;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public LetsMeetMatchBean getMatched_statistic() {
        return matched_statistic;
    }

    public void setMatched_statistic(LetsMeetMatchBean matched_statistic) {
        this.matched_statistic = matched_statistic;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The instanceof test rejects null and other types. After that, the beans are equal when they
     * are the same object or when the argument's usr_id is non-null and equal to this bean's. If
     * the argument's usr_id is null, only the identical object matches.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserProfileItemBean)) {
            return false;
        }
        UserProfileItemBean newUserPro = (UserProfileItemBean) o;
        if (newUserPro == this || (newUserPro.getUsr_id() != null && newUserPro.getUsr_id().equals(getUsr_id()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The hash uses usr_id alone, so beans that equals treats as equal share a hash. Any bean with
     * a null usr_id hashes to 0.
     */
    @Override
    public int hashCode() {
        return usr_id != null ? usr_id.hashCode() : 0;
    }


    /**
     * Lazily creates and stores an empty list, so callers can add pictures without a null check.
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

    public int getProfile_hidden() {
        return profile_hidden;
    }

    public void setProfile_hidden(int profile_hidden) {
        this.profile_hidden = profile_hidden;
    }

    public String getOrg_date() {
        return org_date;
    }

    public void setOrg_date(String org_date) {
        this.org_date = org_date;
    }

    public String getMeet_time() {
        return meet_time;
    }

    public void setMeet_time(String meet_time) {
        this.meet_time = meet_time;
    }

    public String getSent_date_utc() {
        return sent_date_utc;
    }

    public void setSent_date_utc(String sent_date_utc) {
        this.sent_date_utc = sent_date_utc;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getSent_date_2() {
        return sent_date_2;
    }

    public void setSent_date_2(String sent_date_2) {
        this.sent_date_2 = sent_date_2;
    }

    public int getMutually_like() {
        return this.mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getAstrological_sign() {
        return this.astrological_sign;
    }

    public void setAstrological_sign(String astrological_sign) {
        this.astrological_sign = astrological_sign;
    }

    public String getNumber_of_luxury_pictures() {
        return this.number_of_luxury_pictures;
    }

    public void setNumber_of_luxury_pictures(String number_of_luxury_pictures) {
        this.number_of_luxury_pictures = number_of_luxury_pictures;
    }

    public String getNumber_of_private_pictures() {
        return this.number_of_private_pictures;
    }

    public void setNumber_of_private_pictures(String number_of_private_pictures) {
        this.number_of_private_pictures = number_of_private_pictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }
}
