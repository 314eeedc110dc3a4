/*
 * Stores the upload state of one blog post as a Realm record keyed by id, in the same way as the
 * moment status record. The owner, status, type, text, topic and photo type are persisted, while
 * the bitmap and progress are @Ignore and stay in memory only. Getters and setters go through
 * realmGet$/realmSet$, so a managed proxy reads and writes the database.
 */
package com.norrovel.dating.lib.bean.blog;

import android.graphics.Bitmap;

import io.realm.BlogStatusBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class BlogStatusBean extends RealmObject implements BlogStatusBeanRealmProxyInterface {
    /**
     * Primary key, so Realm keeps at most one stored row per blog id.
     */
    @PrimaryKey
    private String id;//blog的id
    @Required
    private String userId;//blog所属者的id
    private int status;//blog的状态
    public final static int STATUS_FAILED = 1;//发送失败
    public final static int STATUS_SUCCESSFUL = 2;//发送成功
    public final static int STATUS_PROGRESS = 3;//在发送中
    public final static int STATUS_STANDBY = 4;//准备状态

    /**
     * TYPE_ALL is the only type value this class declares.
     */
    public final static String TYPE_ALL = "photo_and_text";

    /**
     * Not persisted, so a copy loaded back from Realm has no bitmap until one is set.
     */
    @Ignore
    private Bitmap imageBitmap;
    private String type;//blog类型
    private String text;//文字内容
    /**
     * topic is a persisted column here, whereas the moment status record has no topic.
     */
    private String topic;
    @Ignore
    private int progress;//发送进度
    private int photoType;//照片的类型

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

    /**
     * Prints only userId and status on two lines, e.g. "userId->42\nstatus->3".
     */
    @Override
    public String toString() {
        return "userId->" + realmGet$userId() +
                "\nstatus->" + realmGet$status();
    }

    public int getPhotoType() {
        return realmGet$photoType();
    }

    public void setPhotoType(int photoType) {
        realmSet$photoType(photoType);
    }

    public String getTopic() {
        return realmGet$topic();
    }

    public void setTopic(String topic) {
        realmSet$topic(topic);
    }

    /**
     * These accessors are the plain-object versions that touch the fields directly; on a managed
     * object Realm's proxy replaces them with database reads and writes.
     */
    @Override
    public String realmGet$id() {
        return id;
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
    public String realmGet$topic() {
        return topic;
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
    public void realmSet$topic(String topic) {
        this.topic = topic;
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
