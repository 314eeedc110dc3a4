/*
 * Realm-persisted record of one chat partner as seen by one owning account. It combines profile
 * data (name, photo, gender, age, location), relationship flags (block, hide, approve, reject,
 * wink) and message fields (sender, receiver, ids, body, type). Its primary key imUserID joins the
 * owner string with the partner's userid, so the same partner gets a separate row for each owner.
 * Fields marked @Ignore live only on the Java instance and are not written by Realm. Msg rows
 * point to an IMUser through their imUser field.
 */
package com.norrovel.dating.lib.bean.message;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class IMUser extends RealmObject{
    /**
     * Read-state values; they are the same numbers as Msg.UNREAD and Msg.READ.
     */
    public static final int UNREAD = 0;
    public static final int READ = 1;

    public IMUser() {
        isSync = false;
    }

    /**
     * Builds the key by plain string concatenation: owner "abc" with userid 12 gives imUserID
     * "abc12". The userid must be non-null, because intValue() is called on it and a null would
     * throw NullPointerException.
     */
    public IMUser(String owner, Integer userid) {
        this.ownerID = owner;
        this.userid = userid;
        imUserID = owner + userid.intValue();
    }

    private int approved;
    private int reject;
    private String hide_by_me;
    private String hide_from_me;
    private String is_from_me;
    private int iswinked;
    private String message_type;
    private int block;
    private String block_by_me;
    @Ignore
    public String message_fromme;
    @Ignore
    private String isGuest;
    private String country;
    private String city;
    private String state;
    /**
     * Persisted booleans that default to false until set.
     */
    private boolean hasDivideLine;
    private boolean isOpenProfile;

    public boolean isOpenProfile() {
        return isOpenProfile;
    }

    public void setOpenProfile(boolean openProfile) {
        isOpenProfile = openProfile;
    }

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * Boxed, so it can be null when the no-argument constructor is used; the two-argument
     * constructor also copies it into imUserID.
     */
    private Integer userid;
    private String username;
    private String photo;
    private String gender;
    private String body;
    private String age;
    /**
     * Indexed to speed Realm queries that filter or sort on this date.
     */
    @Index
    private Date time;
    /**
     * Starts at 0 and changes only through setNewMsgCount; nothing here raises or clears it.
     */
    private int newMsgCount;

    @Ignore
    public int isSharePrivatePhotos;

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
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

    public String getMessage_fromme() {
        return message_fromme;
    }

    public void setMessage_fromme(String message_fromme) {
        this.message_fromme = message_fromme;
    }

    /**
     * Kept only in memory and defaults to 0.
     */
    @Ignore
    public long fetchTime;

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    /**
     * Kept only in memory and stays null unless set.
     */
    @Ignore
    public Integer can_reply;

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getReject() {
        return reject;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public String getIs_from_me() {
        return is_from_me;
    }

    public void setIs_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    public int getIswinked() {
        return iswinked;
    }

    public void setIswinked(int iswinked) {
        this.iswinked = iswinked;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    @Ignore
    private String online;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Persisted message identities; the boxed ids may be null.
     */
    private Integer senderId;
    private String senderName;
    private Integer receiverId;
    private String messageId;
    private String appmessageid;

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    /**
     * Unique key. setImUserID can replace the value built by the two-argument constructor, and
     * nothing in this class keeps it in step with ownerID and userid afterwards.
     */
    @PrimaryKey
    private String imUserID;
    @Required
    @Index
    private String ownerID;
    /**
     * Persisted flag that defaults to false.
     */
    private boolean isSync;
    /**
     * Starts at -1 with both constructors, because the field initializer runs before either
     * constructor body. It is indexed for Realm queries.
     */
    @Index
    private long severMessageId = -1;


    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public long getSeverMessageId() {
        return severMessageId;
    }

    public void setSeverMessageId(long severMessageId) {
        this.severMessageId = severMessageId;
    }

    public String getImUserID() {
        return imUserID;
    }

    public void setImUserID(String imUserID) {
        this.imUserID = imUserID;
    }
}
