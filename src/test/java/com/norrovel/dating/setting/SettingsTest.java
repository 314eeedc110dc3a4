package com.norrovel.dating.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.widget.SlipButton;
import com.norrovel.dating.profile.Members;
import com.norrovel.dating.setting.activity.SettingActivity;
import com.norrovel.dating.setting.activity.ValidateLockPatternActivity;
import com.norrovel.dating.usercenter.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

/** "Settings": notifications, pattern lock, feedback, holding the account, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Logs a new member in and opens "Settings": the left menu's My profile, then its toolbar's settings action. */
    private static AppDriver settings(String name) throws Exception {
        AppDriver app = StandIns.boot();
        // a password of 6 characters or more, as sign-up asks and the settings' checks need
        Members.post(Members.register(name, 1).getString("session_id") + "/5.0/reset_password",
                "original_password=pass1&password=pass12&password_repeat=pass12");
        // The new password is needed here: pass1 no longer matches, as the held-account test shows
        // when it is refused at log in.
        Members.login(app, name, "pass12");
        app.tap("tvProfile");
        app.settle();
        app.menu("action_profile_setting");
        app.settle();
        return app;
    }

    /** Draws a pattern across the cells (0 to 8, row by row) of the lock page. */
    private static void draw(AppDriver app, int... cells) {
        // Holds one x, y pair per cell, as fractions of the pattern view's width and height, in
        // the order the cells are drawn.
        float[] xy = new float[cells.length * 2];
        for (int i = 0; i < cells.length; i++) {
            // Column is cell % 3, centred by adding .5 and scaled by 3; for cell 5 that gives x =
            // (2 + .5) / 3, about 0.83.
            xy[2 * i] = (cells[i] % 3 + .5f) / 3;
            // The integer division gives the row before .5 is added, so cell 5 is row 1 and y =
            // 1.5 / 3 = 0.5.
            xy[2 * i + 1] = (cells[i] / 3 + .5f) / 3;
        }
        app.touch("lpvLockPattern", xy);
        app.settle();
    }

    /**
     * Throws if no view matches the id, and fails the cast if the match is not a TextView.
     */
    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void aNotificationTurnedOffIsStillOffWhenSettingsOpensAgain() throws Exception {
        AppDriver app = settings("stNotice");
        assertTrue(((SlipButton) app.find("sbNoticeMessage")).getSwitchState());
        // Touching the middle of the switch flips it; it was on before, so this turns message
        // notices off.
        app.touch("sbNoticeMessage", .5f, .5f);
        app.settle();
        app.back();
        app.settle();
        app.menu("action_profile_setting");
        app.settle();
        assertFalse(((SlipButton) app.find("sbNoticeMessage")).getSwitchState());
        // The match switch is still on, so turning off the message switch changed only that one
        // setting.
        assertTrue(((SlipButton) app.find("sbNoticeMatch")).getSwitchState());
    }

    @Test
    public void aPatternLockAsksForThePatternWhenTheAppComesBack() throws Exception {
        AppDriver app = settings("stLock");
        app.touch("sbPatternLock", .5f, .5f);
        app.settle();
        // This draws the top row and then the middle of the right column, four dots in all.
        draw(app, 0, 1, 2, 5);
        assertEquals("Draw the pattern again to confirm", text(app, "tvLockPrompt"));
        draw(app, 0, 1, 2, 5);
        assertEquals("Pattern lock is on.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof SettingActivity);
        assertTrue(((SlipButton) app.find("sbPatternLock")).getSwitchState());

        // Leaving the app and coming back with a lock set must put the lock page in front.
        app.home();
        app.settle();
        assertTrue(app.front() instanceof ValidateLockPatternActivity);
        // This pattern differs from the saved one only in its last cell, and that is enough for
        // the lock page to refuse it.
        draw(app, 0, 1, 2, 4);
        assertEquals("Wrong pattern, please try again.", text(app, "tvLockPrompt"));
        draw(app, 0, 1, 2, 5);
        assertTrue(app.front() instanceof SettingActivity);
    }

    @Test
    public void aPatternMustBeLongEnoughAndDrawnTheSameTwice() throws Exception {
        AppDriver app = settings("stShortLock");
        app.touch("sbPatternLock", .5f, .5f);
        app.settle();
        // Three dots are fewer than the four the page asks for, so the pattern is refused before
        // any confirmation.
        draw(app, 0, 1, 2);
        assertEquals("Connect at least 4 dots.", text(app, "tvLockPrompt"));
        draw(app, 0, 1, 2, 5);
        // The second drawing adds cell 8, so it no longer matches the first one.
        draw(app, 0, 1, 2, 5, 8);
        assertEquals("The patterns do not match. Draw it again.", text(app, "tvLockPrompt"));
        app.back();
        app.settle();
        // Leaving before a pattern is confirmed keeps the lock switch off.
        assertFalse(((SlipButton) app.find("sbPatternLock")).getSwitchState());
    }

    @Test
    public void clearingThePatternLockNeedsTheRightPassword() throws Exception {
        AppDriver app = settings("stClearLock");
        app.touch("sbPatternLock", .5f, .5f);
        app.settle();
        draw(app, 0, 1, 2, 5);
        draw(app, 0, 1, 2, 5);
        // Touching the switch again while the lock is on asks for the account password instead of
        // turning the lock off at once.
        app.touch("sbPatternLock", .5f, .5f);
        app.settle();
        app.type("etClearPatternPassword", "wrong12");
        app.tap("btnClearPatternDone");
        app.settle();
        assertEquals("Incorrect password", text(app, "tvClearPatternPrompt"));
        // pass12 is the password that settings() set, so the lock is cleared.
        app.type("etClearPatternPassword", "pass12");
        app.tap("btnClearPatternDone");
        app.settle();
        assertFalse(((SlipButton) app.find("sbPatternLock")).getSwitchState());
        app.home();
        app.settle();
        // With the lock cleared, coming back shows Settings again and no lock page.
        assertTrue(app.front() instanceof SettingActivity);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndThePrivacyPolicy() throws Exception {
        AppDriver app = settings("stAbout");
        app.tap("btvSettingAbout");
        app.settle();
        assertEquals("Version 1.0", text(app, "textview_version"));
        String site = System.getProperty("norrovel.api.url") + App.getUser_2().getSession_id() + "/";
        app.tap("Service agreement");
        app.settle();
        app.find("Service agreement");
        assertEquals(site + "service_agreement", shadowOf((WebView) app.find("webView_content")).getLastLoadedUrl());
        app.back();
        app.settle();
        app.tap("Privacy policy");
        app.settle();
        app.find("Privacy policy");
        assertEquals(site + "privacy_policy", shadowOf((WebView) app.find("webView_content")).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        AppDriver app = settings("stFeedback");
        app.tap("btvSettingFeedback");
        app.settle();
        app.tap("btnFeedbackSend");
        app.settle();
        assertEquals("Please write your feedback.", ShadowToast.getTextOfLatestToast());
        app.type("etFeedbackText", "The blog is great");
        app.tap("btnFeedbackSend");
        app.settle();
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof SettingActivity);
    }

    /** A held account: refused with a wrong password; with the right one the log in offers it back and goes on to Main */
    @Test
    public void aHeldAccountIsOfferedBackAtTheNextLogIn() throws Exception {
        AppDriver app = settings("stHold");
        app.tap("btvSettingDisable");
        app.settle();
        app.type("etContent", "pass1"); // the page asks for 6 characters or more
        assertFalse(app.find("button_log_out").isEnabled());
        // wrong1 has six characters, so the button is enabled; the refusal comes from the password
        // check after the confirmation.
        app.type("etContent", "wrong1");
        app.tap("button_log_out");
        app.settle();
        app.tap("Hold");
        app.settle();
        assertEquals("Password is not correct.", ShadowToast.getTextOfLatestToast());

        app.type("etContent", "pass12");
        app.tap("button_log_out");
        app.settle();
        app.tap("Hold");
        app.settle();
        app.find("Account on hold");
        app.tap("OK");
        app.settle();
        app.type("etUsername", "stHold");
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        app.settle();
        assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());
        app.type("etPassword", "pass12");
        app.tap("btnLogin");
        app.settle();
        app.find("This account is disabled.");
        app.tap("Bring back");
        app.settle();
        // The Main activity is checked by its class's simple name only.
        assertEquals("MainActivityTaurus", app.front().getClass().getSimpleName());
        assertEquals("stHold", App.getUser_2().getUsername());
    }

    @Test
    public void logOutFromSettingsOpensTheLogInPage() throws Exception {
        AppDriver app = settings("stLogOut");
        app.tap("btnSettingLogOut");
        app.settle();
        assertTrue(app.front() instanceof LoginActivity);
        // Logging out clears the session id held by App, not just the page shown.
        assertNull(App.getUser_2().getSession_id());
    }
}
