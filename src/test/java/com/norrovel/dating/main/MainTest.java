package com.norrovel.dating.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.main.activity.taurus.MainActivityTaurus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.driver.AppDriver;

/** "Main" (MainActivityTaurus, the skin page_config_basic.json names): its menu, notices, dialogs and back key. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Leaves no logged-in member to the next test class */
    @After
    public void logOut() {
        App.clearUser();
        CacheUtils.getInstance().clearFilterBean();
    }

    /** Posts a form to the stand-in as another member's app would; returns the answer. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConstant.BASE_URL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Signs a member up on the stand-in; returns the answer (a UserBean with its session_id and usr_id). */
    static com.alibaba.fastjson.JSONObject member(String name, String gender, String lookingFor, int birthYear, String extra) throws Exception {
        return JSON.parseObject(post("5.0/register", "username=" + name + "&email=" + name + "@example.com&password=pass1&gender=" + gender
                + "&match_gender=" + lookingFor + "&age_year=" + birthYear + "&age_month=1&age_day=1&ethnicity=1" + extra));
    }

    /** Boots from Splash, a clean start (the stand-in then runs). */
    static AppDriver boot() throws Exception {
        App.clearUser();
        CacheUtils.getInstance().clearFilterBean();
        return StandIns.boot();
    }

    /** Logs in through the pages from Splash. */
    static AppDriver logIn(AppDriver app, String name) throws Exception {
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", name);
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        app.settle();
        return app;
    }

    /** Logs in and agrees to the service and privacy terms that Main asks for. */
    static AppDriver logInAgreed(AppDriver app, String name) throws Exception {
        logIn(app, name);
        if (app.root().findViewById(R.id.tvAgree) != null) {
            app.tap("tvAgree");
            app.settle();
        }
        return app;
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
        AppDriver app = boot();
        member("mainMenu", "2", "1", 1990, "");
        logInAgreed(app, "mainMenu");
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
    }

    @Test
    public void aNoticeCountOfTheStandInShowsOnItsItem() throws Exception {
        AppDriver app = boot();
        String me = member("mainNotice", "2", "1", 1990, "").getString("usr_id");
        String other = member("mainNoticeFan", "1", "2", 1992, "").getString("session_id");
        post(other + "/5.0/add_favor", "prof_id=" + me);

        logInAgreed(app, "mainNotice");
        BadgeView badge = (BadgeView) app.find("ivConnection").getTag();
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
        assertFalse(((BadgeView) app.find("ivMessage").getTag()).isShown());
    }

    @Test
    public void thePrivacyDialogShowsBeforeAgreementAndNotAfter() throws Exception {
        AppDriver app = boot();
        member("mainPrivacy", "2", "1", 1990, "");
        logIn(app, "mainPrivacy");
        app.find("tvAgree");
        app.tap("tvAgree");
        app.settle();
        assertFalse(app.root().findViewById(R.id.tvAgree) != null && app.root().findViewById(R.id.tvAgree).isShown());

        // a new start: the saved member goes on to Main, or logs in again
        app = boot();
        if (!(app.front() instanceof MainActivityTaurus)) {
            logIn(app, "mainPrivacy");
        }
        assertTrue(app.front() instanceof MainActivityTaurus);
        View agree = app.root().findViewById(R.id.tvAgree);
        assertTrue(agree == null || !agree.isShown());
    }

    @Test
    public void backOnMainAsksBeforeLeaving() throws Exception {
        AppDriver app = boot();
        member("mainBack", "2", "1", 1990, "");
        logInAgreed(app, "mainBack");
        app.command("back");
        app.settle();
        app.find(app.front().getString(R.string.exit_app));
        app.tap(app.front().getString(R.string.cancel));
        app.settle();
        assertTrue(app.front() instanceof MainActivityTaurus);
        assertFalse(app.front().isFinishing());
    }
}
