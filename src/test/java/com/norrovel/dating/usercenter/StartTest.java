package com.norrovel.dating.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.facebook.login.StandInFacebookLogin;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.main.activity.MainActivity;
import com.norrovel.dating.profile.Members;
import com.norrovel.dating.usercenter.activity.LoginActivity;
import com.norrovel.dating.usercenter.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOffersLogInAndSignUpThenTheLoginFormChecksTheUsername() throws Exception {
        AppDriver app = StandIns.boot();
        assertTrue(app.front() instanceof SplashActivity);
        app.find("Sign up");
        assertThrows(IllegalArgumentException.class, () -> app.find("btnInstagram")); // nothing signs in with Instagram

        app.tap("btnLogin");
        app.settle();
        assertTrue(app.front() instanceof LoginActivity);

        app.tap("btnLogin");
        app.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Register_Step3_No_Username),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebooksSignInCancelledStaysOnSplash() throws Exception {
        AppDriver app = StandIns.boot(); // no Facebook account named: the user cancels Facebook's sign-in
        app.tap("btnFacebook");
        app.settle();
        assertTrue(app.front() instanceof SplashActivity);
    }

    @Test
    public void facebooksKnownMemberGoesToMainAndLogsInWithFacebookAgainWhenTheSessionExpired() throws Exception {
        Members.post(Members.register("startFacebook", 1).getString("session_id") + "/5.0/fb_connect_account", "facebook_id=700002");
        StandInFacebookLogin.setAccount("{\"id\":\"700002\",\"name\":\"Start Facebook\"}");
        AppDriver app = StandIns.boot();
        app.tap("btnFacebook");
        app.settle();
        assertTrue(app.front() instanceof MainActivity);
        String session = App.getUser_2().getSession_id();
        assertEquals("startFacebook", App.getUser_2().getUsername());

        Members.post(session + "/5.0/logout", "");
        app.front().finish();
        app.settle();
        AppDriver again = StandIns.boot(); // the saved session opens Main, and LoginService finds it expired
        for (int i = 0; i < 50 && session.equals(App.getUser_2().getSession_id()); i++) {
            again.settle();
        }
        assertNotEquals(session, App.getUser_2().getSession_id());
        assertEquals("startFacebook", App.getUser_2().getUsername());
    }
}
