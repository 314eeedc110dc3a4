/*
 * Turns incoming XMPP chat stanzas from Smack into the app's Msg records and passes each one on
 * for local handling. A non-error stanza goes through transformMessage, which unwraps carbon
 * copies. It then goes through transformMessageExtension, which reads the custom extensions and
 * the embedded ext-info XML. The static processMessage then may raise a system notification,
 * rewrites the body and type, and queues an IMMessageListenerTask. The code shares state through
 * App: the logged-in user and notification settings, the background flag, per-user message counts
 * and the myNoticationList.
 */
package com.norrovel.dating.lib.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.im.extension.SenderIDExtension;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.xmpp.DelayTimestampExtension;
import com.norrovel.dating.lib.xmpp.MessageIDExtension;
import com.norrovel.dating.lib.xmpp.ReceiverIDExtension;
import com.norrovel.dating.lib.xmpp.SendImageExtension;
import com.norrovel.dating.lib.xmpp.TimestampExtension;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyMessageListener implements ChatMessageListener {
    private String className = "";

    public MyMessageListener() {
        className = MyMessageListener.class.getName();
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        // Error stanzas are dropped here, so they never reach conversion, notification or the
        // queued task.
        if ((message.getType() != Message.Type.error)) {
            Msg msg = transformMessage(message);
            processMessage(msg);
        }
    }

    /**
     * Being public and static, this takes a Msg built without a Smack stanza as well. A
     * notification is considered only when a user is logged in, needShowMessageNotification is set
     * and the app is in the background. Queueing the task happens for every message with a
     * non-empty body, whether or not a notification was shown.
     */
    public static void processMessage(Msg msg) {

        // A null or empty body ends processing here, so nothing is notified or queued.
        if (msg.getBody() == null || "".equals(msg.getBody())) {
            return;
        }

        if (App.getUser_2() != null) {
            if (App.needShowMessageNotification && App.isApplicationBroughtToBackground()) {
                // On the notification path the wink replacement applies to any type containing the
                // wink selection text. Further down it applies only to WINK messages.
                if (msg.getBody().contains(App.getInstance().getString(R.string.wink_select_message))) {
                    msg.setBody(App.getInstance().getString(R.string.wink_message));
                }
                MessageDao messageDao = new MessageDao();
                // A Msg already found by app message id or message id raises no notification, so a
                // repeated delivery of a stored message stays silent.
                Msg tempMsg = messageDao.getMsgByAppMessageIdOrMsgID(msg.getAppmessageid(), msg.getMessageid());
                if (tempMsg == null) {
                    // Each category is gated by its own user setting, which must equal "1". For
                    // example, a MATCH_SUCCESS message with connection_notice_on "0" falls to the
                    // last branch. That branch excludes MATCH_SUCCESS, so no notification is
                    // shown.
                    if ("1".equals(App.getUser_2().getConnection_notice_on())// match_success
                            && MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                        showNewMessageNotification(msg);
                    } else if ("1".equals(App.getUser_2().getPrivate_album_req_notice_on())// request_album_req
                            && MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())) {
                        showNewMessageNotification(msg);
                    } else {
                        if ("1".equals(App.getUser_2().getMessage_notice_on())// messgae
                                && !MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())// 过滤掉match_succes
                                && !MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType()))// request_album_request
                        {
                            showNewMessageNotification(msg);
                        }
                    }
                }
                // The Realm opened by MessageDao is closed after the lookup whether or not a
                // notification was shown.
                messageDao.closeRealm();
            }
        }
        if (MsgType.TYPE.WINK.toString().equals(msg.getType()) && msg.getBody()
                                                                     .contains(App.getInstance()
                                                                                  .getString(R.string.wink_select_message))) {
            msg.setBody(App.getInstance().getString(R.string.wink_message));
        }

        // A body naming that media host or a file URI forces the type to "image", overriding
        // whatever type the extensions set. The send state -2 marks a local file, in contrast to
        // the -1 given to messages read from the stream.
        if (msg.getBody().contains("s.media.example") || msg.getBody().contains("file:///")) {
            msg.setType("image");
            //直接存入数据库需要进行特殊的判断处理
            if (msg.getBody().contains("file:///")) {
                msg.setSendState(-2);//记住这是本地文件
            }
        }
        new IMMessageListenerTask(msg).enqueue();
    }

    /**
     * 将Message进行转化成Msg，同时进行是否被carbons处理
     *
     * @param message
     */
    private Msg transformMessage(Message message) {
        Msg msg = new Msg();
        //说明此时是被卡本处理的
        ExtensionElement msgCar = message.getExtension("urn:xmpp:carbons:2");
        if (msgCar != null) {
            CarbonExtension carbonExtension = (CarbonExtension) msgCar;
            Forwarded forwarded = carbonExtension.getForwarded();
            Stanza stanzaMsg = forwarded.getForwardedPacket();
            Message forwardedMessage = (Message) stanzaMsg;
            // For a sent carbon, fromMe and unread are 1 and the other party is the recipient. For
            // a received carbon both are 0 and the other party is the sender.
            boolean isSent = carbonExtension.getDirection() == CarbonExtension.Direction.sent;
            // Entities are replaced in this order with &amp; last, so "&amp;quot;" becomes
            // "&quot;" rather than a double quote.
            msg.setBody(forwardedMessage.getBody() == null ? null : forwardedMessage.getBody().replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&"));
            msg.setFromMe(isSent ? 1 : 0);
            msg.setUnread(isSent ? 1 : 0);
            // The username is the text before the first match of IMManager.JID followed by "@",
            // lowercased. split takes a regular expression, and when the separator is absent the
            // whole address is kept.
            String username = (isSent ? forwardedMessage.getTo() : forwardedMessage.getFrom()).split(IMManager.JID + "@")[0].toLowerCase();
            msg.setSendState(-1);
            // The username is set after this call because transformMessageExtension replaces the
            // Msg's IMUser with a new one.
            transformMessageExtension(msg, forwardedMessage, isSent);
            msg.getImUser().setUsername(username);
        } else {
            msg.setBody(message.getBody() == null ? null : message.getBody().replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&"));
            msg.setFromMe(0);
            msg.setUnread(0);
            String username = message.getFrom().split(IMManager.JID + "@")[0].toLowerCase();
            msg.setSendState(-1);
            transformMessageExtension(msg, message, false);
            msg.getImUser().setUsername(username);
        }
        return msg;
    }

    /**
     * Later steps overwrite earlier ones. The delay timestamp wins over the plain timestamp, an
     * ext-info id replaces the MessageIDExtension id, and the ext-info type or the stanza type
     * replaces the "image" type set from SendImageExtension.
     */
    public void transformMessageExtension(Msg msg, Message message, boolean isMeSend) {
        /*判断不同的type类型**/
        UserBean user = App.getUser_2();
        if (user == null) {
            return;
        }
        //set message id
        ExtensionElement messageID = message.getExtension(MessageIDExtension.NameSpace);
        if (messageID != null) {
            msg.setMessageid(((MessageIDExtension) messageID).getValue());
        }
        //set its time
        ExtensionElement timestamp = message.getExtension(TimestampExtension.NameSpace);
        if (timestamp != null) {
            msg.setTime(TimeUtils.stringToDateLocal(((TimestampExtension) timestamp).getValue()));
        }
        ExtensionElement delaystamp = message.getExtension(DelayTimestampExtension.NameSpace);
        if (delaystamp != null) {
            msg.setTime(TimeUtils.stringToDateLocal(((DelayTimestampExtension) delaystamp).getValue()));
        }

        // With neither timestamp extension present, the time falls back to
        // TimeUtils.getMessageSendDate.
        if (msg.getTime() == null) {
            msg.setTime(TimeUtils.getMessageSendDate());
        }

        //发送者ID接受者ID
        ExtensionElement senderId = message.getExtension(SenderIDExtension.ElementName, SenderIDExtension.NameSpace);
        // The sender id stays 0 when there is no sender extension. A non-numeric sender or
        // receiver value throws NumberFormatException out of this method, because these parses sit
        // outside the try below.
        Integer __sendID = 0;
        if (senderId != null) {
            __sendID = Integer.parseInt(((SenderIDExtension) senderId).getValue());
            msg.setSenderId(__sendID);
        }
        ExtensionElement receiverId = message.getExtension(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace);
        if (receiverId != null) {
            msg.setReceiverid(Integer.parseInt(((ReceiverIDExtension) receiverId).getValue()));
        }
        /**
         * 1.创建一个IMUser
         * 2.设置用户的ID
         * 3.设置用户的接受状态
         */
        String usr_id = user.getUsr_id();
        // For a carbon of a message this account sent, the IMUser is keyed on the receiver id, so
        // the conversation partner is the other party in both directions.
        if (isMeSend) {
            __sendID = msg.getReceiverid();
        }
        IMUser __user = new IMUser(usr_id, __sendID);
        msg.setImUser(__user);
        // Sync is true only for carbons of messages this account sent.
        __user.setSync(isMeSend);


        //send Images
        ExtensionElement sendImage = message.getExtension(SendImageExtension.NameSpace);
        // The app message id is copied whenever the extension is present. A link marks the message
        // as an image; without a link, only a non-empty mail title is kept.
        if (sendImage != null) {
            SendImageExtension mSendImageExtension = (SendImageExtension) sendImage;
            //想对应的AppID进行添加
            msg.setAppmessageid(mSendImageExtension.getAppMessageId());
            if (mSendImageExtension.getLink() != null) {
                msg.setType("image");
                msg.setLink(mSendImageExtension.getLink());
                msg.setIx(mSendImageExtension.getWidth());
                msg.setIy(mSendImageExtension.getHigh());
                Picture picture = new Picture();
                picture.setId(UUID.randomUUID().toString());
                picture.setUri(msg.getBody().split("[?]")[0]);
                picture.setDesc(msg.getMessageid());
                picture.setFromLocal(msg.getFromMe());//Msg的接受状态
                picture.setMessageid(msg.getMessageid());
                msg.setPicture(picture);
            } else {
                if (!TextUtils.isEmpty(mSendImageExtension.getMail_title())) {
                    msg.setEmailTitle(mSendImageExtension.getMail_title());
                }
            }
        }

        // Any failure while parsing the extension XML is printed and the remaining ext-info fields
        // are skipped. The Msg keeps whatever was already set.
        try {
            ExtensionElement pack = message.getExtension("chat:xmpp:extend");
            if (pack != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                StringReader sr = new StringReader(pack.toXML().toString());
                InputSource source = new InputSource(sr);
                Document document = db.parse(source);
                // getElementsByTagName returns every ext-info descendant in document order, so a
                // later ext-info overwrites fields set by an earlier one.
                NodeList list = document.getElementsByTagName("ext-info");
                int size = list.getLength();
                for (int i = 0; i < size; i++) {
                    Element element = (Element) list.item(i);

                    // Each field is read from the first child node of the first matching
                    // descendant. An empty element has no child and is skipped, leaving the field
                    // unchanged.
                    if (element.getElementsByTagName("type") != null && element.getElementsByTagName("type")
                                                                               .getLength() > 0
                            && element.getElementsByTagName("type").item(0).getFirstChild() != null) {
                        msg.setType(MsgType.TYPE.getTYPE(element.getElementsByTagName("type")
                                                                .item(0).getFirstChild().getNodeValue()));
                    }
                    if (element.getElementsByTagName("msgid") != null && element.getElementsByTagName("msgid")
                                                                                .getLength() > 0
                            && element.getElementsByTagName("msgid").item(0).getFirstChild() != null) {
                        String msgid = element.getElementsByTagName("msgid")
                                              .item(0).getFirstChild().getNodeValue();
                        // The msgid element fills the email id, while the id element below fills
                        // the message id.
                        msg.setEmailId(msgid);
                    }
                    if (element.getElementsByTagName("id") != null && element.getElementsByTagName("id")
                                                                             .getLength() > 0
                            && element.getElementsByTagName("id").item(0).getFirstChild() != null) {
                        String msgid = element.getElementsByTagName("id").item(0)
                                              .getFirstChild().getNodeValue();
                        msg.setMessageid(msgid);
                    }
                    if (element.getElementsByTagName("link") != null && element.getElementsByTagName("link")
                                                                               .getLength() > 0
                            && element.getElementsByTagName("link").item(0).getFirstChild() != null) {
                        String link = element.getElementsByTagName("link").item(0)
                                             .getFirstChild().getNodeValue();
                        msg.setLink(link);
                    }
                    if (element.getElementsByTagName("request_album_status") != null && element.getElementsByTagName("request_album_status")
                                                                                               .getLength() > 0
                            && element.getElementsByTagName("request_album_status").item(0).getFirstChild() != null) {
                        String requesteAlbumStatus = element.getElementsByTagName("request_album_status")
                                                            .item(0).getFirstChild().getNodeValue();
                        msg.setRequestAlbumStatus(requesteAlbumStatus);
                    }
                }
            } else {
                // Without the extension pack the type becomes the stanza type's name, for example
                // "chat". This also overwrites the "image" type set from a SendImageExtension.
                msg.setType(message.getType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a notification with a custom RemoteViews layout and posts it under the sender's user
     * id. A newer notification from the same user therefore replaces the older one.
     */
    private static void showNewMessageNotification(Msg messageBean) {
        NotificationManager mNotificationManager;

        mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification = new Notification(R.drawable.ic_launcher,
                App.getInstance().getResources().getString(R.string.mason_app_name),
                System.currentTimeMillis());

        mNotification.defaults = Notification.DEFAULT_SOUND;
        RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(), R.layout.notification);
        String type = messageBean.getType();
        String userName = messageBean.getImUser().getUsername();
        int userID = messageBean.getImUser().getUserid();
        String strMessage;
        if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(type)) {

            strMessage = "You and " + userName + " like each other.";
        } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(type)) {

            strMessage = userName + " " + App.getInstance().getString(R.string.someone_requests_private_album);
        } else if (MsgType.TYPE.CHAT.toString().equals(type)) {
            // The count from App.getMessageNum is shown plus one. For example, 2 gives "sent you 3
            // messages", while 0 gives the single-message text.
            int messageNum = App.getMessageNum(userID);
            if (messageNum < 1)
                strMessage = userName + " sent you a message.";
            else{
                strMessage = userName + " sent you " +(messageNum+1)+ " messages.";
            }
        } else if (MsgType.TYPE.WINK.toString().equals(type)) {

            strMessage = userName + " sent you a message.";
        } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(type)) {

            strMessage = userName + ": I opened private album to you";
        } else {
            strMessage = userName + " " +
                    App.getInstance().getResources().getString(R.string.send_you_a_message);
        }


        contentView.setImageViewResource(R.id.icon_push, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.message, strMessage);
        contentView.setTextViewText(R.id.subject,
                App.getInstance().getResources().getString(R.string.mason_app_name).replace("\n", " "));
        Date d = new Date();
        // The time shown is when the notification is built, formatted with the default time zone,
        // not the message's own time.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        contentView.setTextViewText(R.id.tv_Time, sdf.format(d));
        mNotification.contentView = contentView;

        // The tap target is whatever page CorePageManager registers under "Main".
        Class<?> activity = CorePageManager.getInstance().getPageByName("Main");
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        launchIntent.setClass(App.getInstance(), activity);

        // The sender id is passed twice: as a top-level extra with type 1, and inside
        // "bundle_extra" with type 2.
        launchIntent.putExtra("type", 1);
        launchIntent.putExtra("sender", messageBean.getImUser().getUserid());
        launchIntent.putExtra("message", true);

        Bundle bundle = new Bundle();
        bundle.putInt("sender", messageBean.getImUser().getUserid());
        bundle.putInt("type", 2);
        launchIntent.putExtra("bundle_extra", bundle);

        // Every notification uses request code 0 and FLAG_UPDATE_CURRENT, and intents differing
        // only in extras match. Each new notification therefore rewrites the extras of the one
        // shared PendingIntent.
        PendingIntent mPendingIntent = PendingIntent.getActivity(App.getInstance(), 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotification.contentIntent = mPendingIntent;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // A MyNotification record is kept in App.myNoticationList with the sender's user id and
        // type 1 for album requests or 0 for anything else.
        MyNotification myNotification = new MyNotification();
        myNotification.setUserId(messageBean.getImUser().getUserid());
        if (messageBean.getType().equals(MsgType.TYPE.ALBUM_REQUEST.toString())) {
            myNotification.setType(1);
        } else {
            myNotification.setType(0);
        }
        App.myNoticationList.add(myNotification);
        mNotificationManager.notify(messageBean.getImUser().getUserid(), mNotification);
    }

}
