/*
 * Keeps one process-wide Smack XMPP connection, a cached group-chat room and a background write
 * thread for the logged-in user. getInstance first derives host, service name and the JID suffix
 * from the user's stored jid via init, then builds the singleton, whose constructor configures the
 * TCP connection without opening it and whose write thread getInstance starts. Callers then use
 * connect, and closeConnection(true) tears down the room, the connection and the thread and clears
 * every static setting, so the next getInstance rebuilds everything. The notification helpers work
 * on App.myNoticationList and the system NotificationManager.
 */
package com.norrovel.dating.lib.im;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.im.Task.IMCommonTaskThread;
import com.norrovel.dating.lib.im.Task.IMTaskThread;
import com.norrovel.dating.lib.im.extension.SendXInfoExtension;
import com.norrovel.dating.lib.im.extension.SenderIDExtension;
import com.norrovel.dating.lib.im.provider.ContactProvider;
import com.norrovel.dating.lib.im.provider.MessageIDProvider;
import com.norrovel.dating.lib.im.provider.ReceiverIDProvider;
import com.norrovel.dating.lib.xmpp.ContactSendIQ;
import com.norrovel.dating.lib.xmpp.DelayTimestampExtension;
import com.norrovel.dating.lib.xmpp.DelayTimestampProvider;
import com.norrovel.dating.lib.xmpp.IDExtension;
import com.norrovel.dating.lib.xmpp.IDExtensionProvider;
import com.norrovel.dating.lib.xmpp.MessageIDExtension;
import com.norrovel.dating.lib.xmpp.ProfileIdExtension;
import com.norrovel.dating.lib.xmpp.ProfileIdProvider;
import com.norrovel.dating.lib.xmpp.ReceiverIDExtension;
import com.norrovel.dating.lib.xmpp.SendImageExtension;
import com.norrovel.dating.lib.xmpp.SendImageProvider;
import com.norrovel.dating.lib.xmpp.SenderIDProvider;
import com.norrovel.dating.lib.xmpp.TimeIQ;
import com.norrovel.dating.lib.xmpp.TimestampExtension;
import com.norrovel.dating.lib.xmpp.TimestampProvider;
import com.norrovel.dating.lib.xmpp.XMPPReconnectionListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.carbons.provider.CarbonManagerProvider;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.time.provider.TimeProvider;

public class IMManager {
    /**
     * Volatile so that static readers such as isIMStatus see the value assigned in initConnection
     * or cleared in closeConnection.
     */
    private static volatile XMPPTCPConnection connection;
    private static volatile MultiUserChat multiUserChat;
    public static String host = null;
    public static String JID = null;
    public static String webName = null;
    /**
     * Set by getMultiUserChat to webName + the chatroom_server string resource + host.
     */
    public static String CHATROMM_JID = null;
    private static IMManager sInstance;
    //设备登录方式，有两种
    private static String DEVICE = "mobile";
    //时间差
    public static long TimeDifference = 0L;

    private MyMessageListener myMessageListener = new MyMessageListener();
    private PingFailedListener pingFailedListener;

    private HashMap<String, MsgChangedListener> chatViews = new HashMap<>();

    // write thread
    private IMTaskThread mWriteThread;

    /**
     * The connection is only built here if init has already set webName; otherwise getConnection
     * builds it on first use. The write thread is created but not started.
     */
    private IMManager() {
        mWriteThread = new IMCommonTaskThread();
        if (webName != null) {
            initConnection();
        }
    }

    public IMTaskThread getCommonThread() {
        return mWriteThread;
    }

