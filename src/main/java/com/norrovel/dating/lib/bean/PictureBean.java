/*
 * Describes one picture with its item id, picture and icon strings, a description, two ints ix and
 * iy, three int flags, a message id and a private flag. Unset ints read as 0 and the boolean as
 * false. Other beans such as UserItemBean and BlogMessageBean embed it, and it is Serializable so
 * they can be serialized with it.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {

    private String item_id;
    private String picture;
    private String icon;
    private String desc;
    private int ix;
    private int iy;
    /**
     * active, from_local and notified_low_quality are ints rather than booleans, so callers
     * compare them as numbers, and any value is stored without checking.
     */
    private int active;
    private int from_local;
    private int notified_low_quality;
    /**
     * Uses camel case, unlike the underscore names of the fields above it.
     */
    private String messageId;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getFrom_local() {
        return from_local;
    }

    public void setFrom_local(int from_local) {
        this.from_local = from_local;
    }

    public int getNotified_low_quality() {
        return notified_low_quality;
    }

    public void setNotified_low_quality(int notified_low_quality) {
        this.notified_low_quality = notified_low_quality;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    // JSON key "private": a Java keyword, so the field has another name
    private boolean isPrivate;

    /**
     * Because the field is a boolean named isPrivate, the accessors are isPrivate() and
     * setPrivate, in the bean style for a boolean property called private.
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
