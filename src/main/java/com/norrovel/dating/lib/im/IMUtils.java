/*
 * Static helpers for the chat layer: they classify IM users as support staff or ordinary users,
 * fetch and clear message history over the XMPP connection held by IMManager, send read receipts,
 * send a wink through the REST client and store its outcome locally, and write a conversation
 * entry for a shared private album. Each IQ round trip follows one pattern: register a provider
 * for the element, build the IQ, open a collector filtered on its stanza id and IQ type, send,
 * then wait up to Smack's default reply timeout. Local writes go through a MessageDao that is
 * closed after use.
 */
package com.norrovel.dating.lib.im;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.im.constant.UserType;
import com.norrovel.dating.lib.im.iq.ChatroomHistorySendIQ;
import com.norrovel.dating.lib.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.lib.im.iq.MsgListResultIQ;
import com.norrovel.dating.lib.im.provider.ChatroomHistoryProvider;
import com.norrovel.dating.lib.im.provider.MsgHistoryProvider;
import com.norrovel.dating.lib.im.util.IdGenerator;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.xmpp.DeleMsgSendIQ;
import com.norrovel.dating.lib.xmpp.ReadSendIQ;
import com.norrovel.dating.lib.xmpp.ReadUserSendIQ;
import com.norrovel.dating.lib.xmpp.WinkCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import retrofit2.Call;

public class IMUtils {
    public static UserType getImUserType(IMUser user) {
        // Same as the two-argument overload with counselor detection turned off.
        return getImUserType(user,false);
    }

    /**
     * Checks run in order: a support name or id wins first, then live support, and the counselor
     * name is matched only when isSupportMMCounselor is true. Name checks ignore case, so
     * "SUPPORT" matches. For example, a user named "MMCounselor" with the flag false is returned
     * as USER.
     */
    public static UserType getImUserType(IMUser user,boolean isSupportMMCounselor) {
        if ("support".equalsIgnoreCase(user.getUsername())
                || user.getUserid() == Constants.SUPPORT_USERID) {
            return UserType.SUPPORT;

        } else if ("LiveSupport".equalsIgnoreCase(user.getUsername()) || user
                .getUserid() == Constants.LIVESUPPORT_USERID) {


            return UserType.LIVESUPPORT;




        } else if (isSupportMMCounselor && "MMCounselor".equalsIgnoreCase(user.getUsername())) {
            return UserType.MMCOUNSELOR;
        }else{
            return UserType.USER;
        }
    }

