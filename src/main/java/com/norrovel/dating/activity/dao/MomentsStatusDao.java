/*
 * Saves, updates, deletes and lists MomentsStatusBean records in a Realm database through one
 * lazily created shared instance. Each method gets its Realm from RealmHelper.getInstance(). The
 * save runs asynchronously and hands back the RealmAsyncTask, which the caller can cancel. Delete
 * and update run blocking transactions on the calling thread. Records are matched by "id", and the
 * list query also limits results to the signed-in user from App.getUser_2().
 */
package com.norrovel.dating.activity.dao;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.activity.MomentsStatusBean;
import com.norrovel.dating.lib.repository.RealmHelper;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import java.util.List;

public class MomentsStatusDao {

    /**
     * volatile makes other threads see a fully built instance once the reference is non-null,
     * which the double-checked locking below relies on.
     */
    private static volatile MomentsStatusDao mInstance = null;

    private MomentsStatusDao() {
    }

    public static MomentsStatusDao getInstance() {
        if (mInstance == null) {
            synchronized (MomentsStatusDao.class) {
                // Re-checked under the lock, so two threads that both passed the first check still
                // create only one instance.
                if (mInstance == null) {
                    mInstance = new MomentsStatusDao();
                }
            }
        }
        return mInstance;
    }

    public RealmAsyncTask saveMomentsStatus(final MomentsStatusBean statusBean) {

        Realm realm = RealmHelper.getInstance();

        // The write runs on a Realm background thread, so this returns at once. Both callbacks are
        // empty, so success or failure is not reported to the caller.
        RealmAsyncTask task = realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(statusBean);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Transaction was a success.
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Transaction failed.
            }
        });
        return task;
    }

    public void deleteMomentsStatus(MomentsStatusBean statusBean) {
        Realm realm = RealmHelper.getInstance();
        // Only the bean's id is used. The query is built before the transaction, and
        // deleteAllFromRealm removes every match, whether there are zero, one or several.
        final RealmResults<MomentsStatusBean> results = realm.where(MomentsStatusBean.class).equalTo("id", statusBean.getId()).findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
    }

    public void updateMomentsStatus(final String momentsId, final int status) {
        Realm realm = RealmHelper.getInstance();
        final RealmResults<MomentsStatusBean> results = realm.where(MomentsStatusBean.class).equalTo("id", momentsId).findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // With no stored record for momentsId, the transaction commits without changes. If
                // several match, only the first is updated.
                if (results != null && results.size() > 0) {
                    results.get(0).setStatus(status);
                }
            }
        });
    }

    public List<MomentsStatusBean> getMomentsStatus(int status, boolean isLuxuryShow) {
        Realm realm = RealmHelper.getInstance();
        RealmResults<MomentsStatusBean> results = realm.where(MomentsStatusBean.class)
                .equalTo("status", status)
                .equalTo("isLuxuryShow", isLuxuryShow)
                .equalTo("userId", App.getUser_2().getUsr_id())
                .findAll();
        // copyFromRealm returns unmanaged copies. The list stays usable apart from this Realm, and
        // changing its items does not write back to the database.
        return realm.copyFromRealm(results);
    }
}
