package com.norrovel.dating.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.main.activity.taurus.MainActivityTaurus;
import com.norrovel.dating.myprofile.activity.ManageAccessActivity;
import com.norrovel.dating.profile.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.AppDriver;

/** "Main" (MainActivityTaurus, the skin page_config_basic.json names): its menu, notices, dialogs and back key. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** The log-in taps from Splash, leaving the dialogs Main opens (Members.login agrees to the terms). */
    private static void logInWithoutAgreeing(AppDriver app, String name) {
        // The same id serves Splash's button to the log-in page and that page's submit.
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", name);
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        app.settle();
    }

    /** Taps a menu item, the page settling after it (the driver paces the taps, as the menu ignores a second one within half a second). */
    static void tapItem(AppDriver app, String id) {
        app.tap(id);
        app.settle();
    }

    /** The page shown in Main's content frame: its page name. */
    static String page(AppDriver app) {
        // Hidden pages stay in the fragment manager, and its list can hold nulls, so only the
        // visible one in the content frame counts; its tag is the page name.
        for (Fragment f : ((FragmentActivity) app.front()).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.flContentFrame && f.isVisible()) {
                return f.getTag();
            }
        }
        // null when no page is shown in the frame.
        return null;
    }

    @Test
    public void everyMenuItemThatTheSwitchesKeepOpensItsPage() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainMenu", 2);
        Members.login(app, "mainMenu");
        assertTrue(app.front() instanceof MainActivityTaurus);
        // Browse is the page Main opens on after logging in.
        assertEquals("BrowseWithSort", page(app));

        // Pairs of menu item id and expected page; Match comes last so the Let's meet tab below is
        // tapped from Match's toolbar.
        String[][] items = {{"tvMessage", "IMUserList"}, {"tvConnection", "Connection"}, {"tvActivity", "Activity"},
                {"tvBlog", "BlogMain"}, {"tvChartRoom", "ChatRoom"},
                {"tvMatch", "BrowseWithSort"}};
        for (String[] item : items) {
            tapItem(app, item[0]);
            // The item id is the message, naming the item that failed.
            assertEquals(item[0], item[1], page(app));
        }
        // Let's meet is the Match item's second toolbar tab
        tapItem(app, app.front().getString(R.string.left_menu_label_let_s_meet));
        assertEquals("LetsMeet", page(app));
        assertTrue(app.find(app.front().getString(R.string.left_menu_label_let_s_meet)).isSelected());
        tapItem(app, "tvProfile");
        assertEquals("MyProfileFragment", page(app));
        // Blogs' toolbar tabs go both ways, and after another item the Blogs item opens the tab last chosen, with its tabs
        tapItem(app, "tvBlog");
        for (String tab : new String[]{"Moments", "Blogs", "Moments"}) {
            tapItem(app, tab);
            assertTrue(tab, app.find(tab).isSelected());
        }
        tapItem(app, "tvMatch");
        tapItem(app, "tvBlog");
        // The Blogs item reopens Moments, the last tab chosen, whose page is Activity.
        assertEquals("Activity", page(app));
        assertTrue(app.find("Moments").isSelected());
        tapItem(app, "Blogs");
        assertEquals("BlogMain", page(app));
    }

    @Test
    public void matchAndConnectionsAfterMyProfileShowTheirOwnToolbar() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainToolbar", 2);
        Members.login(app, "mainToolbar");
        tapItem(app, "tvProfile");
        assertTrue(inToolbar(app.find(app.front().getString(R.string.My_profile))));
        tapItem(app, "tvMatch");
        // the toolbar comes first: a "My profile" found now is the left menu's; Match's tabs are back
        assertFalse(inToolbar(app.find(app.front().getString(R.string.My_profile))));
        assertTrue(inToolbar(app.find(app.front().getString(R.string.left_menu_label_let_s_meet))));
        tapItem(app, "tvConnection"); // a page with a plain title: Match's tabs go
        assertFalse(inToolbar(app.find(app.front().getString(R.string.left_menu_label_let_s_meet))));
        tapItem(app, "tvProfile");
        tapItem(app, "tvConnection"); // and My profile's center title
        assertFalse(inToolbar(app.find(app.front().getString(R.string.My_profile))));
    }

    private static boolean inToolbar(View v) {
        // The walk ends at the first parent that is not a View.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof android.support.v7.widget.Toolbar) return true;
        }
        return false;
    }

    /** A's moment and blog post, and A's like of B; then B likes A back (a match), visits and faves A, comments on her moment,
     *  post and profile and asks for her private album: A's menu counts each until she opens its page, and at the next log in. */
    @Test
    public void theStandInsNoticeCountsShowOnTheirItemsUntilTheirPagesAreOpened() throws Exception {
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("mainNotice", 2), b = Members.register("mainNoticeFan", 1);
        // as and bs are A's and B's request prefixes.
        String me = a.getString("usr_id"), as = a.getString("session_id") + "/5.0/", bs = b.getString("session_id") + "/5.0/";
        Members.post(as + "upload_moment", "descrip=Beach+day");
        String blog = Members.post(as + "blog_post", "topic=Plans&text=Hiking").getString("blog_id");
        // A likes B first, so B's like below makes the match.
        Members.post(as + "meet_", "match_id=" + b.getString("usr_id"));
        // A has one moment, so B's first listed activity is its id.
        String moment = Members.post(bs + "activity", "prof_id=" + me).getJSONArray("res").getJSONObject(0).getString("activity_id");
        for (String[] post : new String[][]{{"meet_", "match_id="}, {"user_profile", "prof_id="}, {"add_favor", "prof_id="},
                {"post_profile_comment", "comment=Hello&about_id="}, {"request_private_album", "prof_id="}}) {
            // Each request names A through the field its endpoint takes.
            Members.post(bs + post[0], post[1] + me);
        }
        Members.post(bs + "post_activity_comment", "comment=Nice&activity_id=" + moment);
        Members.post(bs + "blog_post", "text=Where&blog_id=" + blog);

        Members.login(app, "mainNotice");
        String[] items = {"ivBlog", "ivConnection", "ivMatch", "ivProfile", "ivMessage"};
        // Blog 2 (moment and post comments), Connection 2 (visit, fave), Match 1 (the match),
        // Profile 2 (profile comment, album request), Messages none; the taps below open each
        // page.
        assertEquals(java.util.Arrays.asList("2", "2", "1", "2", null), badges(app, items));
        assertEquals(java.util.Arrays.asList(""), badges(app, "Let's meet")); // Match's tab: a red point
        tapItem(app, "tvLetsMeet"); // the new match
        assertTrue(app.front() instanceof com.norrovel.dating.letsmeet.activity.LetsmeetMatchActivity);
        app.find("mainNoticeFan");
        app.back();
        app.settle();
        tapItem(app, "tvConnection");
        tapItem(app, "Faved me");
        tapItem(app, "tvBlog");
        tapItem(app, "Notifications");
        app.back();
        app.settle();
        tapItem(app, "tvProfile");
        app.scroll("mStickyScrollView", "mainNoticeFan: Hello");
        tapItem(app, "mainNoticeFan: Hello");
        app.back();
        app.settle();
        app.scroll("mStickyScrollView", "access_btn_FL");
        tapItem(app, "access_btn_FL");
        app.back();
        app.settle();
        // Logging out and in again shows whether the counts were cleared on the server or only
        // hidden.
        Members.logOut(app);
        Members.login(app, "mainNotice");
        assertEquals(java.util.Arrays.asList(null, null, null, null, null), badges(app, items));
    }

    /** The count each item's red point shows, null where none shows. */
    private static java.util.List<String> badges(AppDriver app, String... items) {
        java.util.List<String> res = new java.util.ArrayList<>();
        for (String item : items) {
            // The red point is kept as the item's tag; a missing or hidden one counts as none.
            BadgeView badge = (BadgeView) app.find(item).getTag();
            res.add(badge != null && badge.isShown() ? badge.getText().toString() : null);
        }
        return res;
    }

    @Test
    public void thePrivacyDialogShowsBeforeAgreementAndNotAfter() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainPrivacy", 2);
        logInWithoutAgreeing(app, "mainPrivacy");
        app.find("tvAgree");
        app.tap("tvAgree");
        app.settle();
        // The agreement is either removed or hidden.
        assertFalse(app.root().findViewById(R.id.tvAgree) != null && app.root().findViewById(R.id.tvAgree).isShown());

        // a new start: the saved member goes on to Main, or logs in again
        app = StandIns.boot();
        if (!(app.front() instanceof MainActivityTaurus)) {
            logInWithoutAgreeing(app, "mainPrivacy");
        }
        assertTrue(app.front() instanceof MainActivityTaurus);
        View agree = app.root().findViewById(R.id.tvAgree);
        assertTrue(agree == null || !agree.isShown());
    }

    /** The intents that a push notification (GCMIntentService) hands to Main: a favourite, a private album request. */
    @Test
    public void aNotificationsIntentOpensItsPage() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainPush", 2);
        Members.login(app, "mainPush");
        Thread.sleep(550); // the menu ignores a tap within half a second of the last
        // The intent goes to the running Main through onNewIntent, as a notification tapped while
        // it is open would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.front(), push(3));
        app.settle();
        // Type 3 leads to Connection, type 5 to the access page.
        assertEquals("Connection", page(app));

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.front(), push(5));
        app.settle();
        assertTrue(app.front() instanceof ManageAccessActivity);
    }

    private static Intent push(int type) {
        Bundle bundle = new Bundle();
        bundle.putString("sender", "someone");
        bundle.putInt("type", type);
        // The bundle travels inside the intent under "bundle_extra".
        return new Intent(Intent.ACTION_VIEW).putExtra("bundle_extra", bundle);
    }

    @Test
    public void backOnMainAsksBeforeLeaving() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainBack", 2);
        Members.login(app, "mainBack");
        // Back on Main shows the exit dialog instead of closing.
        app.back();
        app.settle();
        app.find(app.front().getString(R.string.exit_app));
        app.tap(app.front().getString(R.string.cancel));
        app.settle();
        assertTrue(app.front() instanceof MainActivityTaurus);
        // Cancel leaves Main running, not finishing.
        assertFalse(app.front().isFinishing());
    }

    /** Main's reminder to complete the profile, under the agreement: its "Got it" opens My profile, whose Settings open. */
    @Test
    public void theProfileRemindersGotItOpensMyProfile() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainRemind", 2);
        logInWithoutAgreeing(app, "mainRemind");
        tapItem(app, "tvAgree");
        if (app.root().findViewById(R.id.tv_got_it) == null) {
            app = StandIns.boot(); // the profile came before the agreement: the reminder waits for the next start
        }
        tapItem(app, "tv_got_it");
        assertEquals("MyProfileFragment", page(app));
        app.menu("action_profile_setting");
        app.settle();
        assertTrue(app.front() instanceof com.norrovel.dating.setting.activity.SettingActivity);
        // its Messages bring the Main below to the front at Messages: back there leaves the app
        tapItem(app, app.front().getString(R.string.left_menu_label_messages));
        assertEquals("IMUserList", page(app));
        app.back();
        app.settle();
        app.find(app.front().getString(R.string.exit_app));
    }
}
