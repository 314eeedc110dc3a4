/*
 * Realm-persisted chat message. Each new instance gets a random UUID string as its primary key
 * myID, separate from the indexed messageid and from appmessageid. A message can link to an IMUser
 * and to a Picture. sendState, unread and fromMe are plain ints compared with the constants
 * declared at the top. isShow is @Ignore and lives only on the Java object.
 */
package com.norrovel.dating.lib.bean.message;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

public class Msg extends RealmObject{


    /**
     * unread defaults to 0, so a Msg built without setUnread counts as UNREAD.
     */
    public static final int READ = 1;
    public static final int UNREAD = 0;

    /**
     * Negative codes: SENDING is -7 and DRAFT is -6, so the numbers do not follow declaration
     * order and should be compared only by name. sendState defaults to 0, which matches none of
     * them.
     */
    public static final int SENDSUCCESS = -1;
    public static final int SENDFAIL= -2;
    public static final int MYBLOCK = -3;
    public static final int MYHIDE = -4;
    public static final int HIDEFROMIT = -5;
    public static final int SENDING = -7;

    public static final int DRAFT = -6;


    /**
     * fromMe defaults to 0, which equals FROMEFALSE.
     */
    public static final int FROMETRUE = 1;
    public static final int FROMEFALSE = 0;

    /**
     * Gives every new instance its own primary key; setMyID can still overwrite it.
     */
    public Msg() {
        this.myID = UUID.randomUUID().toString();
    }

    @PrimaryKey
    private String myID;
    private String emailId;
    /**
     * Indexed but not a key, so several rows may hold the same messageid or null.
     */
    @Index
    private String messageid;
    private int fromMe;
    private String type;
    private String body;
    private String link;
    private String emailTitle;
    private int unread;
    @Index
    private Date time;
    private int ix;
    private int iy;
    private String appmessageid;
    /**
     * Realm link rather than an embedded copy, so many messages can point at one IMUser row; it is
     * null when unset.
     */
    private IMUser imUser;
    private Integer senderId;
    private int sendState;
    private String errMsg;
    private Integer receiverid;
    private int bussinessType;
    /**
     * Link to a stored Picture, null when the message has none.
     */
    private Picture picture;
    private String sender;
    /**
     * Not persisted; it reads 0 on a copy loaded from Realm.
     */
    @Ignore
    private int isShow;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Integer getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(Integer receiverid) {
        this.receiverid = receiverid;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRequestAlbumStatus() {
        return requestAlbumStatus;
    }

    public void setRequestAlbumStatus(String requestAlbumStatus) {
        this.requestAlbumStatus = requestAlbumStatus;
    }

    private String requestAlbumStatus;

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public int getBussinessType() {
        return bussinessType;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    public String getMyID() {
        return myID;
    }

    /**
     * Realm does not allow the primary key of an object that is already stored to change, so call
     * this only before the object is saved.
     */
    public void setMyID(String myID) {
        this.myID = myID;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }
}
