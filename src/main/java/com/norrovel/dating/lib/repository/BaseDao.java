package com.norrovel.dating.lib.repository;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Collection;

/**
 * Base of the Realm DAOs: the Realm instance a DAO opens, and the saves they share (each in its own transaction).
 */
public class BaseDao {
    /**
     * Set by the subclass; every method here needs it open.
     */
    public Realm mRealm;

    /**
     * Each save opens its own transaction, so calling one inside an open Realm transaction throws,
     * because Realm transactions do not nest.
     */
    public void insertOrUpdate(RealmObject object) {
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(object);
        mRealm.commitTransaction();
    }

    public void insertOrUpdateBatch(Collection<? extends RealmObject> objects) {
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(objects);
        mRealm.commitTransaction();
    }

    public void saveOrUpdate(RealmObject object) {
        mRealm.beginTransaction();
        // copyToRealmOrUpdate returns a managed copy, which is dropped here.
        mRealm.copyToRealmOrUpdate(object);
        mRealm.commitTransaction();
    }

    public boolean isClosedRealm() {
        return mRealm.isClosed();
    }

    public void closeRealm() {
        mRealm.close();
    }
}
