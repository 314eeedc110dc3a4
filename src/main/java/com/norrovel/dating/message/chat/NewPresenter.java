/*
 * Runs the chat screen for one IM user. It ties the chat view, a Realm-backed MessageDao and a
 * Smack XMPP Chat together. Sending goes through sendMsg: it checks the connection, picks a send
 * state from the user's block and hide flags, saves the Msg locally, and hands its id to an
 * IMSendMessageTask. Error stanzas for this chat come back through processMessage and mark the
 * stored message failed. getChatUser refreshes the shared mChatUser from the server, syncs its
 * stored copy, and rebuilds the chat if the username changed. initChat must run before sending,
 * and closeRealm releases the DAO, chat and view.
 */
package com.norrovel.dating.message.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.xmppbean.UserInfoXMPPBean;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.im.MsgChangedListener;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.im.extension.SendXInfoExtension;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.im.util.IdGenerator;
import com.norrovel.dating.lib.mvp.RefreshType;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.message.chat.tasks.IMChatCloseTask;
import com.norrovel.dating.message.chat.tasks.IMSendMessageTask;
import com.google.gdata.util.common.base.Preconditions;

import io.realm.RealmResults;

import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

import retrofit2.Call;

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */

public class NewPresenter implements ChatContract.Presenter, MsgChangedListener, ChatMessageListener {
    private   static int mPageSize = 15;
    /**
     * Public static, so every presenter shares it; in this class it is only ever set to false, in
     * getChatUser, once a stored user with an id and a username is found.
     */
    public  static Boolean isIMuserNull = true;
    static int showi = 0;
    private MessageDao mMessageDao;
    private Chat mChat;
    /**
     * Gates setMsgsRead: it starts true, so nothing is marked read until the view calls
     * setIsUnRead(false).
     */
    private Boolean isUnRead = true;
    public int mPageNum = 0;
    private ChatContract.View mChatView;

    /**
     * Single in-memory user object shared by sendMsg, getChatUser and the send tasks; both methods
     * change it in place.
     */
    IMUser mChatUser;
    /**
     * Holds the JID built by initChat; getChatUser compares it with the server username to decide
     * whether to rebuild the chat.
     */
    private String chatUserName;
    /**
     * Cache scoped to the logged-in user's id; sendMsg keeps the one-time hidden-profile prompt
     * flag here.
     */
    private ACache cache;

    /**
     * Preconditions throws NullPointerException for any null argument before the view is bound.
     * The cache lookup needs App.getUser_2() to return a logged-in user.
     */
    public NewPresenter(@NonNull MessageDao messageDao, @NonNull ChatContract.View chatView,
                        @NonNull IMUser chatUser) throws NullPointerException {
        mMessageDao = Preconditions.checkNotNull(messageDao, "mMessageDao cannot be null");
        Log.i("ChatNewPresenter", "" + mMessageDao.hashCode());
        mChatView = Preconditions.checkNotNull(chatView, "mIMUserView cannot be null!");
        mChatUser = Preconditions.checkNotNull(chatUser, "chatUser cannot be null!");
        mChatView.setPresenter(this);
        cache=ACache.get(App.getInstance(),App.getUser_2().getUsr_id());
    }

    @Override
    public void start() {

    }

    /**
     * Called by Smack for messages on mChat, since initChat registers this as its listener. Only
     * error-type messages are handled; the app message id is read from the SendXInfoExtension and
     * that stored message gets send state -2. A missing extension is ignored.
     */
    @Override
    public void processMessage(Chat chat, Message message) {
        if (message.getType() == Message.Type.error) {
            SendXInfoExtension pe = (SendXInfoExtension) message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
            if (pe != null) {
                String appmessageid = pe.getAppMessageId();
                mMessageDao.updateMsgSendState(appmessageid, Integer.valueOf(-2));
            }
        }
    }

    /**
     * Must run before sendMsg or resendMsg, which pass mChat to IMSendMessageTask. getChatUser
     * calls it again after a username change, replacing mChat with a chat for the new JID.
     */
    @Override
    public void initChat() {
        chatUserName = IMManager.getJIDName(mChatUser.getUsername());
        mChat = ChatManager.getInstanceFor(IMManager.getInstance().getConnection()).createChat(chatUserName, this);
    }


