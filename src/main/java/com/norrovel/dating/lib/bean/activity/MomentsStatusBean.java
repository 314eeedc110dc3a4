/*
 * Keeps the local send state of one moment as a Realm record keyed by id, so its owner, status,
 * type, text, photo type and luxury-display options outlive the screen that created them. The
 * public getters and setters all go through the realmGet$/realmSet$ accessor pair, which Realm's
 * generated proxy overrides on managed objects to read and write the database. The bitmap and
 * progress are marked @Ignore and live only on this Java instance. The status field is a plain
 * int, and nothing here restricts it to the STATUS_ constants.
 */
package com.norrovel.dating.lib.bean.activity;

import android.graphics.Bitmap;

import io.realm.MomentsStatusBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class MomentsStatusBean extends RealmObject implements MomentsStatusBeanRealmProxyInterface {
    /**
     * Primary key, so Realm keeps at most one stored row per moment id, and the id must be set
     * before the object is copied into Realm.
     */
    @PrimaryKey
    private String id;//moment的id
    @Required
    private String userId;//moment所属者的id
    private int status;//moment的状态
    public final static int STATUS_FAILED = 1;//发送失败
    public final static int STATUS_SUCCESSFUL = 2;//发送成功
    public final static int STATUS_PROGRESS = 3;//在发送中
    public final static int STATUS_STANDBY = 4;//准备状态

    /**
     * Intended values for the type column: photo only, text only, or both.
     */
    public final static String TYPE_PHOTO = "photo";
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_ALL = "photo_and_text";

    @Ignore
    private Bitmap imageBitmap;
    private String type;//moment类型：照片、文字、照片+文字
    private String text;//文字内容
    private boolean isLuxuryShow;//是否展示有钱人身份
    @Ignore
    private int progress;//发送进度
    private int photoType;//照片的类型
    private String luxuryCategory;//有钱人身份类型
    private int momentTag;//默认为0

    /**
     * The constructor writes 0 through the accessor chain, so the tag starts as 0 the same way any
     * other column write would.
     */
    public MomentsStatusBean(){
        setMomentTag(0);
    }

    public int getMomentTag() {
        return realmGet$momentTag();
    }

    public void setMomentTag(int momentTag) {
        realmSet$momentTag(momentTag);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        realmSet$text(text);
    }

    /**
     * The getter keeps the is-prefix of the isLuxuryShow column, while the setter drops it.
     */
    public boolean isLuxuryShow() {
        return realmGet$isLuxuryShow();
    }

    public void setLuxuryShow(boolean luxuryShow) {
        realmSet$isLuxuryShow(luxuryShow);
    }

    /**
     * The bitmap and progress accessors read the plain fields directly, because those fields are
     * not columns.
     */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPhotoType() {
        return realmGet$photoType();
    }

    public void setPhotoType(int photoType) {
        realmSet$photoType(photoType);
    }

    public String getLuxuryCategory() {
        return realmGet$luxuryCategory();
    }

    public void setLuxuryCategory(String luxuryCategory) {
        realmSet$luxuryCategory(luxuryCategory);
    }

    /**
     * Prints only userId, status and isLuxuryShow, one per line, e.g.
     * "userId->42\nstatus->2\nisLuxuryShow->false".
     */
    @Override
    public String toString() {
        return "userId->" + realmGet$userId() +
                "\nstatus->" + realmGet$status() +
                "\nisLuxuryShow->" + realmGet$isLuxuryShow();
    }

    /**
     * These realmGet$/realmSet$ methods are the plain-object implementation of the proxy interface
     * and touch the fields directly; on a managed object Realm's proxy replaces them with database
     * reads and writes.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isLuxuryShow() {
        return isLuxuryShow;
    }

    @Override
    public String realmGet$luxuryCategory() {
        return luxuryCategory;
    }

    @Override
    public int realmGet$momentTag() {
        return momentTag;
    }

    @Override
    public int realmGet$photoType() {
        return photoType;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isLuxuryShow(boolean isLuxuryShow) {
        this.isLuxuryShow = isLuxuryShow;
    }

    @Override
    public void realmSet$luxuryCategory(String luxuryCategory) {
        this.luxuryCategory = luxuryCategory;
    }

    @Override
    public void realmSet$momentTag(int momentTag) {
        this.momentTag = momentTag;
    }

    @Override
    public void realmSet$photoType(int photoType) {
        this.photoType = photoType;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
