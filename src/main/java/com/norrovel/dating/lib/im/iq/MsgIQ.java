/*
 * A bean for one archived chat message, filled by MsgHistoryProvider.parseMsg from the attributes
 * and text of a msg element. Ids that arrive as missing or empty attributes are stored as 0, and
 * picture, ix and iy are set only when the element carries a link.
 */
package com.norrovel.dating.lib.im.iq;

import com.norrovel.dating.lib.bean.message.Picture;

/**
 * One message of the chat server's archive answers (history, unread, contacts, chat room).
 */
public class MsgIQ {
    /**
     * The server's id, from the id attribute; appmessageid is kept as a separate attribute beside
     * it.
     */
    private String messageid;
    private String body;
    private String appmessageid;
    private String errMsg;
    /**
     * Copied from the ix and iy attributes only when the message has a link; otherwise both stay
     * 0.
     */
    private int ix;
    private int iy;
    private Picture picture;
    /**
     * The parser stores 0, not null, for a missing or empty senderid; receiverId is treated the
     * same way.
     */
    private Integer senderid;
    private String sender;
    private Integer receiverId;
    /**
     * Inverted on parsing: unread="1" from the server is stored as 0, and a missing attribute or
     * any other value is stored as 1.
     */
    private int unread;
    /**
     * 1 only when the fromme attribute is exactly "1"; a missing attribute or any other value
     * gives 0.
     */
    private int fromMe;
    private String emailTitle;
    private String emailId;
    /**
     * Kept as the server's text; it is not parsed into a date.
     */
    private String time;
    private String type;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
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

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public Integer getSenderid() {
        return senderid;
    }

    public void setSenderid(Integer senderid) {
        this.senderid = senderid;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
