package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.userprofile.activity.taurus.UserProfileActivityTaurus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /** The next test starts logged out, from Splash's buttons. */
    @After
    public void logOut() {
        App.clearUser();
    }

    /** A opens B's profile from the member who visited (Connections) and sees B's headline. */
    @Test
    public void aOpensBsProfileAndSeesItsHeadline() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("upViewA", 1), b = Members.register("upViewB", 2);
        Members.gold(a);
        Members.post(b.getString("session_id") + "/5.0/user_profile", "prof_id=" + a.getString("usr_id"));
        Members.login(app, "upViewA");
        app.tap("rlConnection");
        app.settle();

        app.tap("upViewB");
        app.settle();
        app.tap("tvSkip");
        app.settle();
        assertTrue(app.front() instanceof UserProfileActivityTaurus);
        app.find("upViewB headline");
        // and the stand-in recorded A's visit for B's visitors
        assertEquals("upViewA", Members.post(b.getString("session_id") + "/5.0/my_visitors", "")
                .getJSONArray("un_see").getJSONObject(0).getString("username"));
    }
}
