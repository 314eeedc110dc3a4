package com.norrovel.dating.usercenter;

import static com.norrovel.dating.usercenter.RegisterPickersTest.chooseBrisbane;
import static com.norrovel.dating.usercenter.RegisterPickersTest.secondStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.login.StandInFacebookLogin;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.main.activity.InitUserProfileActivity;
import com.norrovel.dating.main.activity.MainActivity;
import com.norrovel.dating.profile.Members;
import com.norrovel.dating.usercenter.activity.LoginActivity;
import com.norrovel.dating.usercenter.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

/** Sign-up, log in, the saved session and the forgotten password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Through the second step's pickers to the last step, e-mail and password typed, the terms agreed. */
    private static AppDriver lastStep(String email) throws Exception {
        AppDriver app = secondStep("Sign up");
        app.tap("register_second_my_age_parent");
        app.settle();
        app.tap("tvAgePickDone"); // then the location
        app.settle();
        lastStep(app);
        app.type("etEmail", email);
        app.type("etPassword", "secret1");
        app.tap("cbAgreement");
        app.settle();
        return app;
    }

    /** From the second step's location dialog (chosen by hand) through the other pickers to the last step */
    private static void lastStep(AppDriver app) throws Exception {
        chooseBrisbane(app);
        // each of the others opens the next one
        app.tap("register_second_ethnicity_parent");
        app.settle();
        for (String pick : new String[]{"Asian", "Slim", "5' 8\"", "$50,001 - $75,000", "HSV-1", "ivNext", "Cruiser", "ivNext"}) {
            app.tap(pick);
            app.settle();
        }
        app.tap("register_second_confirm_btn");
        app.settle();
    }

    /** The prompt over the page's top; then the user waits until it goes (three seconds) */
    private static String prompt(AppDriver app) {
        String text = ((TextView) app.popup().findViewById(R.id.tvPrompt)).getText().toString();
        for (int i = 0; i < 5 && app.popup() != null; i++) {
            app.settle();
        }
        return text;
    }

    @Test
    public void signUpTakesAUsernameOfSixThenOpensMainAndTheSiteHoldsTheMember() throws Exception {
        AppDriver app = lastStep("acctSignUp@example.com");
        assertFalse(app.find("btnDone").isEnabled()); // no username yet

        app.type("etUsername", "acct");
        app.tap("btnDone");
        app.settle();
        assertEquals(app.front().getString(R.string.Register_Step3_Less_Username), prompt(app));
        assertTrue(app.front() instanceof RegisterActivity);

        app.type("etUsername", "acctSignUp");
        app.tap("btnDone");
        app.settle();
        assertTrue(app.front() instanceof InitUserProfileActivity);
        app.tap("tvCompleteSkip");
        app.settle();
        app.tap("tvLockAction"); // no pattern lock
        app.settle();
        assertTrue(app.front() instanceof MainActivity);

        JSONObject member = Members.post("5.0/login", "username=acctSignUp&password=secret1");
        assertEquals("Brisbane", member.getString("city_name"));
        assertEquals("Queensland", member.getString("state_name"));
        assertEquals("1", member.getString("disability"));
    }

    @Test
    public void facebooksNewMemberSignsUpWithFacebooksBirthdayEmailNameAndPicture() throws Exception {
        StandInFacebookLogin.setAccount("{\"id\":\"700001\",\"name\":\"acctFacebook\",\"email\":\"acctFacebook@example.com\","
                + "\"birthday\":\"04/15/1990\",\"picture\":{\"data\":{\"url\":\"file:///facebook/acctFacebook.jpg\"}}}");
        AppDriver app = secondStep("btnFacebook");
        assertEquals("" + Utils.calculateAge(1990, 4, 15), RegisterPickersTest.shown(app, "register_second_my_age_parent"));
        app.tap("register_second_region_parent");
        app.settle();
        lastStep(app);
        assertEquals("acctFacebook@example.com", ((TextView) app.find("etEmail")).getText().toString());
        assertEquals("acctFacebook", ((TextView) app.find("etUsername")).getText().toString());
        app.type("etPassword", "secret1");
        app.tap("cbAgreement");
        app.settle();
        app.tap("btnDone");
        app.settle();
        assertTrue(app.front() instanceof InitUserProfileActivity);

        JSONObject member = Members.post("5.0/login", "facebook_id=700001&facebook_token=" + StandInFacebookLogin.getToken());
        assertEquals("acctFacebook", member.getString("username"));
        assertEquals("15", member.getString("age_day"));
        assertTrue(member.getJSONObject("complete_profile_info").toJSONString().contains("file:///facebook/acctFacebook.jpg"));
    }

    @Test
    public void aSecondMemberCannotTakeAUsernameInUse() throws Exception {
        Members.register("acctTaken", 2);
        AppDriver app = lastStep("acctTaken2@example.com");
        app.type("etUsername", "acctTaken");
        app.tap("btnDone");
        app.settle();
        assertEquals("Username is already taken.", prompt(app));

        app.type("etUsername", "acctTaken2");
        app.tap("btnDone");
        app.settle();
        assertTrue(app.front() instanceof InitUserProfileActivity);
        assertEquals("acctTaken2", App.getUser_2().getUsername());
    }

    @Test
    public void aWrongPasswordIsRefusedTheRightOneOpensMainAndARestartKeepsTheSession() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("acctLogin", 1);
        Members.login(app, "acctLogin", "wrong");
        assertTrue(app.front() instanceof LoginActivity);
        assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());

        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        app.settle();
        assertTrue(app.front() instanceof MainActivity);

        app.front().finish();
        app.settle();
        AppDriver again = StandIns.boot();
        assertTrue(again.front() instanceof MainActivity);
        assertEquals("acctLogin", App.getUser_2().getUsername());
    }

    @Test
    public void disagreeingToTheTermsAfterLogInLogsOut() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("acctDisagree", 1);
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", "acctDisagree");
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        app.settle();
        app.tap("tvDisagree");
        app.settle();
        assertTrue(app.front() instanceof LoginActivity);
        assertNull(App.getUser_2().getSession_id());
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownAddressAndSendsToAKnownOne() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("acctForgot", 1);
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
