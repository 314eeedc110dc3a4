package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.profile.Members;
import com.norrovel.dating.userprofile.activity.gemini.UserProfileActivityGemini;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** A woman seeking men of her age sees the man of her age, not the woman nor the man born in 1930. */
    @Test
    public void browseListsTheMembersTheLookingForAllows() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("brLookA", 1, 1986);
        Members.register("brLookMan", 2, 1986);
        Members.register("brLookWoman", 1, 1986);
        JSONObject old = Members.register("brLookOld", 2, 1986);
        Members.post(old.getString("session_id") + "/5.0/update_profile", "age_year=1930");
        Members.login(app, "brLookA");

        List<String> names = shown(app);
        assertTrue(names.toString(), names.contains("brLookMan"));
        assertFalse(names.contains("brLookWoman"));
        assertFalse(names.contains("brLookOld"));
    }

    /** Last login puts the member who logged in last first; Newest the one who signed up last. */
    @Test
    public void aSortChangesTheOrder() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("brSortA", 1, 1982);
        Members.register("brSortFirst", 2, 1982);
        Thread.sleep(5);
        Members.register("brSortSecond", 2, 1982);
        Thread.sleep(5);
        Members.post("5.0/login", "username=brSortFirst&password=pass1");
        Members.login(app, "brSortA");
        List<String> names = shown(app);
        assertTrue(names.toString(), names.indexOf("brSortFirst") < names.indexOf("brSortSecond"));

        app.tap("Newest");
        app.settle();
        names = shown(app);
        assertTrue(names.toString(), names.indexOf("brSortSecond") >= 0 && names.indexOf("brSortSecond") < names.indexOf("brSortFirst"));
    }

    /** An age range set in the filter keeps the man inside it and drops the older one. */
    @Test
    public void aFilterByAgeNarrowsTheList() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("brAgeA", 1, 1980);
        Members.register("brAgeIn", 2, 1981);
        Members.register("brAgeOut", 2, 1978);
        Members.login(app, "brAgeA");
        assertTrue(shown(app).contains("brAgeOut"));

        app.menu("action_browse_filter");
        app.settle();
        assertTrue(app.front() instanceof FilterActivity);
        app.tap("textview_age");
        app.settle();
        app.touch("year", .5f, .1f, .5f, .9f); // the finger turns the maximum down from age + 2
        app.tap("ibDone");
        app.settle();
        app.tap("tvSave");
        app.settle();

        List<String> names = shown(app);
        assertTrue(names.toString(), names.contains("brAgeIn"));
        assertFalse(names.contains("brAgeOut"));
    }

    /** A distance chosen, then a country, then Nearby again: the filter keeps the distance, checked when the page opens again. */
    @Test
    public void aDistanceChosenAgainAfterACountryIsKept() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("brNearA", 1);
        Members.login(app, "brNearA");
        app.menu("action_browse_filter");
        app.settle();
        for (String step : new String[]{"btvRegion", "bsiDistance", "Within 50 miles", "bsiRegion", "btvCountry", "Australia", "bsiDistance"}) {
            app.tap(step);
            app.settle();
        }
        app.back();
        app.settle();
        app.tap("btvRegion");
        app.settle();
        app.tap("bsiDistance");
        app.settle();
        View row = (View) app.find("Within 50 miles").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.multiple_choose_item_selected_img).getVisibility());
    }

    /** A search by part of a name finds that member alone; a name nobody has shows the page's empty state. */
    @Test
    public void searchByNameFindsOneAndNobodyShowsTheEmptyState() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("brFindA", 1);
        Members.register("brFindTheOne", 2);
        Members.login(app, "brFindA");
        app.menu("action_browse_search");
        app.settle();

        app.type("search_edittext", "FindTheO");
        app.enter("search_edittext");
        app.settle();
        app.find("brFindTheOne");
        assertEquals(1, ((ViewGroup) app.find("search_recycleview")).getChildCount() - 2);

        app.type("search_edittext", "brNobodyAtAll");
        app.enter("search_edittext");
        app.settle();
        app.find(app.front().getString(R.string.search_no_result));
    }

    /** Tapping a member of the list opens that member's profile. */
    @Test
    public void tappingAMemberOpensTheProfile() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("brTapA", 1, 1994);
        Members.register("brTapB", 2, 1994);
        Members.login(app, "brTapA");
        app.tap("brTapB");
        app.settle();
        assertTrue(app.front() instanceof UserProfileActivityGemini);
        app.tap("fl_close");
        app.settle();
        app.scroll("user_profile_recycleview", "brTapB headline"); // below the album
    }

    /** The names on the page of the browse pager that is on screen, in order. */
    private static List<String> shown(AppDriver app) {
        ViewPager pager = (ViewPager) app.find("browser_main_viewpager");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                names(pager.getChildAt(i), names);
            }
        }
        return names;
    }

    private static void names(View v, List<String> names) {
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        if (v.getVisibility() == View.VISIBLE && id.startsWith("browse_item_textview_user_name")) {
            names.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) names(((ViewGroup) v).getChildAt(i), names);
        }
    }
}
