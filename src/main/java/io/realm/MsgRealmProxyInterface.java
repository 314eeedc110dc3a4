/*
 * Declares paired realmGet$/realmSet$ accessors for a stored chat message, through which a Realm
 * proxy reads and writes each field. Most fields are plain values: ids, text, counters, states and
 * a timestamp. Two fields point to other model objects, IMUser and Picture.
 */
package io.realm;

import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Picture;

import java.util.Date;

public interface MsgRealmProxyInterface {
    public int realmGet$bussinessType();
    public void realmSet$bussinessType(int value);
    public String realmGet$myID();
    public void realmSet$myID(String value);
    /**
     * Returns a linked IMUser object rather than a scalar, so the user's data comes from that
     * object.
     */
    public IMUser realmGet$imUser();
    public void realmSet$imUser(IMUser value);
    /**
     * Sender and receiver ids use boxed Integer, so they can hold null, unlike the int fields in
     * this interface.
     */
    public Integer realmGet$senderId();
    public void realmSet$senderId(Integer value);
    public Integer realmGet$receiverid();
    public void realmSet$receiverid(Integer value);
    public String realmGet$sender();
    public void realmSet$sender(String value);
    public String realmGet$messageid();
    public void realmSet$messageid(String value);
    public String realmGet$appmessageid();
    public void realmSet$appmessageid(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
    /**
     * The message time is stored as a java.util.Date.
     */
    public Date realmGet$time();
    public void realmSet$time(Date value);
    public int realmGet$unread();
    public void realmSet$unread(int value);
    public int realmGet$fromMe();
    public void realmSet$fromMe(int value);
    public int realmGet$sendState();
    public void realmSet$sendState(int value);
    public int realmGet$iy();
    public void realmSet$iy(int value);
    public int realmGet$ix();
    public void realmSet$ix(int value);
    public String realmGet$emailTitle();
    public void realmSet$emailTitle(String value);
    public String realmGet$emailId();
    public void realmSet$emailId(String value);
    public String realmGet$link();
    public void realmSet$link(String value);
    /**
     * Like imUser, this is a reference to another model object, here the attached Picture.
     */
    public Picture realmGet$picture();
    public void realmSet$picture(Picture value);
    public String realmGet$errMsg();
    public void realmSet$errMsg(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$requestAlbumStatus();
    public void realmSet$requestAlbumStatus(String value);
}
