package com.norrovel.dating.lib.repository;

import android.support.annotation.NonNull;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class ChatroomDao extends BaseDao {
    public ChatroomDao() {
        mRealm = RealmHelper.getInstance();
    }

    public int getUnreadMsgCount(@NonNull Integer chatUserID) {
        return (int) getCommonIMUserRealmQuery().equalTo("imUser.userid", chatUserID).equalTo("unread", 0).count();
    }

    private RealmQuery<IMUser> getCommonIMUserRealmQuery() {
        String mOwerID = App.getInstance().getUser_2().getUsr_id();
        return mRealm.where(IMUser.class).equalTo("ownerID", mOwerID);
    }

    public List<IMUser> getIMUsers() {
        RealmResults<IMUser> realmResults = getCommonIMUserRealmQuery().findAll().sort("time", Sort.DESCENDING);
        return mRealm.copyFromRealm(realmResults);
    }

    /**
     * 分页获取消息；pageNum从0开始
     */
    public List<Msg> getMsgList(Integer userId, int pageNum, int size) {
        RealmResults<Msg> realmResults = mRealm.where(Msg.class).equalTo("imUser.userid", userId).findAllSorted("time", Sort.ASCENDING);
        int st = pageNum * size;
        return st < realmResults.size()
                ? realmResults.subList(st, realmResults.size() < (pageNum + 1) * size ? realmResults.size() : (pageNum + 1) * size)
                : null;
    }

    public void saveIMUser(IMUser imUser) {
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(imUser);
        mRealm.commitTransaction();
    }

    /**
     * 保存联系人
     */
    public void saveIMUsers(List<IMUser> imUsers) {
        if (!ListUtil.isEmpty(imUsers)) {
            mRealm.beginTransaction();
            for (IMUser imUser : imUsers) {
                mRealm.insertOrUpdate(imUser);
            }
            mRealm.commitTransaction();
        }
    }
}
