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
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", name);
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        app.settle();
    }

    /** Taps a menu item as a user would (the menu ignores a second tap within half a second). */
    static void tapItem(AppDriver app, String id) throws Exception {
        Thread.sleep(550);
        app.tap(id);
        app.settle();
    }

    /** The page shown in Main's content frame: its page name. */
    static String page(AppDriver app) {
        for (Fragment f : ((FragmentActivity) app.front()).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.flContentFrame && f.isVisible()) {
                return f.getTag();
            }
        }
        return null;
    }

    @Test
    public void everyMenuItemThatTheSwitchesKeepOpensItsPage() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainMenu", 2);
        Members.login(app, "mainMenu");
        assertTrue(app.front() instanceof MainActivityTaurus);
        assertEquals("BrowseWithSort", page(app));

        String[][] items = {{"tvMessage", "IMUserList"}, {"tvConnection", "Connection"}, {"tvActivity", "Activity"},
                {"tvBlog", "BlogMain"}, {"tvChartRoom", "ChatRoom"},
                {"tvMatch", "BrowseWithSort"}};
        for (String[] item : items) {
            tapItem(app, item[0]);
            assertEquals(item[0], item[1], page(app));
        }
        // Let's meet is the Match item's second toolbar tab
        tapItem(app, app.front().getString(R.string.left_menu_label_let_s_meet));
        assertEquals("LetsMeet", page(app));
        tapItem(app, "tvProfile");
        assertEquals("MyProfileFragment", page(app));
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
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof android.support.v7.widget.Toolbar) return true;
        }
        return false;
    }

    @Test
    public void aNoticeCountOfTheStandInShowsOnItsItem() throws Exception {
        AppDriver app = StandIns.boot();
        String me = Members.register("mainNotice", 2).getString("usr_id");
        String other = Members.register("mainNoticeFan", 1).getString("session_id");
        Members.post(other + "/5.0/add_favor", "prof_id=" + me);

        Members.login(app, "mainNotice");
        BadgeView badge = (BadgeView) app.find("ivConnection").getTag();
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
        assertFalse(((BadgeView) app.find("ivMessage").getTag()).isShown());
    }

    @Test
    public void thePrivacyDialogShowsBeforeAgreementAndNotAfter() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainPrivacy", 2);
        logInWithoutAgreeing(app, "mainPrivacy");
        app.find("tvAgree");
        app.tap("tvAgree");
        app.settle();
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
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.front(), push(3));
        app.settle();
        assertEquals("Connection", page(app));

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.front(), push(5));
        app.settle();
        assertTrue(app.front() instanceof ManageAccessActivity);
    }

    private static Intent push(int type) {
        Bundle bundle = new Bundle();
        bundle.putString("sender", "someone");
        bundle.putInt("type", type);
        return new Intent(Intent.ACTION_VIEW).putExtra("bundle_extra", bundle);
    }

    @Test
    public void backOnMainAsksBeforeLeaving() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("mainBack", 2);
        Members.login(app, "mainBack");
        app.back();
        app.settle();
        app.find(app.front().getString(R.string.exit_app));
        app.tap(app.front().getString(R.string.cancel));
        app.settle();
        assertTrue(app.front() instanceof MainActivityTaurus);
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
    }
}
