/*
 * Fetches one page of chat history for a user over the IM connection, stores it and notifies the
 * chat UI. execute sends a HistorySendIQ, waits for the IQ reply with the same stanza id, converts
 * each entry through msgIQConvertor (which also prunes an older unsynced local wink, rewrites wink
 * text and sets the send state), saves the kept messages with insertOrUpdateMessages and posts an
 * IMChatUIEvent with the oldest time seen and the number of messages to show.
 */
package com.norrovel.dating.lib.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.im.iq.MsgIQ;
import com.norrovel.dating.lib.im.iq.MsgListResultIQ;
import com.norrovel.dating.lib.im.provider.MsgHistoryProvider;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.xmpp.HistorySendIQ;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 消息同步任务
 */
public class IMMessageHistorySyncTask extends IMCommonTask {

    /**
     * Count of messages already shown; the new count is computed from it.
     */
    private int showSize;
    private int pageSize;
    /**
     * Null means the first page; otherwise history older than this date is requested.
     */
    private Date minDate;

    private IMUser mChatUser = null;

    public IMMessageHistorySyncTask(IMUser chatUser, Date minDate, int showSize, int pageSize) {
        mChatUser = chatUser;
        this.minDate = minDate;
        this.showSize = showSize;
        this.pageSize = pageSize;
    }

    @Override
    public void execute(MessageDao messageDao) {
        IMChatUIEvent chatUIEvent = new IMChatUIEvent();
        chatUIEvent.minDate = this.minDate;
        chatUIEvent.showSize = this.showSize;

        HistorySendIQ historyiq = new HistorySendIQ(mChatUser.getUserid(), minDate, pageSize);
        // Registered on every run, before sending, so the reply is parsed into a MsgListResultIQ.
        ProviderManager.addIQProvider(HistorySendIQ.ElementName, HistorySendIQ.NameSpace, new MsgHistoryProvider());
        // The collector exists before the stanza is sent, so a fast reply cannot be missed; it
        // matches only IQs with this request's id.
        StanzaFilter filter = new AndFilter(new StanzaIdFilter(historyiq.getStanzaId()), new StanzaTypeFilter(IQ.class));
        PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(filter);
        try {
            IMManager.getInstance().getConnection().sendStanza(historyiq);
            // Null when no reply arrives within the default timeout; then nothing is saved and
            // isNoNeedRefresh stays false.
            MsgListResultIQ response = (MsgListResultIQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            if (response != null && response.getList() != null && response.getList().size() != 0) {
                int size = response.getList().size();
                ArrayList<Msg> list = new ArrayList<>(size);
                int remainsize = 0;
                for (int i = 0; i < size; i++) {
                    MsgIQ msgIQ = (MsgIQ) response.getList().get(i);
                    Msg msg = msgIQConvertor(msgIQ, mChatUser, messageDao);
                    if (null != msg) {
                        // Keeps the oldest time among the kept messages so the UI can request the
                        // next older page from it.
                        if (chatUIEvent.minDate == null) {
                            chatUIEvent.minDate = msg.getTime();
                        } else {
                            if (msg.getTime().getTime() < chatUIEvent.minDate.getTime())
                                chatUIEvent.minDate = msg.getTime();
                        }
                        remainsize++;
                        list.add(msg);
                    }

                }
                // Example: showSize 20, 15 kept, a minDate given → 35. First page with 8 kept and
                // pageSize 20 → 20, since the count is raised to at least pageSize.
                if (minDate != null) {
                    chatUIEvent.showSize += remainsize;
                } else {
                    chatUIEvent.showSize = remainsize;
                    if (chatUIEvent.showSize < pageSize)
                        chatUIEvent.showSize = pageSize;
                }
                messageDao.insertOrUpdateMessages(list);
            } else {
                // An empty reply without error means there is nothing more to load; an error reply
                // leaves the flag false.
                if (response != null && response.getError() == null) {
                    chatUIEvent.isNoNeedRefresh = true;
                }
            }


            collector.cancel();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in the finally block, so the event is posted even when sending fails with
                // NotConnectedException, always tagged with the chat user's id.
                Thread.sleep(50);
                chatUIEvent.chatUserID = mChatUser.getUserid();
                EventUtils.post(chatUIEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息历史转换
     *
     * @param msgIQ
     * @param mChatUser
     */
    public static Msg msgIQConvertor(MsgIQ msgIQ, IMUser mChatUser, MessageDao messageDao) {
        // Returns null for a match_success message sent by this user, and execute then skips it;
        // the wink cleanup runs before that check.
        Msg msg = BeanMapper.msgIQConvertor(msgIQ, mChatUser);
        removeLocalWink(mChatUser, messageDao, msg);
        updateLocalWinkText(msg);
        setSendState(msg);
        if ("match_success".equals(msg.getType()) && 1 == msg.getFromMe()) {
            msg = null;
        }
        return msg;
    }

    private static void removeLocalWink(IMUser mChatUser, MessageDao messageDao, Msg msg) {
        // 收到 wink 时，删除本地一周内尚未同步到服务器的同方向 wink 记录
        if ("wink".equals(msg.getType())) {
            // Only a local wink with an empty or "0" message id counts as not yet synced. The
            // window is 1000*60*60*24*7 = 604,800,000 ms; a local wink two days older than the
            // incoming one is deleted.
            Msg lastWink = messageDao.getLastWink(mChatUser.getImUserID(), msg.getFromMe());
            if (lastWink != null) {
                if (TextUtils.isEmpty(lastWink.getMessageid()) || "0".equals(lastWink.getMessageid())) {
                    long time = msg.getTime().getTime() - lastWink.getTime().getTime();
                    if (lastWink != null && time < 1000 * 60 * 60 * 24 * 7) {
                        messageDao.deleteMsg(lastWink);
                    }
                }
            }
        }
    }

    private static void updateLocalWinkText(Msg msg) {
        // 是wink消息，并且是对方发送的,需要将'选中的wink消息'换成相应的msg
        if (msg.getBody().contains(App.getInstance().getString(R.string.wink_select_message))) {
            // A fromMe of 0 marks a message from the other party; only those get the wink_message
            // text in place of the selected-wink text.
            if ("0".equals(String.valueOf(msg.getFromMe()))) {
                msg.setBody(App.getInstance().getString(R.string.wink_message));
            }
        }
    }

    /**
     * 设置消息的发送状态
     */
    private static void setSendState(Msg msg) {
        msg.setSendState(-1);
        if (msg.getBody().contains("file:///")) {
            msg.setSendState(-2);
        }
    }
}
