package com.norrovel.dating.lib.repository;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.utils.StringFormatUtils;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表、会话列表存储。
 *
 */
public class MessageDao extends BaseDao {

    public MessageDao() {
        mRealm = RealmHelper.getInstance();
    }

    private RealmQuery<IMUser> getCommonIMUserRealmQuery() {
        String owerID = App.getUser_2().getUsr_id();
        return getCommonIMUserRealmQuery(owerID);
    }

    private RealmQuery<IMUser> getCommonIMUserRealmQuery(String ownerID) {
        return mRealm.where(IMUser.class).equalTo("ownerID", ownerID);
    }

    /**
     * 获取指定用户未读聊天消息数
     *
     * @param userId 消息发送者的用户id
     *
     * @return 未读数
     */
    public int getUserUnreadMsgCount(Integer userId) {
        IMUser imUser = getCommonIMUserRealmQuery()
                .equalTo("userid", userId)
                .findFirst();
        if (imUser != null) {
            imUser = mRealm.copyFromRealm(imUser);
        }
        return imUser == null ? 0 : imUser.getNewMsgCount();
    }

    /**
     * 清除指定用户未读聊天消息数
     *
     * @param userId 消息发送者的用户id
     */
    public void clearUserUnreadMsgCount(Integer userId) {

        IMUser imUser = getCommonIMUserRealmQuery()
                .equalTo("userid", userId)
                .findFirst();
        if (imUser != null) {
            mRealm.beginTransaction();
            imUser.setNewMsgCount(0);
            mRealm.commitTransaction();
        }

    }

    /**
     * 获取所有消息未读数
     *
     * @return 未读数
     */
    public int getAllUnreadMsgCount() {
        return getCommonIMUserRealmQuery()
                .greaterThan("newMsgCount", 0)
                .findAll()
                .sum("newMsgCount")
                .intValue();
    }

    /**
     * 统计收到过对方有效消息的会话数（不含客服会话）。
     *
     * @return 满足条件的会话数
     */
    public int countReceivedConversations() {
        int count = 0;
        RealmResults<IMUser> imUserList = getCommonIMUserRealmQuery()
                .notEqualTo("username", "LiveSupport")
                .notEqualTo("username", "LiveSupport")
                .notEqualTo("username", "MMCounselor")
                .findAll();
        if (imUserList.size() > 0) {
            for (IMUser imUser : imUserList) {
                // 对方发来的、且不是系统类消息
                count +=
                        mRealm.where(Msg.class)
                                .equalTo("imUser.imUserID", imUser.getImUserID())
                                .equalTo("fromMe", 0)
                                .notEqualTo("type", MsgType.TYPE.MATCH_SUCCESS.toString())
                                .notEqualTo("type", MsgType.TYPE.SYSLOCALINFO.toString())
                                .notEqualTo("type", MsgType.TYPE.ALBUM_REQUEST.toString())
                                .notEqualTo("type", MsgType.TYPE.ALBUM_ACCEPT.toString())
                                .notEqualTo("type", MsgType.TYPE.MATCH_SUCCESS.toString())
                                .notEqualTo("type", MsgType.TYPE.WINK.toString())
                                .notEqualTo("type", MsgType.TYPE.UNDEFINED.toString())
                                .count() > 0L ? 1 : 0;

            }
        }
        return count;
    }

    /**
     * @param isSupportMMCounselor 是否同时显示 LiveSupport 和 MMCounselor 会话
     *
     * @return 按时间倒序的会话列表
     */
    public RealmResults<IMUser> getIMUsers(boolean isSupportMMCounselor) {
        RealmResults<IMUser> imUserList;
        if (isSupportMMCounselor) {

            imUserList = getCommonIMUserRealmQuery()
                    .notEqualTo("userid", 0)
                    .beginGroup().notEqualTo("username", "LiveSupport").or().beginGroup().equalTo("username", "LiveSupport").isNotNull("time").endGroup().endGroup()
                    .beginGroup().notEqualTo("username", "MMCounselor").or().beginGroup().equalTo("username", "MMCounselor").isNotNull("time").endGroup().endGroup()
                    .findAll()
                    .sort("time", Sort.DESCENDING);

        } else {
            imUserList = getCommonIMUserRealmQuery()
                    .notEqualTo("userid", 0)
                    .beginGroup().notEqualTo("username", "LiveSupport").or().beginGroup().equalTo("username", "LiveSupport").isNotNull("time").endGroup().endGroup()
                    .findAll()
                    .sort("time", Sort.DESCENDING);
        }
        return imUserList;
    }

