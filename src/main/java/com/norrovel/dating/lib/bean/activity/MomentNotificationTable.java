/*
 * Holds one notification record: its id, an activity id, a date string, the user's id, name and
 * gender, an item id, picture, text, a new_image string, a read flag and a type. Every field is a
 * plain value with a getter and setter, and nothing here parses the date or checks the type.
 */
package com.norrovel.dating.lib.bean.activity;

import java.io.Serializable;

public class MomentNotificationTable implements Serializable {

    private String id;
    private String activity_id;
    /**
     * A String, so ordering notifications by date depends on the string's format, which this class
     * does not fix or check.
     */
    private String date;
    private String usr_id;
    private String username;
    private String gender;
    private String item_id;
    private String picture;
    private String text;
    private String new_image;
    /**
     * is_read and type are ints that default to 0, so an unset type reads the same as a type of 0
     * and an unset record counts as unread if 0 means unread.
     */
    private int is_read;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNew_image() {
        return new_image;
    }

    public void setNew_image(String new_image) {
        this.new_image = new_image;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
