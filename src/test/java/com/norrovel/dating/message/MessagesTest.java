package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.im.IMManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.driver.AppDriver;

/** Chat between members: the app is one member, a plain Smack client stands in for the other member's device. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** Registers a member on the REST stand-in; gives its session token. */
    private static String register(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norrovel.api.url") + "5.0/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("username=" + name + "&email=" + name + "@x.org&password=secret&gender=1&match_gender=2"
                    + "&age_year=1990&age_month=1&age_day=1").getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("session_id");
    }

    /** The other member's device: logged in to the chat server with its REST session token. */
    private static XMPPTCPConnection device(String name, String session) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("norrovel")
                .setHost("127.0.0.1").setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(name + "__norrovel", session).setResource("phone").build());
        c.connect().login();
        return c;
    }

    private static void send(XMPPTCPConnection from, String to, String text) throws Exception {
        Message m = new Message(to + "__norrovel@norrovel", text);
        m.setType(Message.Type.chat);
        from.sendStanza(m);
    }

    /** Logs in through the Login page and passes the dialogs that Main opens first. */
    private static void logIn(AppDriver app, String name) {
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", name);
        app.type("etPassword", "secret");
        app.tap("btnLogin");
        for (int i = 0; i < 20 && app.front().getClass().getSimpleName().startsWith("Login"); i++) {
            app.settle();
        }
        for (String button : new String[]{"Later", "Agree"}) {
            try {
                app.tap(button);
                app.settle();
            } catch (IllegalArgumentException notShown) {
                // this dialog did not open
            }
        }
    }

    /** App.user and the chat connection are static: the next test starts logged out */
    @After
    public void logOut() {
        IMManager.getInstance().closeConnection(true);
        App.clearUser();
    }

    @Test
    public void theConversationListShowsTheSenderWithItsUnreadCount() throws Exception {
        AppDriver app = StandIns.boot();
        StandIns.chat();
        XMPPTCPConnection a = device("listA", register("listA"));
        register("listB");
        logIn(app, "listB");
        send(a, "listB", "Hello B");
        send(a, "listB", "Are you there?");
        Thread.sleep(500);
        app.settle();

        app.tap("tvMessage");
        app.settle();
        assertEquals("listA", ((TextView) app.find("im_user_name")).getText().toString());
        assertEquals("Are you there?", ((TextView) app.find("im_user_body")).getText().toString());
        assertEquals("2", ((TextView) app.find("im_user_unread")).getText().toString());
        a.disconnect();
    }

    /** What A's device receives */
    private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    /** A's device writes B twice; B logs in and opens the chat with A from the conversation list. */
    private static XMPPTCPConnection chatFromA(AppDriver app, String prefix, BlockingQueue<Message> inbox) throws Exception {
        StandIns.chat();
        XMPPTCPConnection a = device(prefix + "A", register(prefix + "A"));
        a.addAsyncStanzaListener(m -> inbox.add((Message) m), MessageTypeFilter.CHAT);
        register(prefix + "B");
        logIn(app, prefix + "B");
        send(a, prefix + "B", "Hello B");
        send(a, prefix + "B", "Are you there?");
        Thread.sleep(500);
        app.settle();
        app.tap("tvMessage");
        app.settle();
        app.tap("im_user_name");
        app.settle();
        return a;
    }

    @Test
    public void bReadsTheChatAndAnswersAndAReceivesIt() throws Exception {
        AppDriver app = StandIns.boot();
        XMPPTCPConnection a = chatFromA(app, "chat", inbox);
        assertEquals("ChatActivity", app.front().getClass().getSimpleName());
        assertNotNull(app.find("Hello B"));
        assertNotNull(app.find("Are you there?"));
        app.type("edittext_content", "Yes, here");
        app.tap("button_send");
        app.settle();
        Message answer = inbox.poll(5, TimeUnit.SECONDS);
        assertEquals("Yes, here", answer.getBody());
        a.disconnect();
    }

    /** ChatActivity.sendMsg sends nothing when the text is only spaces */
    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        AppDriver app = StandIns.boot();
        XMPPTCPConnection a = chatFromA(app, "blank", inbox);
        app.type("edittext_content", "   ");
        app.tap("button_send");
        app.settle();
        assertNull(inbox.poll(1, TimeUnit.SECONDS));
        a.disconnect();
    }

    @Test
    public void bSeesWhatAWritesInTheChatRoomWithAsName() throws Exception {
        AppDriver app = StandIns.boot();
        StandIns.chat();
        XMPPTCPConnection a = device("roomA", register("roomA"));
        register("roomB");
        logIn(app, "roomB");
        app.tap("tvMessage");
        app.settle();
        app.tap("Chat room");
        for (int i = 0; i < 10 && IMManager.CHATROMM_JID == null; i++) {
            Thread.sleep(200);
            app.settle();
        }
        MultiUserChat room = MultiUserChatManager.getInstanceFor(a).getMultiUserChat(IMManager.CHATROMM_JID);
        room.join("roomA");
        room.sendMessage("Hello room");
        Thread.sleep(500);
        app.settle();

        View row = app.find("Hello room");
        while (row.findViewById(R.id.basic_info) == null) {
            row = (View) row.getParent();
        }
        assertEquals("roomA", ((TextView) row.findViewById(R.id.basic_info)).getText().toString());
        a.disconnect();
    }
}