    /**
     * 获取回话对象
     *
     * @param imUserID 交流对象的imUserID
     */
    public IMUser getIMUser(String imUserID) {
        RealmQuery<IMUser> query = mRealm.where(IMUser.class)
                .equalTo("imUserID", imUserID);
        IMUser mIMUser = query.findFirst();
        return mIMUser != null ? mRealm.copyFromRealm(mIMUser) : null;
    }

    /**
     * 获取回话对象
     *
     * @param useID 交流对象的useID
     */
    public IMUser getIMUser(int useID) {

        RealmQuery<IMUser> query = getCommonIMUserRealmQuery().equalTo("userid", useID);
        IMUser mIMUser = query.findFirst();
        return mIMUser != null ? mRealm.copyFromRealm(mIMUser) : null;
    }

    /**
     * 获取回话对象
     *
     * @param useID 交流对象的useID
     */
    public IMUser getIMUserByRealm(int useID) {

        RealmQuery<IMUser> query = getCommonIMUserRealmQuery().equalTo("userid", useID);
        IMUser mIMUser = query.findFirst();
        return mIMUser;
    }

    /**
     * 获取回话对象
     *
     * @param imUserID 交流对象的imUserID
     */
    public IMUser getIMUserAndInDB(String imUserID) {

        RealmQuery<IMUser> query = mRealm.where(IMUser.class)
                .equalTo("imUserID", imUserID);
        IMUser mIMUser = query.findFirst();
        return mIMUser;
    }


    /**
     * 获取回话对象
     *
     * @param userName 交流对象的username
     */
    public IMUser getIMUserByUserName(String userName) {
        RealmQuery<IMUser> query = getCommonIMUserRealmQuery().
                equalTo("username", userName);
        IMUser mIMUser = query.findFirst();
        return mIMUser;
    }