    /**
     * Returns true only when the device has a network and the XMPP connection is up. When XMPP is
     * down it shows a toast and returns false. It starts a REST login with the RESTART type unless
     * the cached login state already equals CONNECTION.
     */
    @Override
    public boolean checkIMConnection(Context context) {
        if (Utils.isConnectAndJumpToSetting(context)) {
            return false;
        }
        if (!IMManager.getInstance().isConnected()) {
            mChatView.textToast(R.string.message_chat_reconnect);
            String telt = CacheUtils.getInstance().isIMLoginState();
            if (!IMType.IMLOGINTYPE.CONNECTION.toString().equals(telt)) {
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
            }
            return false;
        }
        return true;
    }

    /**
     * The constructor rejects a null chatUser, so this normally returns mChatUser; the DAO lookup
     * by userID runs only if the field is null.
     */
    @Override
    public IMUser queryChatUser(int userID) {
        if (mChatUser == null) {
            return mMessageDao.getIMUser(userID);
        } else {
            return mChatUser;
        }
    }

    /**
     * Order matters: the DAO's realm is closed and the close task is given the chat before the
     * fields are nulled. Afterwards callbacks skip view updates through their null checks. Methods
     * that use mMessageDao or mChat must not be called again.
     */
    @Override
    public void closeRealm() {
        mMessageDao.closeRealm();
        new IMChatCloseTask(mChat).enqueue();
        mMessageDao = null;
        mChat = null;
        mChatView = null;
    }

    /**
     * refreshType is not used; the query key is built from the logged-in user's id and userId.
     */
    @Override
    public RealmResults<Msg> getMsgList(@NonNull Integer userId, @NonNull RefreshType refreshType) {
        return mMessageDao.getMsgList(App.getUser_2().getUsr_id()+userId);
    }

    @Override
    public void loadMsgsFromIM(@NonNull int userId, int page) {

    }

    /**
     * Fetches the peer's profile and copies it onto mChatUser. It then opens a separate
     * MessageDao, with its own realm, to sync the stored copy, and closes that realm at the end.
     */
    @Override
    public void getChatUser() {
        final Call<UserInfoXMPPBean> call1 = RestClient.getIMUserInfo("" + mChatUser.getUserid());
        call1.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            // A null bean means nothing is updated and the view is not told. isOpenProfile is true
            // only for the string "1", and a missing picture becomes an empty photo string.
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean userBean) {
                if (userBean != null) {
                    mChatUser.setUserid(userBean.getUsr_id());
                    if (userBean.getPicture() == null) {
                        mChatUser.setPhoto("");
                    } else {
                        mChatUser.setPhoto(userBean.getPicture().getPicture());
                    }
                    mChatUser.setGender(userBean.getGender());
                    mChatUser.setAge(userBean.getAge());
                    mChatUser.setHide_by_me(userBean.getHide_by_me());
                    mChatUser.setOpenProfile(userBean.getIsOpenProfile().equals("1"));
                    mChatUser.setBlock_by_me(userBean.getBlock_by_me());
                    mChatUser.setIsGuest(userBean.getIsGuest());
                    mChatUser.setOnline(userBean.getOnline());
                    mChatUser.setHide_from_me(userBean.getHide_from_me());
                    mChatUser.setCountry(userBean.getCountry());
                    mChatUser.setCity(userBean.getCity());
                    mChatUser.setState(userBean.getState());
                    mChatUser.setCan_reply(userBean.getCan_reply());
                    mChatUser.isSharePrivatePhotos = userBean.getUser_can_access_my_private_ablum();
                    mChatUser.setFetchTime(System.currentTimeMillis());

                    MessageDao mdao = new MessageDao();
                    IMUser msgUser = mdao.getIMUserByRealm(userBean.getUsr_id());
                    // A stored user with both an id and a username is edited field by field inside
                    // a Realm transaction. A stored user missing either is overwritten from
                    // mChatUser. If no stored user exists, nothing is written.
                    if (msgUser != null && msgUser.getUserid() != null && msgUser.getUsername() != null) {
                        isIMuserNull = false;
                        mdao.mRealm.beginTransaction();
                        msgUser.setUsername(userBean.getUsername());
                        msgUser.setAge(userBean.getAge());
                        msgUser.setBlock_by_me(userBean.getBlock_by_me());
                        msgUser.setIsGuest(userBean.getIsGuest());
                        msgUser.setHide_from_me(userBean.getHide_from_me());
                        msgUser.setCan_reply(userBean.getCan_reply());
                        msgUser.setOpenProfile(userBean.getIsOpenProfile().equals("1"));
                        msgUser.setHide_by_me(userBean.getHide_by_me());
                        msgUser.setGender(userBean.getGender());
                        msgUser.setCity(userBean.getCity());
                        msgUser.setCountry(userBean.getCountry());
                        msgUser.setState(userBean.getState());
                        if (userBean.getPicture() == null) {
                            msgUser.setPhoto("");
                        } else {
                            msgUser.setPhoto(userBean.getPicture().getPicture());
                        }
                        mdao.mRealm.commitTransaction();
                    } else if (msgUser != null) {
                        mdao.insertOrUpdate(mChatUser);
                    }
                    mdao.closeRealm();

                    if (mChatView != null) {
                        // The view gets success code "0" for every account except the support
                        // account; that check ignores case.
                        if (!"support".equals(mChatUser.getUsername().toLowerCase())) {
                            mChatView.chatUserUpdated("0", userBean);
                        }
                    }

                    // 用户名变化时重新创建会话
                    if (!TextUtils.isEmpty(chatUserName) && !chatUserName.equals(userBean.getUsername())) {
                        // The username must be set on mChatUser before initChat, because initChat
                        // builds the JID from mChatUser's username and reassigns chatUserName.
                        mChatUser.setUsername(userBean.getUsername());
                        chatUserName = userBean.getUsername(); // 重新获取chatUserName
                        initChat();
                    }
                }
            }

