package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.profile.Members;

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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.driver.AppDriver;

/** Chat between members: the app is one member, a plain Smack client stands in for the other member's device. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** The other member's device: logged in to the chat server with its REST session token. */
    private static XMPPTCPConnection device(String name, String session) throws Exception {
        // Security is off and the host and port are fixed, so the device speaks plain XMPP to the
        // chat server on this machine. The login name is the member name plus "__norrovel", and
        // the password is the member's session token.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("norrovel")
                .setHost("127.0.0.1").setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(name + "__norrovel", session).setResource("phone").build());
        // connect() returns the connection, so login chains onto it. A refused login throws, which
        // fails the test before anything is sent.
        c.connect().login();
        return c;
    }

    private static void send(XMPPTCPConnection from, String to, String text) throws Exception {
        // The address is built like the login name, at the service "norrovel", so it reaches the
        // member's own account.
        Message m = new Message(to + "__norrovel@norrovel", text);
        // The type must be chat: the device's listener takes only MessageTypeFilter.CHAT stanzas.
        m.setType(Message.Type.chat);
        from.sendStanza(m);
    }

    private AppDriver app;

    /** The pages close as when the process ends (the chat room leaves); the chat connection is static */
    @After
    public void logOut() {
        // The pages close first, then the connection. The connection is static and outlives the
        // test, so it is closed here for the next test's member.
        quit();
        IMManager.getInstance().closeConnection(true);
    }

    private void quit() {
        // The stack is copied first, so the loop is not disturbed if finishing a page changes
        // App.activityStack.
        for (Activity page : new ArrayList<>(App.activityStack)) {
            page.finish();
        }
        // Lets the finished pages run through their lifecycle before the caller goes on.
        app.settle();
    }

    @Test
    public void theConversationListShowsTheSenderWithItsUnreadCount() throws Exception {
        app = StandIns.boot();
        XMPPTCPConnection a = conversations(app, "list", inbox);
        assertEquals("listA", ((TextView) app.find("im_user_name")).getText().toString());
        assertEquals("Are you there?", ((TextView) app.find("im_user_body")).getText().toString());
        assertEquals("2", ((TextView) app.find("im_user_unread")).getText().toString());
        a.disconnect();
    }

    /** What A's device receives */
    private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    /** A's device writes B twice; B logs in and opens the chat with A from the conversation list. */
    private static XMPPTCPConnection chatFromA(AppDriver app, String prefix, BlockingQueue<Message> inbox) throws Exception {
        XMPPTCPConnection a = conversations(app, prefix, inbox);
        app.tap("im_user_name");
        app.settle();
        return a;
    }

    /** A's device writes B twice; B logs in and opens the conversation list. */
    private static XMPPTCPConnection conversations(AppDriver app, String prefix, BlockingQueue<Message> inbox) throws Exception {
        StandIns.chat();
        XMPPTCPConnection a = device(prefix + "A", Members.register(prefix + "A", 1).getString("session_id"));
        // The listener is added before B can answer, so no reply is missed. It runs on Smack's
        // threads, which is why the replies go into a blocking queue that the test polls.
        a.addAsyncStanzaListener(m -> inbox.add((Message) m), MessageTypeFilter.CHAT);
        Members.register(prefix + "B", 2);
        Members.login(app, prefix + "B");
        send(a, prefix + "B", "Hello B");
        Thread.sleep(1000); // the server stamps seconds: the order shows in the times
        send(a, prefix + "B", "Are you there?");
        // Gives the server time to deliver both messages before the app settles and lists them.
        Thread.sleep(500);
        app.settle();
        app.tap("tvMessage");
        app.settle();
        return a;
    }

    @Test
    public void bReadsTheChatAndAnswersAndAReceivesIt() throws Exception {
        app = StandIns.boot();
        XMPPTCPConnection a = chatFromA(app, "chat", inbox);
        assertEquals("ChatActivity", app.front().getClass().getSimpleName());
        // Both of A's messages must show in B's open chat.
        assertNotNull(app.find("Hello B"));
        assertNotNull(app.find("Are you there?"));
        View field = app.find("edittext_content");
        assertTrue(field.getWidth() > ((View) field.getParent()).getWidth() / 2); // the field takes most of its row
        app.type("edittext_content", "Yes, here");
        app.tap("button_send");
        app.settle();
        // The answer comes in on Smack's thread, so the test waits up to 5 s for it.
        Message answer = inbox.poll(5, TimeUnit.SECONDS);
        assertEquals("Yes, here", answer.getBody());
        a.disconnect();
    }

    /** ChatActivity.sendMsg sends nothing when the text is only spaces */
    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        app = StandIns.boot();
        XMPPTCPConnection a = chatFromA(app, "blank", inbox);
        app.type("edittext_content", "   ");
        app.tap("button_send");
        app.settle();
        // The queue stays empty for the whole second: no stanza left the app.
        assertNull(inbox.poll(1, TimeUnit.SECONDS));
        a.disconnect();
    }

    /**
     * The chat server keeps the room's messages for the whole run, and the room's list, filled while empty, opens at
     * its oldest row (a phone this small shows one): the user scrolls down to the newest.
     */
    private static View newest(AppDriver app, String text) {
        app.scroll("listview", text);
        return app.find(text);
    }

    @Test
    public void bSeesWhatAWritesInTheChatRoomWithAsName() throws Exception {
        app = StandIns.boot();
        StandIns.chat();
        XMPPTCPConnection a = device("roomA", Members.register("roomA", 1).getString("session_id"));
        Members.register("roomB", 2);
        Members.login(app, "roomB");
        app.tap("tvBlog");
        app.settle();
        app.tap("tvChartRoom"); // from the left menu: the room's own tabs, not the Blogs/Moments tabs left by Blogs
        app.settle();
        // The room's tab row uses the same labels but other ids. Moments is tvActivity here and
        // Messages is not tvMessage, so these tabs are not Main's.
        assertEquals(R.id.tvActivity, app.find("Moments").getId());
        assertNotEquals(R.id.tvMessage, app.find("Messages").getId());
        assertTrue(app.find("Chat room").isSelected()); // the room's own tab, marked
        app.type("edittext_content", "Hi all"); // with a text typed, Send's label is read on the button
        TextView send = (TextView) app.find("button_send");
        // The pixel an eighth of the way in, at half the height, is compared with the label's
        // colour through StandIns.readable.
        assertTrue(StandIns.readable(send.getCurrentTextColor(), AppDriver.drawn(send).getPixel(send.getWidth() / 8, send.getHeight() / 2)));
        // At most 10 tries of 200 ms (about 2 s) for the app to learn the room's address.
        for (int i = 0; i < 10 && IMManager.CHATROMM_JID == null; i++) {
            Thread.sleep(200);
            app.settle();
        }
        MultiUserChat room = MultiUserChatManager.getInstanceFor(a).getMultiUserChat(IMManager.CHATROMM_JID);
        // A joins under its own name, which B's row must then show as the sender.
        room.join("roomA");
        room.sendMessage("Hello room");
        Thread.sleep(500);
        app.settle();

        View row = newest(app, "Hello room");
        // Climbs from the message text to its row, the first ancestor that holds basic_info.
        while (row.findViewById(R.id.basic_info) == null) {
            row = (View) row.getParent();
        }
        assertEquals("roomA", ((TextView) row.findViewById(R.id.basic_info)).getText().toString());
        a.disconnect();
    }

    @Test
    public void aPhotoPickedInTheGalleryReachesTheOtherMember() throws Exception {
        app = StandIns.boot();
        XMPPTCPConnection a = chatFromA(app, "photo", inbox);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            // A blank 40×30 ARGB image saved as PNG at quality 100. Only a decodable file is
            // needed, not its content.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // This path is the gallery's only entry, so the tap below can find nothing else.
        standin.driver.Gallery.install(List.of(photo.getPath()));
        app.tap("chat_input_gallery");
        app.settle();
        app.tap("photo.png"); // in the device's gallery
        app.settle();
        assertEquals("ImagePreviewActivity", app.front().getClass().getSimpleName());
        app.menu("action_send");
        app.settle();
        Message sent = inbox.poll(5, TimeUnit.SECONDS);
        // The body carries the photo's address, not its bytes. The body itself is the failure
        // message.
        assertTrue(sent.getBody(), sent.getBody().startsWith("http"));
        // B's chat shows the photo drawn, its cover lying over it: no blank block beside it
        View shown = app.find("image_photo");
        int[] photoAt = new int[2], coverAt = new int[2];
        shown.getLocationInWindow(photoAt);
        app.find("image_cover").getLocationInWindow(coverAt);
        assertTrue(shown.getHeight() > 0);
        // The same top y in the window means the cover lies on the photo rather than beside it.
        assertEquals(photoAt[1], coverAt[1]);
        a.disconnect();
    }

    @Test
    public void aDeletedConversationStaysGone() throws Exception {
        app = StandIns.boot();
        XMPPTCPConnection a = conversations(app, "del", inbox);
        // find throws IllegalArgumentException when nothing matches, so here the empty-list prompt
        // is absent.
        assertThrows(IllegalArgumentException.class, () -> app.find("empty_message_browsematches")); // a conversation is listed
        app.press("delA");
        app.settle();
        app.tap("Delete");
        app.settle();
        // the list asks the server again
        quit();
        // After the restart the list comes from the server again, so a row dropped only in memory
        // would come back.
        AppDriver again = restart();
        again.tap("tvMessage");
        again.settle();
        assertThrows(IllegalArgumentException.class, () -> again.find("delA"));
        again.find("empty_message_browsematches"); // none left: the way to find matches
        a.disconnect();
    }

    /** The app starts again with the member saved; Main's once-a-day reminder to complete the profile, when it shows, is put away with back. */
    private AppDriver restart() throws Exception {
        app = StandIns.boot();
        // The reminder shows at most once a day, so back is pressed only when tv_got_it is on the
        // page.
        if (app.root().findViewById(R.id.tv_got_it) != null) {
            app.back();
            app.settle();
        }
        return app;
    }

    /** The row of the list that shows the text. */
    private static int row(AppDriver app, String text) {
        View v = app.find(text);
        // Climbs to the AdapterView's direct child, because getPositionForView needs that child
        // and not the text inside it.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // The adapter position lets the callers compare the order of rows.
        return ((AdapterView<?>) v.getParent()).getPositionForView(v);
    }

    /** A restart without network: a new process keeps the files (saved session, realm file), not the old memory. */
    @Test
    public void theChatKeptOnThePhoneIsShownInOrderAfterARestart() throws Exception {
        app = StandIns.boot();
        XMPPTCPConnection a = chatFromA(app, "again", inbox);
        // One second after A's last message, so the server's second-stamped times put B's answer
        // after it.
        Thread.sleep(1000);
        app.type("edittext_content", "Yes, here");
        app.tap("button_send");
        app.settle();
        assertNotNull(inbox.poll(5, TimeUnit.SECONDS));
        a.disconnect();
        // The order matters: pages closed, connection dropped, then the chat server taken down, so
        // the restart has no network to reload from.
        quit();
        IMManager.getInstance().closeConnection(true);
        StandIns.chatDown();
        // Clearing Realm's STORES map forgets the open Realm, as a new process would, while the
        // realm file stays on disk.
        Field stores = Class.forName("io.realm.RealmStore").getDeclaredField("STORES");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();

        restart();
        app.tap("tvMessage");
        app.settle();
        app.tap("againA");
        app.settle();
        assertEquals("ChatActivity", app.front().getClass().getSimpleName());
        // Rows run oldest first: A's two messages, then B's answer.
        assertTrue(row(app, "Hello B") < row(app, "Are you there?"));
        assertTrue(row(app, "Are you there?") < row(app, "Yes, here"));
    }

    /** A wrote before B came in; B, gold, hides itself and A's device sees B hidden. */
    @Test
    public void theRoomShowsEarlierMessagesAndBHidesItself() throws Exception {
        app = StandIns.boot();
        StandIns.chat();
        XMPPTCPConnection a = device("hideA", Members.register("hideA", 1).getString("session_id"));
        Members.gold(Members.register("hideB", 2));
        Members.login(app, "hideB");
        // the room's name, as the app makes it once logged in to the chat server
        for (int i = 0; i < 10 && IMManager.getMultiUserChat() == null; i++) {
            Thread.sleep(200);
            app.settle();
        }
        MultiUserChat room = MultiUserChatManager.getInstanceFor(a).getMultiUserChat(IMManager.CHATROMM_JID);
        room.join("hideA");
        // Sent before B opens the room, so B must show messages from before it came in.
        room.sendMessage("Before you came");
        app.tap("tvMessage");
        app.settle();
        app.tap("Chat room");
        Thread.sleep(500);
        app.settle();
        assertNotNull(newest(app, "Before you came"));

        app.tap("Settings");
        app.settle();
        assertEquals("ChatroomSettingActivity", app.front().getClass().getSimpleName());
        app.tap("chatroom_textview_mystatus");
        app.settle();
        app.tap("Invisible");
        app.settle();
        View me = app.find("hideB");
        while (me.findViewById(R.id.chatroom_invisiable) == null) {
            me = (View) me.getParent();
        }
        assertEquals(View.VISIBLE, me.findViewById(R.id.chatroom_invisiable).getVisibility());
        // Gives the presence time to reach A's device before reading it.
        Thread.sleep(300);
        // The occupant address is the room's address, a slash, and the nickname. B's nickname is
        // its member name.
        assertEquals("invisible", room.getOccupantPresence(IMManager.CHATROMM_JID + "/hideB").getStatus());
        a.disconnect();
    }

    /** MyMessageListener tells of a message that comes while another app is in front; the notification opens the chat */
    @Test
    public void aMessageInTheBackgroundIsNotifiedAndOpensTheChat() throws Exception {
        app = StandIns.boot();
        StandIns.chat();
        XMPPTCPConnection a = device("pushA", Members.register("pushA", 1).getString("session_id"));
        Members.register("pushB", 2);
        Members.login(app, "pushB");
        // The task list reports a launcher in front, so the app is seen as being in the
        // background.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "Home");
        shadowOf(app.front().getSystemService(ActivityManager.class)).setTasks(List.of(home));
        send(a, "pushB", "Are you there?");
        Thread.sleep(500);
        app.settle();

        // The first notification posted. If none was posted, get(0) throws.
        Notification n = shadowOf(app.front().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The launcher is taken off the task list before the tap, so the app is back in front when
        // the chat opens.
        shadowOf(app.front().getSystemService(ActivityManager.class)).setTasks(List.of());
        n.contentIntent.send();
        app.settle();
        assertEquals("ChatActivity", app.front().getClass().getSimpleName());
        assertNotNull(app.find("Are you there?"));
        a.disconnect();
    }

    /** A logs out through Settings and B logs in, in one process: B browses and filters as B, writes to A as B, and A reads it */
    @Test
    public void afterALogOutTheNextMemberBrowsesAndChatsAsItself() throws Exception {
        app = StandIns.boot();
        StandIns.chat();
        Members.register("outA", 1, 1972);
        Members.register("outB", 2, 1972);
        Members.login(app, "outA");
        // A's browse list shows B. After A logs out, B's pages must not carry A's data.
        app.find("outB");
        Members.logOut(app);
        Members.login(app, "outB");
        app.menu("action_browse_filter");
        app.settle();
        app.find("Women");
        app.back();
        app.settle();
        app.tap("outA");
        app.settle();
        app.tap("fl_close"); // the question about A's profile
        app.settle();
        app.tap("ivMessage");
        app.settle();
        app.type("edittext_content", "From B");
        app.tap("button_send");
        app.settle();
        app.find("From B");
        // Two backs: out of the chat, then out of A's profile.
        app.back();
        app.settle();
        app.back();
        app.settle();
        Members.logOut(app);
        Members.login(app, "outA");
        app.tap("tvMessage");
        app.settle();
        app.tap("outB");
        app.settle();
        // A reads it in its chat with B, so the message went out from B's account.
        app.find("From B");
    }
}
