package com.norrovel.dating.connection;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.profile.Members;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    /** The next test starts logged out, from Splash's buttons. */
    @After
    public void logOut() {
        App.clearUser();
    }

    @Test
    public void aVisitFromBShowsInTheGoldMembersVisitors() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("connVisA", 1), b = Members.register("connVisB", 2);
        Members.gold(a);
        Members.post(b.getString("session_id") + "/5.0/user_profile", "prof_id=" + a.getString("usr_id"));
        Members.login(app, "connVisA");

        app.tap("rlConnection");
        app.settle();
        assertEquals("connVisB", ((TextView) app.find("textview_username")).getText().toString());
    }

    /** B winks at gold A: A's "winked at me" tab lists B. */
    @Test
    public void aWinkFromBShowsInWinkedAtMe() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("connWinkA", 1), b = Members.register("connWinkB", 2);
        Members.gold(a);
        Members.post(b.getString("session_id") + "/5.0/send_wink", "winktype=12&prof_id=" + a.getString("usr_id"));
        Members.login(app, "connWinkA");
        app.tap("rlConnection");
        app.settle();
        app.tap("Winked at me");
        app.settle();
        app.find("connWinkB");
    }
}
