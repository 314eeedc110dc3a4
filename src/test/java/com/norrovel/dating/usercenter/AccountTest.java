package com.norrovel.dating.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.main.activity.MainActivity;
import com.norrovel.dating.usercenter.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.driver.AppDriver;
import standin.server.StandInServer;

/** Log in, the saved session, log out and the forgotten password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** HttpConstant reads the server's address once, maybe while the App is created: the server must be named first. */
    @BeforeClass
    public static void server() throws Exception {
        if (System.getProperty("norrovel.api.url") == null) {
            System.setProperty("norrovel.api.url", StandInServer.start(0).url());
        }
    }

    @Before
    @After
    public void freshProcess() {
        App.clearUser();
    }

    /** A member made at the stand-in's register endpoint (the sign-up pages have their own test). */
    static void member(String username, String password) throws Exception {
        String form = "username=" + URLEncoder.encode(username, "UTF-8") + "&email=" + username + "%40example.com&password="
                + URLEncoder.encode(password, "UTF-8") + "&gender=1&match_gender=2&match_age_min=18&match_age_max=40&age=30";
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norrovel.api.url") + "5.0/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /** Boots the app, makes the member, and logs in through the Login page. */
    static AppDriver logIn(String username, String password) throws Exception {
        AppDriver app = StandIns.boot();
        member(username, "secret1");
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", username);
        app.type("etPassword", password);
        app.tap("btnLogin");
        app.settle();
        return app;
    }

    @Test
    public void aWrongPasswordIsRefusedTheRightOneOpensMainAndARestartKeepsTheSession() throws Exception {
        AppDriver app = logIn("acctLogin", "wrong");

        assertTrue(app.front() instanceof LoginActivity);
        assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());

        app.type("etPassword", "secret1");
        app.tap("btnLogin");
        app.settle();
        assertTrue(app.front() instanceof MainActivity);

        app.front().finish();
        app.settle();
        App.clearUser();
        AppDriver again = StandIns.boot();
        assertTrue(again.front() instanceof MainActivity);
        assertEquals("acctLogin", App.getUser_2().getUsername());
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownAddressAndSendsToAKnownOne() throws Exception {
        AppDriver app = StandIns.boot();
        member("acctForgot", "secret1");
        app.tap("btnLogin");
        app.settle();
        app.tap("tvForgotPassword");
        app.settle();
        app.type("etEmail", "nobody@example.com");
        app.tap("btnSend");
        app.settle();
        assertEquals("No account uses this Email.", ShadowToast.getTextOfLatestToast());

        app.type("etEmail", "acctForgot@example.com");
        app.tap("btnSend");
        app.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.forgot_password_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof LoginActivity);
    }
}
