package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.profile.Members;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private static void tap(AppDriver app, String what) {
        app.tap(what);
        app.settle();
    }

    /** An empty headline is refused; a new one and three details stay after a restart and show to another member. */
    @Test
    public void headlineAndThreeDetailsStayAfterRestartAndShowToOthers() throws Exception {
        AppDriver app = StandIns.boot();
        JSONObject me = Members.register("mpEditA", 1), other = Members.register("mpEditB", 2);
        Members.login(app, "mpEditA");
        tap(app, "rlProfile");
        tap(app, "Add photo to attract 20x's more attention"); // the tooltip, once a day
        app.scroll("mStickyScrollView", "head_line");
        tap(app, "head_line");
        // An empty headline must be refused with the toast below.
        app.type("Write a short headline", ""); // the field by its hint
        tap(app, "OK");
        assertEquals("\"Headline\" is incorrect.", ShadowToast.getTextOfLatestToast());
        tap(app, "head_line");
        app.type("Write a short headline", "Kind and curious");
        tap(app, "OK");
        app.scroll("mStickyScrollView", "layoutMyProfileDetailModule");
        tap(app, "layoutMyProfileDetailModule");
        // Pairs of row id and the value to pick in it.
        for (String[] pick : new String[][]{{"tv_height", "5' 8\""}, {"tv_body_type", "Athletic"}, {"tv_hair_color", "Red"}}) {
            app.scroll("svMyProfileDetails", pick[0]);
            tap(app, pick[0]);
            tap(app, pick[1]);
        }

        app = StandIns.boot(); // restart: the saved session goes on to Main
        Members.closeDialogs(app); // the profile reminder, if the agreement held it back on the first start
        tap(app, "rlProfile");
        app.scroll("mStickyScrollView", "Kind and curious");
        app.scroll("mStickyScrollView", "layoutMyProfileDetailModule");
        tap(app, "layoutMyProfileDetailModule");
        // After the restart the height also shows in centimetres.
        for (String seen : new String[]{"5' 8\" (173 cm)", "Athletic", "Red"}) {
            app.scroll("svMyProfileDetails", seen);
            app.find(seen);
        }

        new UniversalDao(RuntimeEnvironment.getApplication()).deleteAllUser(); // logged out
        app = StandIns.boot();
        Members.gold(other);
        // A visits B's profile (prof_id is B's id), so A is listed under B's connections.
        Members.post(me.getString("session_id") + "/5.0/user_profile", "prof_id=" + other.getString("usr_id"));
        Members.login(app, "mpEditB");
        tap(app, "rlConnection");
        tap(app, "mpEditA");
        tap(app, "fl_close"); // the question about B's profile
        app.scroll("user_profile_recycleview", "Kind and curious"); // under the album
        app.scroll("user_profile_recycleview", "textViewAppearance");
        String looks = ((android.widget.TextView) app.find("textViewAppearance")).getText().toString();
        for (String seen : new String[]{"5' 8\" (173 cm)", "Athletic", "Red"}) {
            assertTrue(looks, looks.contains(seen));
        }
    }

    /** In "Looking for" the age range and the weight range show as picked and are saved; a weight minimum above the maximum lifts the maximum;
     *  the row names the relationships only once some are picked. */
    @Test
    public void seekingAgeAndWeightRangesShowAndASmallerMaximumFollowsTheMinimum() throws Exception {
        AppDriver app = StandIns.boot();
        JSONObject me = Members.register("mpSeekA", 1);
        // The weight range starts at 150–152 on the server, before the app loads it.
        Members.post(me.getString("session_id") + "/5.0/update_profile", "match_weight_min=150&match_weight_max=152");
        Members.login(app, "mpSeekA");
        tap(app, "rlProfile");
        tap(app, "Add photo to attract 20x's more attention");
        app.scroll("mStickyScrollView", "looking_for");
        String row = shown(app, "looking_for");
        // Until a relationship is picked, the row has no ", for" part.
        assertFalse(row, row.contains(", for"));
        tap(app, "looking_for");
        tap(app, "btvAge");
        // The wheels for age are "month" for the minimum and "year" for the maximum.
        app.touch("year", .5f, .1f, .5f, .9f); // the finger turns the maximum down
        int low = value(app, "month"), high = value(app, "year");
        assertTrue(high < 60);
        tap(app, "ibDone");
        assertEquals(low + "-" + high, shown(app, "btvAge")); // "Looking for", still open beneath the picker
        tap(app, "btvWeight");
        // The finger moves from 90% up to 10% of the wheel's height.
        app.touch("minWeight", .5f, .9f, .5f, .1f); // the minimum up past the maximum
        int min = value(app, "minWeight");
        // The saved 152 lb is 76 on the wheel, since the wheel counts in units of 2 lb. A value
        // above 76 passed the old maximum, e.g. 77 shows as "154 lb - 154 lb".
        assertTrue(min > 76);
        assertEquals(min, value(app, "maxWeight"));
        tap(app, "ibDone");
        assertEquals(min * 2 + " lb - " + min * 2 + " lb", shown(app, "btvWeight"));
        tap(app, "btvLookingFor");
        tap(app, "Friendship");
        tap(app, "Dating");
        tap(app, "ibDone");
        tap(app, "imgbutton_back");
        row = shown(app, "looking_for");
        assertTrue(row, row.endsWith(", for Friendship, Dating"));
        JSONObject about = Members.post(me.getString("session_id") + "/5.0/user_profile", "").getJSONObject("about");
        assertEquals(low + "/" + high + "/" + min * 2 + "/" + min * 2, about.getString("match_age_min") + "/" + about.getString("match_age_max")
                + "/" + about.getString("match_weight_min") + "/" + about.getString("match_weight_max"));
    }

    private static int value(AppDriver app, String wheel) {
        return ((NumberPicker) app.find(wheel)).getValue();
    }

    private static String shown(AppDriver app, String id) {
        // The row's second child holds its value.
        return ((android.widget.TextView) ((android.view.ViewGroup) app.find(id)).getChildAt(1)).getText().toString();
    }
}
