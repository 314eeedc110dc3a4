package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.profile.Members;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @After
    public void logOut() {
        App.clearUser();
    }

    private static void tap(AppDriver app, String what) {
        app.tap(what);
        app.settle();
    }

    /** An empty headline is refused; a new one and three details stay after a restart and show to another member. */
    @Test
    public void headlineAndThreeDetailsStayAfterRestartAndShowToOthers() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        JSONObject me = Members.register("mpEditA", 1), other = Members.register("mpEditB", 2);
        Members.login(app, "mpEditA");
        tap(app, "rlProfile");
        tap(app, "Add photo to attract 20x's more attention"); // the tooltip, once a day
        tap(app, "head_line");
        app.type("mpEditA headline", "");
        tap(app, "OK");
        assertEquals("\"Headline\" is incorrect.", ShadowToast.getTextOfLatestToast());
        tap(app, "head_line");
        app.type("mpEditA headline", "Kind and curious");
        tap(app, "OK");
        tap(app, "layoutMyProfileDetailModule");
        for (String[] pick : new String[][]{{"tv_height", "5' 8\""}, {"tv_body_type", "Athletic"}, {"tv_hair_color", "Red"}}) {
            tap(app, pick[0]);
            tap(app, pick[1]);
        }

        app = StandIns.boot(); // restart: the saved session goes on to Main
        tap(app, "rlProfile");
        app.find("Kind and curious");
        tap(app, "layoutMyProfileDetailModule");
        app.find("5' 8\" (173 cm)");
        app.find("Athletic");
        app.find("Red");

        new UniversalDao(RuntimeEnvironment.getApplication()).deleteAllUser(); // logged out
        App.clearUser();
        app = StandIns.boot();
        Members.gold(other);
        Members.post(me.getString("session_id") + "/5.0/user_profile", "prof_id=" + other.getString("usr_id"));
        Members.login(app, "mpEditB");
        tap(app, "rlConnection");
        tap(app, "mpEditA");
        tap(app, "tvSkip");
        for (String seen : new String[]{"Kind and curious", "5' 8\" (173 cm)", "Athletic", "Red"}) {
            app.find(seen);
        }
    }
}
