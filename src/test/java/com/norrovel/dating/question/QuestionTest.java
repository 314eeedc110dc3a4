package com.norrovel.dating.question;

import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.profile.Members;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /** Each test starts logged out, from Splash's buttons. */
    @Before
    @After
    public void logOut() {
        App.clearUser();
    }

    @Test
    public void explore() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("qExA", 1);
        Members.login(app, "qExA");
        app.tap("rlProfile");
        app.settle();
        app.show();
        app.tap("betQuestion");
        app.settle();
        app.show();
        app.tap("A: Every day");
        app.tap("btnAnswer");
        app.settle();
        app.show();
    }
}
