/*
 * Drives the Let's Meet game on a booted app. Each test first sets up its members and any likes by
 * posting to the server through Members, then opens the game with taps and checks either the
 * screen or the server's own lists (meet_you_like, meet_recommend, meet_my_matched). The helpers
 * return session prefixes that each later post path is built on. Each test uses its own birth
 * year, so a fresh boot deals its members only to each other.
 */
package com.norrovel.dating.letsmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.letsmeet.view.card.CardSlidePanel;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.profile.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

/** Let's Meet: like and pass by the buttons, the match, the matches list and unmatch, the end of a round. */
@RunWith(RobolectricTestRunner.class)
public class LetsMeetTest {

    /**
     * A member with a photo (without one the game shows the upload card first), born in the given year and looking
     * for the other gender of that age only: each test's members are dealt only each other.
     */
    private static String member(String name, int gender, int year) throws Exception {
        String session = Members.register(name, gender, year).getString("session_id");
        Members.post(session + "/5.0/upload_photo_from_url", "picture_url=http://127.0.0.1/" + name + ".jpg");
        return session;
    }

    private static String topCard(AppDriver app) {
        // The deal order is not fixed, so callers read the top card's username to learn who is
        // shown before choosing a button.
        return ((CardSlidePanel) app.find("image_slide_panel")).getCurrentCardUserProfileItemBean().getUsername();
    }

    /** The member likes the first card it is dealt. */
    private static void likeFirstCard(String session) throws Exception {
        // Takes the first entry of the member's recommendations. Because of each test's year and
        // gender split, that is the member the test means to be liked.
        String id = Members.post(session + "/5.0/meet_recommend", "").getJSONArray("res").getJSONObject(0).getString("usr_id");
        Members.post(session + "/5.0/meet_", "match_id=" + id);
    }

    private static void letsMeet(AppDriver app, String name) {
        Members.login(app, name);
        app.tap("Let's meet"); // Match's tab: the menu's item opens the matches while a like or match is new
        app.settle();
    }

    @Test
    public void aMemberLikesOneCardAndPassesTheOtherThenTheRoundEnds() throws Exception {
        AppDriver app = StandIns.boot();
        String a = member("lmPlayer", 1, 1950);
        member("lmLiked", 2, 1950);
        member("lmPassed", 2, 1950);
        letsMeet(app, "lmPlayer");
        // The loop makes one tap per dealt card and reads the top card again each time, because a
        // tap moves the next card up.
        for (int i = 0; i < 2; i++) {
            app.tap(topCard(app).equals("lmLiked") ? "card_right_btn" : "card_left_btn");
            app.settle();
        }
        app.find("This round is over.");
        // The server's lists must agree with the taps: exactly one like, for lmLiked, and no
        // members left to deal.
        assertEquals("lmLiked", Members.post(a + "/5.0/meet_you_like", "").getJSONArray("res").getJSONObject(0).getString("username"));
        assertEquals(1, Members.post(a + "/5.0/meet_you_like", "").getJSONArray("res").size());
        assertEquals(0, Members.post(a + "/5.0/meet_recommend", "").getJSONArray("res").size());
    }

    @Test
    public void aMutualLikeShowsTheMatchDialogAndTheMatch() throws Exception {
        AppDriver app = StandIns.boot();
        String a = member("lmFirst", 1, 1955);
        member("lmSecond", 2, 1955);
        // lmFirst's like is made beforehand, so lmSecond's right button completes a mutual like,
        // and that mutual like is what opens the match dialog.
        likeFirstCard(a);
        letsMeet(app, "lmSecond");
        app.tap("card_right_btn");
        app.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialog);
        app.find("You like each other");
        app.tap("cancel");
        app.tap("Last round");
        app.settle();
        app.tap("Matches");
        app.settle();
        app.find("lmFirst");
    }

    @Test
    public void aMemberUnmatchesInTheMatches() throws Exception {
        AppDriver app = StandIns.boot();
        String a = member("lmLeaver", 1, 1960);
        String b = member("lmLeft", 2, 1960);
        // Both members like each other before the app opens, so they are already matched. After
        // the unmatch, both members' had_see lists must be empty.
        likeFirstCard(a);
        likeFirstCard(b);
        letsMeet(app, "lmLeaver");
        app.tap("Last round");
        app.settle();
        app.tap("Matches");
        app.settle();
        app.press("lmLeft");
        app.settle();
        app.tap("Yes");
        app.settle();
        assertEquals("lmLeft was removed from the list.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Members.post(a + "/5.0/meet_my_matched", "").getJSONArray("had_see").size());
        assertEquals(0, Members.post(b + "/5.0/meet_my_matched", "").getJSONArray("had_see").size());
    }

    /** Two members like a third, who opens "Who likes you" (the first tab of the page the menu's "Last round" opens). */
    private static AppDriver whoLikesYou(String name, boolean gold) throws Exception {
        AppDriver app = StandIns.boot();
        // Gold and free runs use different years so that their members are never dealt to each
        // other.
        String a = member(name, 1, gold ? 1970 : 1975);
        if (gold) {
            // Members.gold reads the username and session_id from a JSON object, so one is built
            // here from the name and session.
            JSONObject m = new JSONObject();
            m.put("username", name);
            m.put("session_id", a);
            Members.gold(m);
        }
        for (String fan : new String[]{name + "Fan1", name + "Fan2"}) {
            String f = member(fan, 2, gold ? 1970 : 1975);
            // Each fan's first card is the named member, so both fans like that member.
            likeFirstCard(f);
            }
        letsMeet(app, name);
        app.tap("Last round");
        app.settle();
        return app;
    }

    @Test
    public void aFreeMemberIsAskedToUpgradeToSeeWhoLikesThem() throws Exception {
        AppDriver app = whoLikesYou("lmFree", false);
        app.find("Upgrade to see who likes you.");
        // find throws IllegalArgumentException when nothing on screen matches, so this checks that
        // the upgrade prompt hides the fans' names.
        assertThrows(IllegalArgumentException.class, () -> app.find("lmFreeFan1"));
    }

    @Test
    public void aGoldMemberSeesWhoLikesThem() throws Exception {
        AppDriver app = whoLikesYou("lmGold", true);
        app.find("lmGoldFan1");
        app.find("lmGoldFan2");
    }

    @Test
    public void theLastRoundHoldsTheLikedMembers() throws Exception {
        AppDriver app = StandIns.boot();
        String a = member("lmChooser", 1, 1965);
        member("lmChosen", 2, 1965);
        // Only lmChooser likes, so there is no match, and lmChosen is expected only under "Who you
        // like".
        likeFirstCard(a);
        letsMeet(app, "lmChooser");
        app.tap("Last round");
        app.settle();
        app.tap("Who you like");
        app.settle();
        app.find("lmChosen");
    }
}
