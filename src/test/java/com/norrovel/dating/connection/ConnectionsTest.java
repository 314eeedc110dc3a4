package com.norrovel.dating.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.profile.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.AppDriver;

/**
 * Connections: visitors, winks, favourites both ways, removing a fave and the free member's
 * prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    /** Logs the member in and opens Connection, then the tab if one is named. */
    private static AppDriver connections(String name, String tab) throws Exception {
        AppDriver app = StandIns.boot();
        Members.login(app, name);
        app.tap("rlConnection");
        app.settle();
        // null leaves Connection on the tab it opens with, which the visitor test reads.
        if (tab != null) {
            app.tap(tab);
            app.settle();
        }
        return app;
    }

    @Test
    public void aVisitFromBShowsInTheGoldMembersVisitors() throws Exception {
        JSONObject a = Members.register("connVisA", 1), b = Members.register("connVisB", 2);
        Members.gold(a);
        // B opening A's profile is the visit A's list should show.
        Members.post(b.getString("session_id") + "/5.0/user_profile", "prof_id=" + a.getString("usr_id"));
        AppDriver app = connections("connVisA", null);
        // B is A's only visitor, so the first username on the page is B's.
        assertEquals("connVisB", ((TextView) app.find("textview_username")).getText().toString());
    }

    /** B winks at gold A: A's "winked at me" tab lists B. */
    @Test
    public void aWinkFromBShowsInWinkedAtMe() throws Exception {
        JSONObject a = Members.register("connWinkA", 1), b = Members.register("connWinkB", 2);
        Members.gold(a);
        Members.post(b.getString("session_id") + "/5.0/send_wink", "winktype=12&prof_id=" + a.getString("usr_id"));
        AppDriver app = connections("connWinkA", "Winked at me");
        app.find("connWinkB");
    }

    /** A's favourite of B is listed in A's "my favorites" tab. */
    @Test
    public void aFavouriteOfBShowsInMyFavorites() throws Exception {
        JSONObject a = Members.register("connMyFavA", 1), b = Members.register("connMyFavB", 2);
        // No gold here: A's own favourites list needs none.
        Members.post(a.getString("session_id") + "/5.0/add_favor", "prof_id=" + b.getString("usr_id"));
        AppDriver app = connections("connMyFavA", "My favorites");
        app.find("connMyFavB");
    }

    /** B's fave shows in gold A's "faved me"; A removes it (long press, confirm) and a reload no longer lists it. */
    @Test
    public void aFaveFromBShowsInFavedMeAndItsDeletionLasts() throws Exception {
        JSONObject a = Members.register("connFavMeA", 1), b = Members.register("connFavMeB", 2);
        Members.gold(a);
        Members.post(b.getString("session_id") + "/5.0/add_favor", "prof_id=" + a.getString("usr_id"));
        AppDriver app = connections("connFavMeA", "Faved me");
        app.press("connFavMeB");
        app.settle();
        app.find("Remove this member from the list?");
        app.tap("Yes");
        app.settle();
        // Leaving the tab and coming back reloads it, so the check reads what the server kept
        // rather than the row removed on screen.
        app.tap("Visitors");
        app.settle();
        app.tap("Faved me");
        app.settle();
        assertFalse(visible(app, "connFavMeB"));
    }

    /** A free member faved by two sees the upgrade prompt instead of the list, as FavedMeFragment decides. */
    @Test
    public void aFreeMemberFavedByTwoSeesTheUpgradePrompt() throws Exception {
        JSONObject a = Members.register("connFreeA", 1);
        for (String n : new String[]{"connFreeB", "connFreeC"}) {
            Members.post(Members.register(n, 2).getString("session_id") + "/5.0/add_favor", "prof_id=" + a.getString("usr_id"));
        }
        AppDriver app = connections("connFreeA", "Faved me");
        app.find("Upgrade to see everyone who faved you.");
        // Not just empty: the list view itself is absent.
        assertFalse(visible(app, "favorite_recycler_view"));
    }

    /**
     * find throws IllegalArgumentException when nothing matches; any other exception still fails
     * the test.
     */
    private static boolean visible(AppDriver app, String what) {
        try {
            app.find(what);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