    /**
     * Requests the chatroom history for from and maps the reply to Msg objects. Any exception,
     * including the null that Smack's nextResult returns on timeout, is caught and leads to an
     * empty list.
     */
    public static List<Msg> getChatRoomHository(String from, @NonNull Date timePoint) {
        try {
            // Removing before adding replaces any provider already registered for this element and
            // namespace, so repeated calls don't stack providers. The provider parses the reply
            // that the cast below expects as ChatroomMsgListResultIQ.
            ProviderManager.removeIQProvider(ChatroomHistorySendIQ.ElementName,
                    ChatroomHistorySendIQ.NameSpace);
            ProviderManager.addIQProvider(ChatroomHistorySendIQ.ElementName,
                    ChatroomHistorySendIQ.NameSpace, new ChatroomHistoryProvider());


            ChatroomHistorySendIQ data = new ChatroomHistorySendIQ(from, "");
            // Matches only IQ stanzas carrying this request's stanza id, so the collector sees
            // just this reply.
            AndFilter packetFilter = new AndFilter(new StanzaIdFilter(data.getStanzaId()),
                    new StanzaTypeFilter(IQ.class));


            // The collector is created before sending so that a fast reply can't arrive unseen.
            PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(packetFilter);
            IMManager.getInstance().getConnection().sendStanza(data);
            ChatroomMsgListResultIQ response = (ChatroomMsgListResultIQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            // Cancelling detaches the collector from the connection so it stops queuing stanzas.
            collector.cancel();
            List<Msg> list = BeanMapper.msgIQConvertor(response.getList());

            Iterator<Msg> i = list.iterator();


            // Null entries from the mapper are dropped through the iterator, which avoids a
            // ConcurrentModificationException. The remaining bodies have the XML entity &apos;
            // turned back into an apostrophe.
            while (i.hasNext()) {
                Msg msg = i.next();
                if (null == msg) {
                    i.remove();
                    continue;
                }
                msg.setBody(msg.getBody().replace("&apos;", "'"));
            }


            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * 删除消息历史记录
     *
     * @param messageUser
     */
    public static synchronized void deleteMsgIQ( final IMUser messageUser) {
        // The request runs on a new thread so the reply wait doesn't block the caller. The
        // synchronized modifier only covers starting the thread, not the request itself.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // The IQ names the other user by numeric id as a string, sent from the
                    // signed-in user's JID taken from App.getUser_2().
                    DeleMsgSendIQ msgList = new DeleMsgSendIQ(messageUser.getUserid() + "");
                    msgList.setFrom(IMManager.getJIDName(App.getUser_2().getUsername()));

                    ProviderManager.removeIQProvider(DeleMsgSendIQ.ElementName,
                            DeleMsgSendIQ.NameSpace);
                    // The reply to this element is parsed by MsgHistoryProvider and cast to
                    // MsgListResultIQ.
                    ProviderManager.addIQProvider(DeleMsgSendIQ.ElementName,
                            DeleMsgSendIQ.NameSpace, new MsgHistoryProvider());
                    AndFilter packetFilter = new AndFilter(new StanzaIdFilter(msgList.getStanzaId()),
                            new StanzaTypeFilter(IQ.class));
                    PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(packetFilter);
                    IMManager.getInstance().getConnection().sendStanza(msgList);
                    MsgListResultIQ response = (MsgListResultIQ) collector.nextResult(SmackConfiguration
                            .getDefaultPacketReplyTimeout());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns true for a null user, an empty jid or a jid without "@". For example, "name@host"
     * gives false and "name" gives true.
     */
    public static boolean isJIDException(UserBean user) {
        boolean isJIDException = true;
        if (user != null) {
            String jid = user.getJid();
            if (!TextUtils.isEmpty(jid) && jid.contains("@")) {
                isJIDException = false;
            }
        }
        return isJIDException;
    }

    /**
     * A null msg or a null message id sends nothing. The sender JID comes from
     * UserSerializeBean.userBean, which must be set beforehand. Connection identity and state are
     * logged before sending, and sendStanza's NotConnectedException propagates to the caller.
     */
    public static void sendReadIQ(Msg msg) throws SmackException.NotConnectedException {
        if (msg != null && msg.getMessageid() != null) {
            ReadSendIQ readIQ = new ReadSendIQ();
            readIQ.setMessageID(msg.getMessageid());
            readIQ.setFrom(IMManager.getJIDName(UserSerializeBean.userBean.getUserName()));

            XMPPTCPConnection connection = IMManager.getInstance().getConnection();
            Log.i("XMPPTCPConnection", "XMPPTCPConnectionCode:" + connection.hashCode());
            Log.i("XMPPTCPConnection", "isConnected:" + connection.isConnected());
            Log.i("XMPPTCPConnection", "isAuthenticated:" + connection.isAuthenticated());
            connection.sendStanza(readIQ);
        }
    }

    /**
     * Sends a user-level read IQ naming the sender's JID, from the signed-in user's JID. Unlike
     * sendReadIQ, sender is not null-checked.
     */
    public static void sendUserReadIQ(String sender) throws SmackException.NotConnectedException {
        ReadUserSendIQ readIQ = new ReadUserSendIQ();
        readIQ.setUserName(IMManager.getJIDName(sender));
        readIQ.setFrom(IMManager.getJIDName(UserSerializeBean.userBean.getUserName()));

        XMPPTCPConnection connection = IMManager.getInstance().getConnection();
        connection.sendStanza(readIQ);

    }



    /**
     * The user id comes from a UserProfileBean's account or from a UserProfileItemBean. Any other
     * type leaves it empty, and the request is still sent.
     */
    public static void wink(Object bean, String type, String streamType, WinkCallback callback, EventBus mEventBus) {

        String user_id = "";
        if (bean instanceof UserProfileBean) {
            user_id = ((UserProfileBean) bean).getAccount().getUsr_id();
        } else if (bean instanceof UserProfileItemBean) {
            user_id = ((UserProfileItemBean) bean).getUsr_id();
        }


        // The same temporary id goes to the server and becomes the local message's app id and my
        // id, tying the stored row to this request.
        final String tempMsgId = IdGenerator.newTempMsgId();
        Call<WinkBean> call = RestClient.sendWink(tempMsgId, user_id, type);

        call.enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean winkBean) {
                // With no signed-in user the response is dropped, and callback receives nothing.
                if (App.getUser_2() == null || TextUtils
                        .isEmpty(App.getUser_2().getUsr_id())) {
                    return;
                }
                IMUser person = BeanMapper.iMUserConvertor(bean);
                person.setMessage_type("wink");
                person.setBody(String.format(App.getInstance()
                        .getResources()
                        .getString(R.string.wink_note_message), person
                        .getUsername()));
                MessageDao dao = new MessageDao();
                Msg message = new Msg();
                // Message and person bodies first get the "winked at" text. Only when the server
                // reports mail_sent "1" are both replaced by the wink note, saved, and the event
                // posted. Otherwise nothing is stored, but callback.onSuccess still runs.
                message.setBody(App.getInstance()
                        .getResources()
                        .getString(R.string.message_wink_at_someone) + " " + person.getUsername());
                message.setFromMe(1);
                person.setOwnerID(App.getUser_2().getUsr_id());
                person.setBody(message.getBody());
                message.setType(MsgType.TYPE.WINK.toString());
                Date date = TimeUtils.getMessageSendDate();
                person.setTime(date);
                person.setIs_from_me("1");
                message.setMessageid("0");
                message.setTime(date);
                message.setUnread(1);
                message.setAppmessageid(tempMsgId);
                message.setMyID(tempMsgId);
                if ("1".equals(winkBean.getMail_sent())) {
                    person.setIswinked(1);
                    message.setBody(String.format(App.getInstance()
                            .getResources()
                            .getString(R.string.wink_note_message), person
                            .getUsername()));
                    person.setBody(message.getBody());
                    person.setMessage_type(MsgType.TYPE.WINK.toString());
                    message.setImUser(person);
                    dao.insertOrUpdate(person);

                    dao.saveMsg(message);

                    // The event carries the user id as a string and 1 as the winked flag.
                    mEventBus.post(new UserWinkEvent("" + person.getUserid(), Integer.valueOf(1)));
                }
                // The DAO is closed on both paths before the callback fires.
                dao.closeRealm();
                callback.onSuccess();

            }

            @Override
            public void onFailure(Call<WinkBean> call, Throwable t) {
                // A transport failure reports a network error to callback and shows a toast.
                super.onFailure(call, t);
                callback.onNetworkError();
                ToastUtils.textToast(R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean dataBean) {
                if ("98".equals(dataBean.getErrcode())) {

                }
                // Error code "97" goes to callback.onError. Any other code shows the server's
                // message as a long toast.
                if (dataBean.getErrcode().equals("97")) {
                    callback.onError();
                } else {
                    ToastUtils.textToast(App.getInstance(), dataBean.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Reuses the stored conversation entry for this user when one exists and otherwise maps one
     * from the profile. usr_id must parse as an int, or a NumberFormatException is thrown. The
     * entry then gets type ALBUM_ACCEPT, the given content, the owner, the send time, a from-me
     * flag, and age and location from the profile, and is saved before the DAO closes.
     */
    public static void createSharePrivateIMUser(UserProfileItemBean user, String content) {
        MessageDao dao = new MessageDao();
        IMUser person = dao.getIMUser(Integer.parseInt(user.getUsr_id()));
        if (person == null) {
            person = BeanMapper.iMUserConvertor(user);
        }
        person.setMessage_type(MsgType.TYPE.ALBUM_ACCEPT.toString());
        person.setBody(content);
        person.setOwnerID(App.getUser_2().getUsr_id());
        Date date = TimeUtils.getMessageSendDate();
        person.setTime(date);
        person.setIs_from_me("1");
        person.setAge(user.getAge());
        person.setCountry(user.getCountry());
        person.setState(user.getState());
        person.setCity(user.getCity());
        dao.saveOrUpdate(person);
        dao.closeRealm();
    }

}
