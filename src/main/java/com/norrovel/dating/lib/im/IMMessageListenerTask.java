package com.norrovel.dating.lib.im;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;

import io.realm.RealmResults;
import io.realm.Sort;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;

public class IMMessageListenerTask extends IMCommonTask {

    public Handler mhandler = App.getHandler();

    private Msg mMessage = null;

    public IMMessageListenerTask(Msg message) {
        mMessage = message;
    }

    private static boolean isMoreThan = false;

    private Msg compareNewMsg(Msg oldmsg, Msg newmsg) {
        String oldmsgId = oldmsg.getMessageid();
        String newmsgId = newmsg.getMessageid();
        if (isValidMessagID(oldmsgId) && isValidMessagID(newmsgId)) {
            isMoreThan = Long.parseLong(oldmsgId) > Long.parseLong(newmsgId) ? true : false;
        } else {
            if (oldmsg.getTime() == null) {
                oldmsg.setTime(TimeUtils.getMessageSendDate());
            }
            if (newmsg.getTime() == null) {
                newmsg.setTime(TimeUtils.getMessageSendDate());
            }

            isMoreThan = oldmsg.getTime().getTime() > newmsg.getTime().getTime() ? true : false;
        }
        if (!isMoreThan) {
            oldmsg = newmsg;
        }

        return oldmsg;
    }

    /**
     * 判断消息ID是否有效
     *
     * @param msgId
     * @return
     */
    private boolean isValidMessagID(String msgId) {
        return !TextUtils.isEmpty(msgId) && !"0".equals(msgId);
    }

    @Override
    public void execute(MessageDao messageDao) {
        Log.i("essageDao", messageDao.hashCode() + "");
        //防止重复保存
        String appmid = mMessage.getAppmessageid();
        if (!TextUtils.isEmpty(appmid))
            mMessage.setMyID(appmid);
        Msg lastmsg = mMessage;
        Msg lastvalidmsg = mMessage;
        String to_user_id = mMessage.getImUser().getImUserID();
        RealmResults<Msg> msgs = messageDao.findMsgByTime(to_user_id);
        if (msgs.size() > 0) {
            lastmsg = msgs.get(0);
            String oldmsgId = lastmsg.getMessageid();
            lastmsg = compareNewMsg(lastmsg, mMessage);
            if (!isValidMessagID(oldmsgId)) {
                RealmResults<Msg> results = msgs.where().beginGroup().notEqualTo("messageid", "0").isNotNull("messageid").isNotEmpty("messageid").endGroup().findAllSorted("time", Sort.DESCENDING);
                if (results.size() > 0) {
                    lastvalidmsg = results.get(0);
                    lastvalidmsg = compareNewMsg(lastvalidmsg, mMessage);
                }
            } else {
                lastvalidmsg = lastmsg;
            }

        }
        IMUser imUser = messageDao.getIMUser(to_user_id);
        if (null == imUser) {
            imUser = mMessage.getImUser();
        }
        // 设置消息
        mMessage.setImUser(imUser);

        long severmessageid = 0;
        if (null != lastvalidmsg && null != lastvalidmsg.getMessageid()) {
            severmessageid = Long.parseLong(lastvalidmsg.getMessageid());
        }

        //服务器消息ID只增不减
        if (imUser.getSeverMessageId() < severmessageid) {
            imUser.setSeverMessageId(severmessageid);
        }
        //用最新的消息更新会话
        imUser.setMessage_type(lastmsg.getType());
        imUser.setMessageId(lastmsg.getMessageid());
        imUser.setUserid(lastmsg.getImUser().getUserid());
        imUser.setUsername(lastmsg.getImUser().getUsername());
        imUser.setTime(lastmsg.getTime());
        imUser.setBody(lastmsg.getBody());

        imUser.setIs_from_me("" + mMessage.getFromMe());
        //mObj 为当前聊天对象的用户ID

        String chat_user_id = (String) mObj;
        if (!to_user_id.equals(chat_user_id)) {
            Msg savedmsg = messageDao.getMsgByAppMessageIdOrMsgID(mMessage.getAppmessageid(), mMessage.getMessageid());
            //新的或未读的消息，且不是自己发的，则未读消息数+1
            if ((null == savedmsg || 1 == savedmsg.getUnread()) && 1 != mMessage.getFromMe()) {
                if (null != savedmsg) {
                    Msg msg = messageDao.mRealm.copyFromRealm(savedmsg);
                    msg.setUnread(0);
                    messageDao.saveOrUpdate(msg);
                }
                imUser.setNewMsgCount(imUser.getNewMsgCount() + 1);
                messageDao.mRealm.beginTransaction();
                messageDao.mRealm.insertOrUpdate(imUser);
                messageDao.mRealm.commitTransaction();
                //使下面的widget都能统一对待消息红点
                int messageCount = messageDao.getAllUnreadMsgCount();
                NoticeEvent event = new NoticeEvent();
                App.getInstance().cache_noticeBean.message_count = messageCount;
                event.messagePoint = messageCount;
                EventBus.getDefault().post(event);
            }
        } else {
            //正在与该用户聊天，直接标记为已读
            try {
                IMUtils.sendReadIQ(mMessage);
                messageDao.updateReadByMsgID(mMessage.getMessageid());
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        //保存消息
        messageDao.saveMsg(mMessage);
        try {
            Thread.sleep(50);
            IMChatUIEvent chatUIEvent = new IMChatUIEvent();
            chatUIEvent.chatUserID = imUser.getUserid();
            chatUIEvent.isNewMessage = true;
            EventUtils.post(chatUIEvent);


        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
