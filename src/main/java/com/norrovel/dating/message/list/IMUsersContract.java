/*
 * Declares how the conversation list screen and its presenter talk: the presenter loads and
 * changes the stored conversations, the view shows results and reacts to taps.
 */
package com.norrovel.dating.message.list;

import android.support.annotation.NonNull;

import com.norrovel.dating.lib.bean.message.IMUser;

import io.realm.RealmResults;

/**
 * Contract between the conversation list (IMUserListFragment) and its presenter (IMUsersPresenter).
 */
public interface IMUsersContract {

    interface View {
        void setPresenter(@NonNull Presenter presenter);

        void updateResultPage(Boolean isSuccess);

        void longClickItem(@NonNull IMUser item, int position);

        void clickItem(@NonNull IMUser item, int position);

        void showTopReminder(String isState);
    }

    interface Presenter {
        /**
         * Returns live Realm results, valid only while isRealmClose is false.
         */
        RealmResults<IMUser> loadIMUsers();

        void clearUnRead(IMUser imUser);

        void deleteIMUsers(Integer userId, String userName);

        int getAllUnreadMsgCount();

        void reLogin();

        boolean isRealmClose();

        /**
         * After this, results from loadIMUsers are not to be read.
         */
        void closeRealm();
    }
}
