/*
 * A bean for one contact entry, which ContactProvider fills with the other member's id and name
 * and with that conversation's last message; the getters after the setters read straight through
 * to that message.
 */
package com.norrovel.dating.lib.im.iq;

/**
 * One conversation of the contact list answer: the other member and the last message.
 */
public class IMUserIQ {
    private Integer userid;
    private String username;
    private MsgIQ msgIQ;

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

    public MsgIQ getMsgIQ() {
        return msgIQ;
    }

    public void setMsgIQ(MsgIQ msgIQ) {
        this.msgIQ = msgIQ;
    }

    /**
     * Each of these reads msgIQ, so it throws NullPointerException when the entry had no msg
     * element.
     */
    public String getMessageId() {
        return msgIQ.getMessageid();
    }

    public String getBody() {
        return msgIQ.getBody();
    }

    public Integer getSenderId() {
        return msgIQ.getSenderid();
    }

    public String getSenderName() {
        return msgIQ.getSender();
    }

    public Integer getReceiverId() {
        return msgIQ.getReceiverId();
    }

    public String getTime() {
        return msgIQ.getTime();
    }

    public String getMessage_type() {
        return msgIQ.getType();
    }
}
