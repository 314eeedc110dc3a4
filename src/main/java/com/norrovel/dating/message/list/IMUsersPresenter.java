/*
 * Serves the conversation list from MessageDao and registers itself with its view in the
 * constructor, so a presenter is usable as soon as it is built. Reads go straight to MessageDao;
 * deleting a conversation first sends the delete over IM, then removes the local copy. Whether
 * MMCounselor is included in the list comes from a boolean resource.
 */
package com.norrovel.dating.message.list;

import android.support.annotation.NonNull;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.service.StartServiceType;
import com.google.gdata.util.common.base.Preconditions;

import io.realm.RealmResults;

/**
 * The conversation list's data: the conversations kept by MessageDao, their unread counts, deleting one.
 */
public class IMUsersPresenter implements IMUsersContract.Presenter {
    private MessageDao mMessageDao;
    private IMUsersContract.View mView;

    /**
     * Null arguments throw at once; the view gets this presenter before the constructor returns.
     */
    public IMUsersPresenter(@NonNull MessageDao messageDao, @NonNull IMUsersContract.View view) {
        mMessageDao = Preconditions.checkNotNull(messageDao, "messageDao cannot be null");
        mView = Preconditions.checkNotNull(view, "view cannot be null");
        mView.setPresenter(this);
    }

    @Override
    public RealmResults<IMUser> loadIMUsers() {
        // Passes the is_show_MMCounselor resource flag through to the query.
        return mMessageDao.getIMUsers(App.getInstance().getResources().getBoolean(R.bool.is_show_MMCounselor));
    }

    @Override
    public void clearUnRead(IMUser imUser) {
        // Null items and items with nothing unread cause no write.
        if (imUser != null && imUser.getNewMsgCount() > 0) {
            mMessageDao.clearUserUnreadMsgCount(imUser.getUserid());
        }
    }

    @Override
    public void deleteIMUsers(Integer userId, String userName) {
        // The IMUser is built only to carry the signed-in user's id, the partner's id and name to
        // both delete steps.
        IMUser imUser = new IMUser(App.getUser_2().getUsr_id(), userId);
        imUser.setUsername(userName);
        // on the server, then here
        IMUtils.deleteMsgIQ(imUser);
        mMessageDao.deleteIMUser(imUser.getImUserID());
    }

    @Override
    public int getAllUnreadMsgCount() {
        return mMessageDao.getAllUnreadMsgCount();
    }

    @Override
    public void reLogin() {
        // Starts a fresh login marked as a restart.
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }

    @Override
    public boolean isRealmClose() {
        return mMessageDao.isClosedRealm();
    }

    @Override
    public void closeRealm() {
        mMessageDao.closeRealm();
    }
}