    /**
     * 拥有黑名单功能的黑名单接口。
     *
     * @param userId 用户.
     */
    public void updateMsgBlockState(Integer userId, String blockState) {
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            IMUser imUser = getCommonIMUserRealmQuery()
                    .equalTo("userid", userId)
                    .findFirst();
            if (imUser != null) {
                mRealm.beginTransaction();
                imUser.setBlock_by_me(blockState);
                mRealm.commitTransaction();
            }
        }
    }

    /**
     * 拥有黑名单功能的黑名单接口。
     *
     * @param imUserID 用户.
     */
    public void updateMsgBlockState(String imUserID, String blockState) {
        IMUser imUser = mRealm.where(IMUser.class)
                .equalTo("imUserID", imUserID)
                .findFirst();

        if (imUser != null) {
            mRealm.beginTransaction();
            imUser.setBlock_by_me(blockState);
            mRealm.commitTransaction();
        }
    }

    /**
     * 更新未读数为0.
     *
     * @param userId 已读的会话对方的userid.
     */
    public void setMsgsRead(@NonNull Integer userId) {
        /*读该会话的消息*/
        IMUser imUser = getCommonIMUserRealmQuery()
                .equalTo("userid", userId)
                .findFirst();
        if (imUser != null) {
            mRealm.beginTransaction();
            imUser.setNewMsgCount(0);
            mRealm.insertOrUpdate(imUser);
            mRealm.commitTransaction();
        }

    }

    public void saveORUpdateIMUsers(List<IMUser> imUsers,
                                    ArrayList<UserProfileItemBean> itemBeens, Integer[] useIDs) {
        int size = imUsers.size();
        RealmResults<IMUser> imuserResults = getCommonIMUserRealmQuery().in("userid", useIDs).findAll();
        boolean isQuery = false;
        if (imuserResults.size() > 0) {
            isQuery = true;
        }
        ArrayList<IMUser> imUserList = new ArrayList<>(size);
        IMUser mIMUser;
        for (int i = 0; i < size; i++) {
            mIMUser = null;
            IMUser tempImUser = imUsers.get(i);
            Integer userId = tempImUser.getUserid();
            if (isQuery) {
                mIMUser = imuserResults.where().equalTo("userid", userId).findFirst();
                if (mIMUser != null) {
                    mIMUser = mRealm.copyFromRealm(mIMUser);
                    mIMUser.setSync(tempImUser.isSync());
                }
            }
            if (mIMUser == null) {
                mIMUser = tempImUser;
            }
            mIMUser.setMessageId(tempImUser.getMessageId());
            mIMUser.setSeverMessageId(tempImUser.getSeverMessageId());
            mIMUser.setBody(tempImUser.getBody());
            mIMUser.setReceiverId(tempImUser.getReceiverId());
            mIMUser.setSenderId(tempImUser.getSenderId());
            mIMUser.setSenderName(tempImUser.getSenderName());
            mIMUser.setTime(tempImUser.getTime());
            mIMUser.setMessage_type(tempImUser.getMessage_type());
            mIMUser.setUsername(tempImUser.getUsername());
            mIMUser.setIs_from_me(tempImUser.getIs_from_me());
            imUserList.add(mIMUser);

        }

        mRealm.beginTransaction();
        mRealm.insertOrUpdate(imUserList);
        mRealm.commitTransaction();

        size = itemBeens.size();
        ArrayList<IMUser> imUserList1 = new ArrayList<>(size);
        int i1 = 0;
        for (; i1 < size; i1++) {
            UserProfileItemBean itemBean = itemBeens.get(i1);
            String __userID = itemBean.getUsr_id();

            if (!TextUtils.isEmpty(__userID)) {

                Integer userId = Integer.parseInt(__userID);

                IMUser imUser = imuserResults.where().equalTo("userid", userId).findFirst();

                if (imUser != null) {
                    IMUser imUser1 = mRealm.copyFromRealm(imUser);
                    imUser1.setGender(itemBean.getGender());
                    imUser1.setUsername(itemBean.getUsername());
                    imUser1.setOpenProfile(!itemBean.getProfileHidden());
                    imUser1.setAge(itemBean.getAge());
                    imUser1.setCity(itemBean.getCity());
                    imUser1.setState(itemBean.getState());
                    imUser1.setCountry(itemBean.getCountry());
                    imUser1.setBlock_by_me("" + itemBean.is_blocked_by_me);
                    if (itemBean.getPicture() != null
                            && !"".equals(itemBean.getPicture().getPicture())) {
                        imUser1.setPhoto(StringFormatUtils.filterDefaultAvatarOfUrl(itemBean
                                .getPicture().getPicture()));
                    } else {
                        imUser1.setPhoto(StringFormatUtils.filterDefaultAvatarOfUrl(itemBean.getIcon()));
                    }

                    imUser1.setHide_from_me(itemBean.getIsProfileHidden());
                    imUser1.setOnline(itemBean.getOnline());
                    imUser1.setNewMsgCount(imUser1.getNewMsgCount());
                    imUserList1.add(imUser1);
                }
            }
        }

        mRealm.beginTransaction();
        mRealm.insertOrUpdate(imUserList1);
        mRealm.commitTransaction();
    }

    public void saveORUpdateIMUsers(List<IMUser> imUsers, Integer[] userIDs) {
        int size = imUsers.size();
        RealmResults<IMUser> imuserResults = getCommonIMUserRealmQuery().in("userid", userIDs).findAll();
        boolean isQuery = false;
        if (imuserResults.size() > 0) {
            isQuery = true;
        }
        ArrayList<IMUser> imUserList = new ArrayList<>(size);
        IMUser mIMUser;
        for (int i = 0; i < size; i++) {
            mIMUser = null;
            IMUser tempImUser = imUsers.get(i);
            Integer userId = tempImUser.getUserid();
            if (isQuery) {
                mIMUser = imuserResults.where().equalTo("userid", userId).findFirst();
                if (mIMUser != null) {
                    mIMUser = mRealm.copyFromRealm(mIMUser);
                    mIMUser.setSync(tempImUser.isSync());
                }
            }
            if (mIMUser == null) {
                mIMUser = tempImUser;
            }
            mIMUser.setMessageId(tempImUser.getMessageId());
            mIMUser.setSeverMessageId(tempImUser.getSeverMessageId());
            mIMUser.setBody(tempImUser.getBody());
            mIMUser.setReceiverId(tempImUser.getReceiverId());
            mIMUser.setSenderId(tempImUser.getSenderId());
            mIMUser.setSenderName(tempImUser.getSenderName());
            mIMUser.setTime(tempImUser.getTime());
            mIMUser.setMessage_type(tempImUser.getMessage_type());
            mIMUser.setUsername(tempImUser.getUsername());
            mIMUser.setIs_from_me(tempImUser.getIs_from_me());
            imUserList.add(mIMUser);

        }

        mRealm.beginTransaction();
        mRealm.insertOrUpdate(imUserList);
        mRealm.commitTransaction();
    }

    /**
     * 获取分页边界处会话的服务器消息id
     *
     * @param ownerID 当前用户id
     * @param page    第几页
     * @param size    每页大小
     *
     * @return serverMsgId 服务器消息id
     */
    public String getPageMsg(String ownerID, int page, int size) {
        String messageId = null;
        if (page == 0 || size == 0) {
            return messageId;
        }
        RealmResults<IMUser> conversations = getCommonIMUserRealmQuery(ownerID).greaterThan("severMessageId", -1).findAllSorted("severMessageId", Sort.DESCENDING);
        int pSize = page * size;
        if (conversations.size() <= pSize) {
            messageId = conversations.last().getSeverMessageId() + "";
        } else {
            messageId = conversations.get(pSize - 1).getSeverMessageId() + "";
        }
        return messageId;
    }


    /**
     * 返回最后一条 wink 消息
     *
     * @param imUserID
     * @param fromMe   0 or 1 是否由我发出
     */
    public Msg getLastWink(String imUserID, Integer fromMe) {
        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .equalTo("type", "wink")
                .equalTo("fromMe", fromMe)
                .findAllSorted("time", Sort.DESCENDING);
        return ListUtil.isEmpty(msgs) ? null : mRealm.copyToRealm(msgs.get(0));
    }

    /**
     * 获取聊天界面，按会话时间排序的消息
     *
     * @param imUserID 查询聊天消息的用户
     *
     * @return 聊天消息列表
     */
    public RealmResults<Msg> getMsgList(String imUserID) {
        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAllSorted("time", Sort.ASCENDING,
                        "messageid", Sort.ASCENDING);
        return msgs;
    }


    /**
     * 获取消息通过messageid.
     *
     * @param msgId 消息id.
     */
    public Msg getMsg(String msgId) {
        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("messageid", msgId);
        Msg msg = query.findFirst();
        return msg;
    }

    /**
     * 获取消息通过appmessageid.
     *
     * @param myID 消息id.
     */
    public Msg getAMsg(String myID) {
        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("myID", myID);
        Msg msg = query.findFirst();
        return msg;
    }

    /**
     * 获取消息通过appmessageid.
     *
     * @param appMessageId 消息id.
     */
    public Msg getMsgByAppMessageId(String appMessageId) {
        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("myID", appMessageId);
        Msg msg = query.findFirst();
        return msg;
    }

    /**
     * 获取消息通过MessageId or appmessageid.
     *
     * @param appMessageId 消息id.
     */
    public Msg getMsgByAppMessageIdOrMsgID(String appMessageId, String
            msgID) {
        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("messageid", msgID);
        if (!TextUtils.isEmpty(appMessageId)) {
            query = query.or().equalTo("appmessageid", appMessageId);
        }
        Msg msg = query.findFirst();
        return msg;
    }

    /**
     * 返回会话中最新的一条消息
     */
    public Msg findNewestMsg(String imUserID) {

        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAllSorted("time", Sort.DESCENDING);
        return msgs.size() > 0 ? msgs.get(0) : null;
    }

    /**
     * 按时间顺序查找消息.
     *
     * @param imUserID 会话 imuserID.
     */
    public RealmResults<Msg> findMsgByTime(String imUserID) {

        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAllSorted("time", Sort.DESCENDING);


        return msgs;
    }

    /**
     * 按时间顺序查找有效消息.
     *
     * @param imUserID 会话 imuserID.
     */
    public RealmResults<Msg> findValidMsgByTime(String imUserID) {

        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .beginGroup()
                .notEqualTo("messageid", "0")
                .or()
                .isNotNull("messageid")
                .or()
                .isNotEmpty("messageid")
                .endGroup()
                .findAllSorted("time", Sort.ASCENDING);


        return msgs;
    }

    /**
     * 更新消息.
     *
     * @param msg 消息.
     */
    private void updateMsg(Msg msg) {

        try {
            android.util.Log.e("updateMsg: messageDao", msg.getBody() + ":dd:" + msg.getImUser().getBody());
            mRealm.beginTransaction();
            Msg __msg = mRealm.where(Msg.class)
                    .equalTo("messageid", msg.getMessageid())
                    .findFirst();

            if (__msg == null) {
                //记录不存在
                if (msg.getPicture() != null) {
                    msg.getPicture().setFromLocal(msg.getFromMe());//消息发送方
                    msg.getPicture().setMessageid(msg.getMessageid());
                    mRealm.insertOrUpdate(msg.getPicture());
                }
                mRealm.insert(msg);
            } else {
                //记录已存在，只补充图片

                if (msg.getPicture() != null) {
                    msg.setMyID(__msg.getMyID());
                    msg.getPicture().setFromLocal(msg.getFromMe());//消息发送方
                    msg.getPicture().setMessageid(msg.getMessageid());
                    mRealm.insert(msg.getPicture());

                }
            }
            mRealm.commitTransaction();
        } catch (Exception e) {
            mRealm.cancelTransaction();
        }
    }

    public void saveMsg(Msg msg) {
        Log.e("saveMsg: messageDao", msg.getBody() + ":dd:" + msg.getImUser().getBody());

        if (!TextUtils.isEmpty(msg.getMessageid())
                && !"0".equals(msg.getMessageid())) {
            Msg __msg = mRealm.where(Msg.class)
                    .equalTo("messageid", msg.getMessageid())
                    .findFirst();

            if (__msg != null) {
                Msg __msg1 = mRealm.copyFromRealm(__msg);//注意realm不能直接操作原来的对象
                __msg1.setTime(msg.getTime());
                __msg1.setMessageid(msg.getMessageid());
                __msg1.setBody(msg.getBody());
                if (msg.getPicture() != null) {
                    if (__msg1.getPicture() != null) {
                        __msg1.getPicture().setUri(msg.getPicture().getUri());
                    } else {
                        __msg1.setPicture(msg.getPicture());
                    }
                }
                msg = __msg1;
            }
        }
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(msg.getImUser());
        mRealm.insertOrUpdate(msg);
        mRealm.commitTransaction();

    }

    /**
     * 批量插入或更新消息
     * <P/>
     * 1.本地已有对方的消息时不重复插入，邮件消息只更新标题
     * 2.本地已有我发出的消息时，更新消息id、时间和图片
     *
     * @param messages
     */
    public void insertOrUpdateMessages(List<Msg> messages) {
        if (messages == null || messages.size() == 0) return;
        ArrayList<Msg> messageDBs = new ArrayList<>(messages.size());
        RealmQuery<Msg> __query;
        for (Msg msg : messages) {
            String msgID = msg.getMessageid();
            String appMsgID = msg.getAppmessageid();

            if (!TextUtils.isEmpty(appMsgID)) {
                __query = mRealm.where(Msg.class)
                        .equalTo("appmessageid", appMsgID, Case.INSENSITIVE);
            } else {
                __query = mRealm.where(Msg.class)
                        .equalTo("messageid", msgID);
            }

            Msg __msg = __query.findFirst();

            if (__msg != null) {

                if (__msg.getFromMe() == 1) {
                    __msg = mRealm.copyFromRealm(__msg);//注意realm不能直接操作原来的对象
                    __msg.setMessageid(msg.getMessageid());
                    __msg.setTime(msg.getTime());
                    if (msg.getPicture() != null) {
                        if (__msg.getPicture() != null) {
                            __msg.getPicture().setUri(msg.getPicture().getUri());
                        } else {
                            __msg.setPicture(msg.getPicture());
                        }
                    }
                } else {
                    //只更新重复的邮件消息
                    if ("email".equals(__msg.getType())) {
                        __msg = mRealm.copyFromRealm(__msg);//注意realm不能直接操作原来的对象
                        __msg.setEmailTitle(msg.getEmailTitle());
                    } else {
                        __msg = null;
                    }

                }
            } else {
                __msg = msg;
            }
            if (__msg != null) {
                messageDBs.add(__msg);
            }
        }
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(messageDBs);
        mRealm.commitTransaction();
    }


    /**
     * @param imUserID 对方的imUserID
     * @param msgIDs   服务器返回的真实消息id
     * @param appIDs   发送时的客户端消息id
     */
    public long getMessageCountByMessageIDOrAppID(String imUserID, List<String> msgIDs, List<String> appIDs) {

        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID);

        if (appIDs.size() > 0 && msgIDs.size() > 0) {
            String[] __appIDs = listToArray(appIDs);
            String[] __msgIDs = listToArray(msgIDs);
            query = query.beginGroup().
                    in("myID", __appIDs).
                    or().
                    in("messageid", __msgIDs).
                    endGroup();

        } else if (msgIDs.size() > 0) {
            String[] __msgIDs = listToArray(msgIDs);
            query = query.in("messageid", __msgIDs);
        } else if (appIDs.size() > 0) {
            String[] __appIDs = listToArray(appIDs);
            query = query.in("myID", __appIDs);
        } else {
            return 0;
        }

        return query.count();
    }


    /**
     * 获取有效消息数
     *
     * @param imUserID 对方的imUserID
     */
    public long getMessageValidCountByUserID(String imUserID) {

        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .beginGroup()
                .notEqualTo("messageid", "0")
                .or()
                .isNotNull("messageid")
                .or()
                .isNotEmpty("messageid")
                .endGroup();


        return query.count();
    }

    /**
     * 将单条消息插入或更新
     *
     * @param msg 消息
     */
    public void insertOrUpdateMsgByAppMessageid(Msg msg) {
        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("myID", msg.getAppmessageid());

        Msg __msg = query.findFirst();
        if (__msg != null) {
            msg.setMyID(__msg.getMyID());
        }
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(msg);
        mRealm.commitTransaction();
    }


    private String[] listToArray(List<String> strings) {
        String[] IDs = new String[strings.size()];
        int index = 0;
        for (String appMsgID : strings) {
            IDs[index] = appMsgID;
            index++;
        }
        return IDs;
    }


    /**
     * 获取消息通过appmessageid.
     *
     * @param appMessageId 消息id.
     */
    public Msg getSendUnSyncMsg(String appMessageId) {
        RealmQuery<Msg> query = mRealm.where(Msg.class)
                .equalTo("myID", appMessageId);
        Msg msg = query.findFirst();
        return msg;
    }

    public void approveRequestPrivatePhoto(@NonNull Msg msg, boolean isApproved) {
        approveRequestPrivatePhoto(msg, isApproved, false);
    }

    public void approveRequestPrivatePhoto(@NonNull Msg msg, boolean isApproved, boolean changeRequestAlbumStatus) {
        mRealm.beginTransaction();

        if (isApproved) {
            if (changeRequestAlbumStatus)
                msg.setRequestAlbumStatus("1");
            msg.getImUser().setApproved(1);
        } else {
            if (changeRequestAlbumStatus)
                msg.setRequestAlbumStatus("-1");
            msg.getImUser().setReject(1);
        }
        mRealm.commitTransaction();
    }

    /**
     * 将消息的发送状态置为 -1
     *
     * @param messageId 消息id
     */
    public void updateMsgSendState(String messageId, boolean isSuccess) {
        Msg msg = mRealm.where(Msg.class)
                .equalTo("messageid", messageId)
                .findFirst();
        mRealm.beginTransaction();
        msg.setSendState(-1);
        mRealm.commitTransaction();
    }

    /**
     * 按appmessageid更新消息的发送状态
     *
     * @param appMessageId 消息id
     * @param sendState    发送状态，为空时不修改
     */
    public void updateMsgSendState(@NonNull String appMessageId, Integer sendState) {
        if (appMessageId != null) {
            Msg msg = mRealm.where(Msg.class)
                    .equalTo("myID", appMessageId)
                    .findFirst();
            mRealm.beginTransaction();
            if (sendState != null) {
                msg.setSendState(sendState);
            }
            mRealm.commitTransaction();
        }
    }

    public interface OnTransactionCallback {

        void onRealmSuccess();

        void onRealmError(Exception error);
    }

    /**
     * 删除会话及其消息.
     *
     * @param imUserID
     */
    public boolean deleteIMUser(String imUserID) {
        try {
            RealmResults<Msg> result2 = mRealm.where(Msg.class)
                    .equalTo("imUser.imUserID", imUserID)
                    .findAll();
            RealmResults<IMUser> result = mRealm.where(IMUser.class)
                    .equalTo("imUserID", imUserID)
                    .or()
                    .isNull("userid")
                    .findAll();
            mRealm.beginTransaction();
            result2.deleteAllFromRealm();

            result.deleteAllFromRealm();
            mRealm.commitTransaction();
        } catch (Exception e) {
            mRealm.cancelTransaction();
        }
        return true;
    }

    /**
     * 删除消息
     *
     * @param msgID
     */
    public void deleteMsgByMessageID(String msgID) {
        Msg msg = mRealm.where(Msg.class)
                .equalTo("messageid", msgID)
                .findFirst();
        if (msg != null) {
            mRealm.beginTransaction();
            msg.deleteFromRealm();
            mRealm.commitTransaction();
        }


    }

    /**
     * 删除消息
     *
     * @param msg
     */
    public void deleteMsg(Msg msg) {
        if (msg != null) {
            mRealm.beginTransaction();
            msg.deleteFromRealm();
            mRealm.commitTransaction();
        }


    }

    /**
     * 删除IM里面的图片消息
     *
     * @param msgID
     */
    public void deleteImageMsg(String msgID) {
        Msg msg = mRealm.where(Msg.class)
                .equalTo("messageid", msgID)
                .findFirst();
        if (msg != null) {
            mRealm.beginTransaction();
            msg.setBody(msg.getBody() + "dele");
            msg.setLink(msg.getLink() + "dele");
            Picture oldmsg = msg.getPicture();
            if (oldmsg != null) {
                oldmsg.setUri(oldmsg.getUri() + "dele");
                msg.setPicture(oldmsg);
            }
            mRealm.commitTransaction();
        }


    }

    /**
     * 按userID获取未读消息msg
     *
     * @param userID
     */
    public RealmResults<Msg> getUnreadMsgByUserID(String userID) {
        RealmResults<Msg> result = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", userID)
                .equalTo("unread", 0)
                .findAll();
        return result;
    }

    /**
     * 按userID将未读消息标记为已读
     *
     * @param userID
     */
    public void uploadReadMsgByUserID(String userID) {
        RealmResults<Msg> result = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", userID)
                .equalTo("unread", 0)
                .findAll();
        if (result.size() > 0) {
            mRealm.beginTransaction();
            for (Msg msg : result) {
                msg.setUnread(1);
            }
            mRealm.commitTransaction();
        }

    }

    /**
     * 修改消息已读
     *
     * @param msgId
     */
    public void updateReadByMsgID(String msgId) {
        Msg msg = mRealm.where(Msg.class)
                .equalTo("messageid", msgId)
                .findFirst();
        if (msg != null) {
            mRealm.beginTransaction();
            msg.setUnread(1);
            mRealm.commitTransaction();
        }
    }

    /**
     * 修改消息已读
     *
     * @param msgIds
     */
    public void updateReadByMsgIDs(String[] msgIds) {
        RealmResults<Msg> messages = mRealm
                .where(Msg.class)
                .in("messageid", msgIds)
                .findAll();
        if (messages.size() > 0) {
            mRealm.beginTransaction();
            for (Msg msg : messages) {
                msg.setUnread(1);
            }
            mRealm.commitTransaction();
        }
    }
}
