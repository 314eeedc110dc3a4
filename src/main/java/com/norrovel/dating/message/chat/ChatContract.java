/*
 * Declares the two sides of the chat screen: the View receives outcomes and events such as sent or
 * resent messages, incoming messages, block and share results, server error codes and toasts,
 * while the Presenter does the data, Realm and network work the view asks for. ChatInput calls the
 * View's sendMsg, sendImage and sendPhoto from its buttons. Presenter methods that hand out
 * RealmResults depend on a Realm that closeRealm ends, so results must not be used after that
 * call.
 */
package com.norrovel.dating.message.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.xmppbean.UserInfoXMPPBean;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.mvp.RefreshType;

import io.realm.RealmResults;

import java.util.List;

/**
 * Contract between the chat view (ChatActivity) and its presenter (NewPresenter).
 */
public interface ChatContract {

    interface View {
        /**
         * Gives the view the presenter it forwards user actions to.
         */
        void setPresenter(@NonNull Presenter presenter);

        /**
         * Called from ChatInput's gallery button, only once replying is allowed.
         */
        void sendImage();

        /**
         * Called from ChatInput's camera button, only once replying is allowed.
         */
        void sendPhoto();

        /**
         * Called from ChatInput's send button, only once replying is allowed.
         */
        void sendMsg();

        void viewFullImage(String path);

        void notifyDataSetChanged();

        /**
         * Reports the outcome of a send so the view can update the message's state.
         */
        void msgSent(boolean success);

        void resentMsg(Msg msg);

        void sending();

        void showReminder(boolean isShow);

        void showProfileClose(boolean isShow);

        void userBlocked(boolean isSuccess);

        void userUnBlocked(boolean isSuccess);

        /**
         * The three flags tell the view whether photos are now shared, whether to toast it, and
         * whether all sharing was removed.
         */
        void isSharePhotos(boolean isShare, boolean showToast, boolean isDeleAll);

        void chatUserUpdated(String errorCode, UserInfoXMPPBean userInfoXMPPBean);

        void showCachedImage(String url);

        void newMsgsReceived(List<Msg> msgs);

        void showNextPage();

        void newMsgReceived(Msg msg);

        void showError2002();

        void showError2001();

        void textToast(int msgStrId);

        void onOpenProfile(boolean isSuccess);
    }

    interface Presenter {
        void start();

        void initChat();

        boolean checkIMConnection(Context context);

        IMUser queryChatUser(int userID);

        /**
         * Ends the Realm behind queryChatUser and getMsgList; results from those are not to be
         * read afterwards.
         */
        void closeRealm();

        /**
         * Realm results stay bound to the open Realm and follow its later changes, so the list can
         * change between reads.
         */
        RealmResults<Msg> getMsgList(@NonNull Integer userId, @NonNull RefreshType refreshType);

        void loadMsgsFromIM(int userId, int page);

        void getChatUser();

        /**
         * The type decides how the body is treated, for example text versus an image path.
         */
        void sendMsg(Context context, @NonNull String body, MsgType.TYPE type);

        void resendMsg(@NonNull Msg msg);

        void reLogin(LocationBean data);

        /**
         * The msgId ties the upload to the chat message that shows the image.
         */
        void uploadPhoto(@NonNull Bitmap bitmap, String msgId);

        void deleteIMUser();

        void saveNewMsg(Msg msg);

        void setMsgsRead(@NonNull Integer userId);

        void updateIMUserBlockState(@NonNull Integer userId, String blockState);

        void blockUser(@NonNull String userId, Boolean isCanAblumPhotos);

        void unBlockUser(@NonNull String userId);

        void unSharePrivatePhoto(String userId, boolean isBlock);

        void sharePrivatePhoto(@NonNull String userId);

        void setIsUnRead(@NonNull Boolean isUnRead);

        int getAllUnreadMsgCount();

        void clearUserUnreadMsgCount();

        void openProfile();
    }
}
