package com.norrovel.dating.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** B winks at gold A and C faves A: A's "winked at me" tab lists B, its "faved me" tab lists C. */
    @Test
    public void winksAndFavesOfOthersShowInTheirTabs() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("connWinkA", 1), b = Members.register("connWinkB", 2), c = Members.register("connFaveC", 2);
        Members.gold(a);
        Members.post(b.getString("session_id") + "/5.0/send_wink", "winktype=12&prof_id=" + a.getString("usr_id"));
        Members.post(c.getString("session_id") + "/5.0/add_favor", "prof_id=" + a.getString("usr_id"));
        Members.login(app, "connWinkA");
        app.tap("rlConnection");
        app.settle();
        app.tap("Winked at me");
        app.settle();
        app.find("connWinkB");
        app.tap("Faved me");
        app.settle();
        app.find("connFaveC");
    }

    /** A's favourite of B shows in "my favorites"; A deletes it (confirmed) and it stays gone after a reload. */
    @Test
    public void aDeletesAFavouriteFromMyFavourites() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("connMineA", 1), b = Members.register("connMineB", 2);
        Members.gold(a);
        Members.post(a.getString("session_id") + "/5.0/add_favor", "prof_id=" + b.getString("usr_id"));
        Members.login(app, "connMineA");
        app.tap("rlConnection");
        app.settle();
        app.tap("My favorites");
        app.settle();
        android.view.View row = app.find("connMineB");
        while (!row.isLongClickable()) {
            row = (android.view.View) row.getParent();
        }
        row.performLongClick();
        app.settle();
        app.tap("Yes");
        app.settle();
        assertTrue(Members.post(a.getString("session_id") + "/5.0/my_favors", "").getJSONArray("res").isEmpty());
        app.tap("Visitors");
        app.settle();
        app.tap("My favorites");
        app.settle();
        try {
            app.find("connMineB");
            throw new AssertionError("connMineB still listed");
        } catch (IllegalArgumentException e) {
            // gone
        }
    }
}
