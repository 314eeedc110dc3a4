/*
 * Realm-persisted image record keyed by id, holding a uri, the ints ix and iy, a description and a
 * fromLocal flag. The fields are public and also have matching accessors. The messageid field is
 * @Ignore, so it is kept only on the Java instance.
 */
package com.norrovel.dating.lib.bean.message;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Picture extends RealmObject{
    /**
     * Primary key, so two Picture rows cannot share an id; Msg points to a row through its picture
     * link.
     */
    @PrimaryKey
    public String id;
    public String uri;
    public int ix;
    public int iy;
    public String desc;
    public int fromLocal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFromLocal() {
        return fromLocal;
    }

    public void setFromLocal(int fromLocal) {
        this.fromLocal = fromLocal;
    }

    /**
     * Not persisted, so a Picture loaded from Realm has a null messageid until it is set again.
     */
    @Ignore
    private String messageid;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }
}
