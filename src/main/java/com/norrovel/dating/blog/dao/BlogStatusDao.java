/*
 * Stores blog status records in Realm through one lazily created shared instance, and each method
 * opens its Realm from RealmHelper on the calling thread. Saving is an asynchronous
 * insert-or-update that returns the task so the caller can cancel it. Deleting and updating run
 * synchronous transactions over records queried by id. Reading filters by status and the current
 * user's id and returns detached copies, so callers can use the list without an open Realm.
 */
package com.norrovel.dating.blog.dao;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.blog.BlogStatusBean;
import com.norrovel.dating.lib.repository.RealmHelper;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import java.util.List;

public class BlogStatusDao {

    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-constructed instance.
     */
    private static volatile BlogStatusDao mInstance = null;

    private BlogStatusDao() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static BlogStatusDao getInstance() {
        if (mInstance == null) {
            synchronized (BlogStatusDao.class) {
                if (mInstance == null) {
                    mInstance = new BlogStatusDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * add or update blog status to database
     *
     * @param blogStatus
     */
    public RealmAsyncTask saveBlogStatus(BlogStatusBean blogStatus) {
        RealmAsyncTask asyncTask = null;
        final BlogStatusBean moments = blogStatus;
        Realm realm = RealmHelper.getInstance();
        // The write runs on a background Realm passed in as bgRealm. Because insertOrUpdate is
        // used, a record with the same primary key is overwritten rather than duplicated.
        asyncTask = realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.insertOrUpdate(moments);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
            }
        });
        return asyncTask;
    }

    /**
     * delete blog status info
     *
     */
    public void deleteBlogStatus(BlogStatusBean bean) {
        Realm realm = RealmHelper.getInstance();
        // The query runs before the transaction, and the results are deleted inside it. Every
        // record with that id is removed, and none matching means nothing changes. A null bean
        // fails at getId before any write starts.
        final RealmResults<BlogStatusBean> results = realm.where(BlogStatusBean.class).equalTo("id", bean.getId()).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * update blog status
     */

    public void updateBlogStatus(String momentsId, int status) {
        Realm realm = RealmHelper.getInstance();
        final RealmResults<BlogStatusBean> results = realm.where(BlogStatusBean.class).equalTo("id", momentsId).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only the first record with the id is changed, and no match leaves the database
                // untouched. The setter is called inside the transaction because managed Realm
                // objects can only be modified during a write.
                if (results != null && results.size() > 0) {
                    results.get(0).setStatus(status);
                }
            }
        });
    }


    /**
     * Get blog status of the current user from database
     *
     * @return blog status list
     */
    public List<BlogStatusBean> getBlogStatus(int status) {
        Realm realm = RealmHelper.getInstance();
        // Both filters must match, for example status 1 and the logged-in user's id. copyFromRealm
        // turns the results into unmanaged objects, whose edits are not written back. No match
        // gives an empty list.
        RealmResults<BlogStatusBean> results = realm.where(BlogStatusBean.class).equalTo("status", status).equalTo("userId", App.getUser_2().getUsr_id()).findAll()
                ;
        return realm.copyFromRealm(results);
    }
}