            // Server-side errors reach the view as the error code with a null bean; onFailure only
            // defers to the base callback and does not notify the view.
            @Override
            public void onError(BaseBean errorBean) {
                if (mChatView != null) {
                    mChatView.chatUserUpdated(errorBean.getErrcode(), null);

                }
            }


        });

    }

    /**
     * Returns without saving anything when checkIMConnection fails. Otherwise the message is
     * stored and queued even when the peer is blocked or hidden; only its send state differs.
     */
    @Override
    public void sendMsg(Context context, @NonNull String body, MsgType.TYPE type) {
        if (!checkIMConnection(context)) {
            return;
        }
        Msg messageBean = new Msg();
        messageBean.setFromMe(1);
        Date date = TimeUtils.getMessageSendDate();
        messageBean.setTime(date);
        messageBean.setType(type.toString());
        messageBean.setUnread(1);
        messageBean.setImUser(mChatUser);

        // The prompt flag is cleared whenever hide_by_me is not "1". The first send after the user
        // hides the peer again therefore gets -4 once.
        if (!"1".equals(mChatUser.getHide_by_me())) {
            cache.remove("message_Hide_by_me_show"); // 更改profile隐藏对方，必须重新提示1次
        }

        // Checks run in priority order. Block gives -3. Hidden by me with no prompt flag gives -4
        // and sets the flag. Hidden from me gives -5. Anything else gives -7. Example: hide_by_me
        // "1", hide_from_me "1", no flag: the first send gets -4, and the next gets -5 because the
        // flag now exists.
        if ("1".equals(mChatUser.getBlock_by_me())) {
            messageBean.setSendState(-3);

        } else if ("1".equals(mChatUser.getHide_by_me()) && TextUtils.isEmpty(cache.getAsString("message_Hide_by_me_show"))) {
            cache.put("message_Hide_by_me_show",Boolean.valueOf(true));
            messageBean.setSendState(-4);

        } else if ("1".equals(mChatUser.getHide_from_me())) {
            messageBean.setSendState(-5);

        } else {
            messageBean.setSendState(-7);

        }

        mMessageDao.findNewestMsg(messageBean.getImUser().getOwnerID());

        // The same generated id becomes both myID and appmessageid. The task finds the message by
        // myID, and processMessage's error path matches it by appmessageid.
        String appmessageId = IdGenerator.newTempMsgId();
        messageBean.setMyID(appmessageId);
        messageBean.setMessageid("0");
        messageBean.setAppmessageid(appmessageId);
        messageBean.setIx(0);
        messageBean.setIy(0);

        // 保存最后一条信息给User显示
        mChatUser.setAppmessageid(appmessageId);
        mChatUser.setTime(date);
        mChatUser.setBody(body);
        mChatUser.setMessage_type(messageBean.getType());
        mChatUser.setIs_from_me("1");
        messageBean.setImUser(mChatUser);

        if (MsgType.TYPE.IMAGE.toString().equals(messageBean.getType())) {
            Picture mPictureBean = new Picture();
            mPictureBean.setId(UUID.randomUUID().toString());
            mPictureBean.setUri("file://" + body);
            mPictureBean.setDesc(messageBean.getMessageid());
            mPictureBean.setFromLocal(messageBean.getFromMe());
            messageBean.setPicture(mPictureBean);
            messageBean.setBody("file://" + body);
        } else {
            messageBean.setBody(body);
        }

        // Saving comes before the task is queued, so the task can load the message by myID.
        mMessageDao.saveMsg(messageBean);
        EventUtils.post(new UpdateMessageIconEvent(mChatUser.getUserid() + ""));

        final IMSendMessageTask task1 = new IMSendMessageTask(messageBean.getMyID(), mChatUser, mChat);
        task1.enqueue();

        // The UI refresh event is posted through the app handler after 50 ms, so it runs after
        // sendMsg has returned.
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IMChatUIEvent event = new IMChatUIEvent();
                event.chatUserID = mChatUser.getUserid();
                event.isNewMessage = true;
                EventUtils.post(event);
            }
        }, 50);
    }

    /**
     * msg must belong to mMessageDao's realm, because its send state is changed inside that
     * realm's transaction. Both image branches commit the transaction. Non-image messages are
     * reset through the DAO by messageid instead.
     */
    @Override
    public void resendMsg(@NonNull Msg msg) {
        if ("image".equals(msg.getType())) {
            mMessageDao.mRealm.beginTransaction();
            // 已上传到服务器的图片直接重发
            if (msg.getBody().contains("s.photohost.example")) {
                msg.setSendState(-1);
                mMessageDao.mRealm.commitTransaction();
            } else {
                msg.setSendState(-7);
                mMessageDao.mRealm.commitTransaction();
            }
        } else {
            mMessageDao.updateMsgSendState(msg.getMessageid(), true);
        }
        final IMSendMessageTask task = new IMSendMessageTask(msg.getMyID(), mChatUser, mChat);
        task.enqueue();
    }

    /**
     * Missing or empty coordinates are sent as empty strings. The saved password is copied onto
     * the returned user before App.saveUser stores it. Errors are ignored.
     */
    @Override
    public void reLogin(LocationBean data) {
        String gps_lat = "";
        String gps_lon = "";
        if (data != null) {
            if (!TextUtils.isEmpty(data.getGps_latitude())) {
                gps_lat = data.getGps_latitude();
            }

            if (!TextUtils.isEmpty(data.getGps_longitude())) {
                gps_lon = data.getGps_longitude();
            }
        }

        Call<UserBean> call2 = RestClient.login(App.getUser_2().getUsername(), App.getUser_2().getPassword(), gps_lat, gps_lon);
        call2.enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                userBean.setPassword(App.getUser_2().getPassword());
                App.saveUser(userBean);

            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    @Override
    public void uploadPhoto(@NonNull Bitmap bitmap, String msgId) {
    }

    /**
     * Marks a message failed (-2) by app message id through a separate DAO, the same state
     * processMessage sets.
     */
    private void setFailStateByAppMessageId(String appMessageId) {
        MessageDao messageDao = new MessageDao();
        Msg msg = messageDao.getMsgByAppMessageId(appMessageId);
        if (msg != null) {
            messageDao.mRealm.beginTransaction();
            msg.setSendState(-2);
            messageDao.mRealm.commitTransaction();
            messageDao.closeRealm();
        }
    }

    /**
     * The server is told to delete the conversation through an IQ before the local user record is
     * removed by its IM user id.
     */
    @Override
    public void deleteIMUser() {
        IMUtils.deleteMsgIQ(mChatUser);
        mMessageDao.deleteIMUser(mChatUser.getImUserID());
    }

    @Override
    public void saveNewMsg(Msg msg) {
    }

    /**
     * Only marks messages read while the view has set isUnRead to false; otherwise this does
     * nothing.
     */
    @Override
    public void setMsgsRead(@NonNull Integer userId) {
        if (!isUnRead) {
            mMessageDao.setMsgsRead(userId);
        }
    }

    @Override
    public void updateIMUserBlockState(@NonNull Integer userId, String blockState) {
        mMessageDao.updateMsgBlockState(userId, blockState);
    }

    /**
     * Listeners get a UserBlockEvent with "1" on success and "0" on transport failure or server
     * error. On success the private album share is revoked first when isCanAblumPhotos is true.
     */
    @Override
    public void blockUser(@NonNull final String userId, final Boolean isCanAblumPhotos) {
        RestClient.block("block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mChatView != null) {
                    mChatView.userBlocked(true);
                }

                if (isCanAblumPhotos) { // 如果获取对方私密相册，那么先取消再拉黑
                    unSharePrivatePhoto(userId, true);
                }

                EventBus.getDefault().post(new UserBlockEvent(userId, "1"));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                EventBus.getDefault().post(new UserBlockEvent(userId, "0"));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean response) {
                EventBus.getDefault().post(new UserBlockEvent(userId, "0"));
            }

        });
    }

    /**
     * Success posts "0". A server error posts "1" so listeners keep the blocked state. A transport
     * failure posts nothing.
     */
    @Override
    public void unBlockUser(@NonNull final String userId) {
        RestClient.block("un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mChatView != null) {
                    mChatView.userUnBlocked(true);
                }

                EventBus.getDefault().post(new UserBlockEvent(userId, "0"));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean response) {
                EventBus.getDefault().post(new UserBlockEvent(userId, "1"));
            }
        });
    }

    /**
     * Revokes the album share through approvePrivateAlbumRequest. On success the view is told
     * sharing is off, and RefuseApproveEvent(0) is posted carrying isBlock. Errors are ignored.
     */
    @Override
    public void unSharePrivatePhoto(String userId, final boolean isBlock) {
        RestClient.approvePrivateAlbumRequest(userId).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                if (mChatView != null) {
                    mChatView.isSharePhotos(false, true, false);
                }
                final RefuseApproveEvent mRefuseApproveEvent = new RefuseApproveEvent(0);
                mRefuseApproveEvent.setBlock(isBlock);
                EventUtils.post(mRefuseApproveEvent);
            }

            @Override
            public void onError(BaseBean response) {

            }
        });
    }

    /**
     * On success the view is told sharing is on, and RefuseApproveEvent(1) is posted. Errors are
     * ignored.
     */
    @Override
    public void sharePrivatePhoto(@NonNull String userId) {
        RestClient.openPrivateAlbumToUser(userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mChatView != null) {
                    mChatView.isSharePhotos(true, true, false);
                }
                EventUtils.post(new RefuseApproveEvent(1));
            }

            @Override
            public void onError(BaseBean response) {

            }
        });
    }

    @Override
    public void setIsUnRead(@NonNull Boolean isUnRead) {
        this.isUnRead = isUnRead;
    }

    @Override
    public int getAllUnreadMsgCount() {
        int count = mMessageDao.getAllUnreadMsgCount();
        return count;
    }

    @Override
    public void clearUserUnreadMsgCount() {
        mMessageDao.clearUserUnreadMsgCount(mChatUser.getUserid());
    }

    /**
     * The request passes null and "0" twice. On success it clears the hide-to-all and
     * favourites-only preferences before telling the view. A server error reports false, and a
     * transport failure reports nothing.
     */
    @Override
    public void openProfile() {
        RestClient.changeProfilePrivacy(null, "0", "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);

                if (mChatView != null) {
                    mChatView.onOpenProfile(true);
                }
            }

            @Override
            public void onError(BaseBean response) {
                if (mChatView != null) {
                    mChatView.onOpenProfile(false);
                }
            }
        });
    }

    /**
     * Hands each changed message to the view, then tries to mark that user's messages read;
     * setMsgsRead applies only when isUnRead is false.
     */
    @Override
    public void onMsgChanged(Msg msg) {
        mChatView.newMsgReceived(msg);
        setMsgsRead(msg.getImUser().getUserid());
    }
}