    /**
     * 当前IM的状态
     *
     * @return
     */
    public static Boolean isIMStatus() {
        // A connection that is connected but not authenticated, or whose socket is closed, counts
        // as offline.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated() || connection.isSocketClosed()) {
            return false;
        }
        return true;
    }

    public static XMPPTCPConnection getXMPPTCPConnection() {
        return connection;
    }

    /**
     * Class-level lock. init runs again whenever any of JID, host or webName is null, which is
     * exactly the state closeConnection(true) leaves behind.
     */
    public static synchronized IMManager getInstance() {
        //判断几个非常重要的参数（webName与host），值为null时，去调用init()进行初始化
        if (JID == null || host == null || webName == null) {
            init();
        }

        if (sInstance == null) {
            sInstance = new IMManager();
            // The thread starts once per singleton; closeConnection stops it and nulls sInstance,
            // so the next call creates and starts a new one.
            sInstance.getCommonThread().start();
        }
        return sInstance;
    }

    /**
     * 创建群组连接
     *
     * @return
     */
    public static synchronized MultiUserChat getMultiUserChat() {
        //创建群组时，这里有可能时候null，
        if (connection != null && connection.isConnected() && connection.isAuthenticated() && multiUserChat == null) {
            // Created only when the connection is connected and authenticated and no room is
            // cached; a cached room is returned only while the connection is still connected and
            // authenticated, otherwise the result is null.
            CHATROMM_JID = webName + App.getInstance().getResources().getString(R.string.chatroom_server) + host;
            multiUserChat = MultiUserChatManager
                    .getInstanceFor(connection)
                    .getMultiUserChat(CHATROMM_JID);
            return multiUserChat;
        } else if (multiUserChat != null && connection.isConnected() && connection.isAuthenticated()) {
            return multiUserChat;
        } else {
            return null;
        }
    }

    /**
     * 根据用户ID取消对应的通知
     *
     * @param messageUserId 发送消息的人的ID
     * @param entrance      取消通知的入口
     */
    public static void cancelNotification(int messageUserId, int entrance) {
        NotificationManager mNotificationManager =
                (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by user id, which serves as the notification id. Entrance 1 removes every type 1
        // entry whatever its user; any other entrance removes only type 0 entries for
        // messageUserId.
        if (App.myNoticationList.size() != 0) {
            //取消对应的通知
            for (int i = 0; i < App.myNoticationList.size(); i++) {
                MyNotification notification = (MyNotification) App.myNoticationList.get(i);
                if (entrance == 1) {
                    if (notification.getType() == 1) {
                        //取消通知
                        mNotificationManager.cancel(notification.getUserId());
                        App.myNoticationList.remove(notification);
                        // Stepping i back after a removal keeps the next entry from being skipped:
                        // with [A, B] both matching, removing A at i=0 moves B to index 0, and i
                        // goes to -1 then back to 0.
                        i--;
                    }
                } else {
                    if (notification.getType() == 0) {
                        if (notification.getUserId() == messageUserId) {
                            //取消通知
                            mNotificationManager.cancel(notification.getUserId());
                            App.myNoticationList.remove(notification);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * 直接取消所有的通知
     */
    public static void cancelAllNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification of the app but leaves App.myNoticationList untouched.
        if (App.myNoticationList.size() != 0) {
            //取消所有的通知
            mNotificationManager.cancelAll();
        }
    }

    public static String getJIDName(String name) {
        if (JID == null) {
            init();
        }
        // Example: name "42", JID "__abc", service name "abc" gives "42__abc@abc". Going through
        // getInstance may build the connection as a side effect.
        return name + JID + "@" + IMManager.getInstance().getConnection().getServiceName();
    }

    /**
     * 用户登录IM服务器之后初始化的东西
     */
    public static void init() {
        // "(?i)"不区分大小写
        String oldjid = App.getUser_2().getJid();
        oldjid = oldjid.replaceAll("(?i)" + App.getUser_2().getUsername(), "");
        //"@"之后的部分是HOST
        host = oldjid.split("@")[1];
        webName = oldjid.split("@")[0].split("__")[1];
        JID = "__" + webName;
    }

    /**
     * Builds the connection lazily, but only once webName is non-empty; otherwise it returns null.
     * The hash code in the log tells connection instances apart.
     */
    public synchronized XMPPTCPConnection getConnection() {
        if (connection == null) {
            if (!TextUtils.isEmpty(webName)) {
                initConnection();
            }
        }
        if (connection != null) {
            Log.i("IMManager_Connection", connection.hashCode() + "");
        }
        return connection;
    }

    /**
     * Requires a connection already built by the constructor or getConnection. initFeatures has an
     * empty body.
     */
    public synchronized void connect() throws IOException, XMPPException, SmackException {
        connection.connect();
        initFeatures();
    }

    /**
     * Does nothing unless isCancel is true. The room is left and automatic reconnection and the
     * reconnection listener are removed before disconnecting, so nothing tries to revive the
     * connection being discarded.
     */
    public synchronized void closeConnection(Boolean isCancel) {

        try {
            if (connection != null && isCancel) {
                if (multiUserChat != null) {
                    try {
                        multiUserChat.leave();
                    } catch (Exception e) {

                    }
                    multiUserChat = null;
                }
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
                connection.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
                // Unavailable presence is only sent when authenticated; instantShutdown then runs
                // in every case. Any exception is printed and stops the reset below, leaving the
                // static fields as they were.
                if (connection.isConnected() && connection.isAuthenticated()) {
                    connection.disconnect(new Presence(Presence.Type.unavailable));
                } else if (connection.isConnected()) {
                    connection.disconnect();
                }
                connection.instantShutdown();

                sInstance.getCommonThread().stopTaskThread();

                // Clearing host, JID and webName forces getInstance to rerun init, so a later
                // login by another user gets fresh values.
                connection = null;
                host = null;
                JID = null;
                webName = null;
                TimeDifference = 0L;
                multiUserChat = null;
                sInstance = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs a non-null connection.
     */
    public static void enableAutoReconnect(boolean reConnect) {
        if (reConnect) {
            ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
        } else {
            ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
        }
    }

    /**
     * The configuration disables automatic presence, so the user only appears online once this
     * available presence (priority 1) is sent.
     */
    public static void sendPresense() throws SmackException.NotConnectedException {
        Presence presence = new Presence(Presence.Type.available);
        presence.setPriority(1);
        //send presence means show user visibity online.
        connection.sendStanza(presence);
    }

    /**
     * Unregisters whatever listener setPingFailedListener last stored.
     */
    public void unPingFailedListener() {
        PingManager.getInstanceFor(connection).unregisterPingFailedListener(pingFailedListener);
    }

    public void setPingFailedListener(PingFailedListener pingFailedListener) {
        this.pingFailedListener = pingFailedListener;
    }

    private synchronized void initConnection() {
        if (connection == null) {
            // With multiple login enabled, each new connection gets the resource "android" plus a
            // random UUID, so several devices of one account get distinct resources; otherwise all
            // share "mobile". DEVICE is static, so the last value persists.
            if (App.getInstance().getResources().getBoolean(R.bool.is_multiple_login)) {
                DEVICE = "android" + UUID.randomUUID().toString().toLowerCase();
            }
            // Plain TCP on port 5222 with security mode disabled, no compression, the Smack
            // debugger on and no presence sent at login.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setResource(DEVICE) //登录客户端的类型
                    .setServiceName(webName) //服务器名称
                    .setHost(host) //服务器的IP地址
                    .setPort(5222).setDebuggerEnabled(true)
                    .setCompressionEnabled(false).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setSendPresence(false)
                    .build();

            connection = new XMPPTCPConnection(config);
            //开启流管理支持
            connection.setUseStreamManagement(true);
            //将流管理默认开启
            XMPPTCPConnection.setUseStreamManagementDefault(true);
            //打开断线恢复，当断线重连成功后恢复状态
            connection.setUseStreamManagementResumption(true);
            // Replies on this connection time out after 10000 ms.
            connection.setPacketReplyTimeout(10000);
            //配置各种Provider
            configure(new ProviderManager());
        }

    }

    private void initFeatures() {
    }

    /**
     * Registrations go through static ProviderManager methods, so they apply to every connection
     * and each call registers the providers again.
     */
    private void configure(ProviderManager pm) {

        ProviderManager.addExtensionProvider(IDExtension.ElementName, IDExtension.NameSpace, new IDExtensionProvider());
        ProviderManager.addExtensionProvider(MessageIDExtension.ElementName, MessageIDExtension.NameSpace, new MessageIDProvider());
        ProviderManager.addExtensionProvider(TimestampExtension.ElementName, TimestampExtension.NameSpace, new TimestampProvider());
        ProviderManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, new SenderIDProvider());
        ProviderManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, new ReceiverIDProvider());
        ProviderManager.addExtensionProvider(SendImageExtension.ElementName, SendImageExtension.NameSpace, new SendImageProvider());
        ProviderManager.addExtensionProvider(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace, new SendImageProvider());

        ProviderManager.addExtensionProvider(DelayTimestampExtension.ElementName, DelayTimestampExtension.NameSpace, new DelayTimestampProvider());
        ProviderManager.addExtensionProvider(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace, new ProfileIdProvider());
        ProviderManager.addIQProvider(TimeIQ.ElementName, TimeIQ.NameSpace, new TimeProvider());

        // Forwarded
        ProviderManager.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new ForwardedProvider());
        // Carbons sent
        ProviderManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new CarbonManagerProvider());
        // Carbons received
        ProviderManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new CarbonManagerProvider());

        ProviderManager.addIQProvider(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, new ContactProvider());

    }

    /**
     * Unlike isIMStatus, this does not check whether the socket is closed.
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    public class ChatManagerListenerPublicImpl implements ChatManagerListener {

        /**
         * Every chat, local or remote, gets the same shared myMessageListener.
         */
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            chat.addMessageListener(myMessageListener);
        }
    }
}
