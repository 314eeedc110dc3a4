package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.userprofile.activity.gemini.UserProfileActivityGemini;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    /**
     * Set by openBsProfile or bsProfileAfterA. JUnit makes a new instance for each test.
     */
    private JSONObject a, b;

    /** Gold A and B (who visited A, with a public and a private photo); A opens B's profile from its visitors. */
    private AppDriver openBsProfile(String name) throws Exception {
        AppDriver app = StandIns.boot();
        // The test's name as a prefix keeps each test's usernames distinct.
        a = Members.register(name + "A", 1);
        b = Members.register(name + "B", 2);
        Members.gold(a);
        for (String album : new String[]{"public", "private"}) {
            // An 8 by 8 PNG on disk. Its path goes as picture_url, and the public one is posted
            // first, so it is page 1 of 2.
            File f = File.createTempFile("photo", ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            Members.post(b.getString("session_id") + "/5.0/upload_extra_photo_from_url", "album_type=" + album + "&picture_url=" + f);
        }
        // B viewing A's profile makes B one of A's visitors, which the rlConnection list shows.
        Members.post(b.getString("session_id") + "/5.0/user_profile", "prof_id=" + a.getString("usr_id"));
        // The extra setup is chosen by the exact name each test passes.
        if (name.equals("upView")) {
            Members.post(b.getString("session_id") + "/5.0/upload_moment", "descrip=Moment+of+upViewB");
        }
        if (name.equals("upUnblock")) {
            Members.post(a.getString("session_id") + "/5.0/block", "action=block&prof_id=" + b.getString("usr_id"));
        }
        if (name.equals("upGrant")) {
            Members.post(a.getString("session_id") + "/5.0/request_private_album", "prof_id=" + b.getString("usr_id"));
            Members.post(b.getString("session_id") + "/5.0/approve_private_album_request", "approve=1&prof_id=" + a.getString("usr_id"));
        }
        Members.login(app, name + "A");
        app.tap("rlConnection");
        app.settle();
        app.tap(name + "B");
        app.settle();
        app.tap("fl_close"); // the question about A's profile
        app.settle();
        app.tap("btn_sure"); // beneath it, the first album's tip about good photos
        app.settle();
        return app;
    }

    /**
     * Relies on find throwing IllegalArgumentException for a view that is absent. Any other
     * exception goes through.
     */
    private static void assertGone(AppDriver app, String what) {
        try {
            app.find(what);
            throw new AssertionError(what + " is still shown");
        } catch (IllegalArgumentException gone) {
            // not shown
        }
    }

    /**
     * Posts to B's endpoint with an empty form.
     */
    private JSONObject asB(String path) throws Exception {
        return Members.post(b.getString("session_id") + "/5.0/" + path, "");
    }

    /** A sees B's headline, album (the public photo first, of two pages) and moment, and the stand-in recorded A's visit. */
    @Test
    public void aOpensBsProfileAndSeesItsDetailsAndPhoto() throws Exception {
        AppDriver app = openBsProfile("upView");
        assertTrue(app.front() instanceof UserProfileActivityGemini);
        TextView name = (TextView) app.find("upViewB"); // the toolbar's title, whole beside its items
        // The title is laid out at least as wide as its text, so it is not cut.
        assertTrue(name.getWidth() >= name.getPaint().measureText("upViewB"));
        assertEquals(2, ((ViewPager) app.find("vpAlbum")).getAdapter().getCount());
        app.find("1/2");
        app.scroll("user_profile_recycleview", "upViewB headline"); // under the album
        app.scroll("user_profile_recycleview", "Moment of upViewB");
        // A is B's only visitor, so it is the first unseen one.
        assertEquals("upViewA", asB("my_visitors").getJSONArray("un_see").getJSONObject(0).getString("username"));
    }

    @Test
    public void aWinksAtBOnceAWeek() throws Exception {
        AppDriver app = openBsProfile("upWink");
        app.tap("ivWink");
        app.settle();
        app.tap("Hi there!");
        app.settle();
        assertEquals("upWinkA", asB("winked_me").getJSONArray("res").getJSONObject(0).getString("username"));
        // The second wink of the same session is refused with a toast.
        app.tap("ivWink");
        app.settle();
        assertEquals("You can wink at a member once a week.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavouritesB() throws Exception {
        AppDriver app = openBsProfile("upFav");
        app.tap("ivFavorite");
        app.settle();
        assertEquals("upFavA", asB("interested_in_me").getJSONArray("res").getJSONObject(0).getString("username"));
    }

    /** A reports B from the profile's menu with a reason: the stand-in answers and A is told. */
    @Test
    public void aReportsB() throws Exception {
        AppDriver app = openBsProfile("upRepUser");
        app.menu("action_menu");
        app.settle();
        app.tap("_Report");
        app.settle();
        app.tap("Fake profile");
        app.settle();
        assertEquals("Report", ShadowToast.getTextOfLatestToast());
    }

    /** A taps B's photo and reports it with a reason: the stand-in answers and A is told. */
    @Test
    public void aReportsBsPhoto() throws Exception {
        AppDriver app = openBsProfile("upReport");
        app.tap("simpleDraweeViewAlbumItem");
        app.settle();
        app.tap("fl_report");
        app.settle();
        app.tap("Fake profile");
        app.settle();
        assertEquals("Report", ShadowToast.getTextOfLatestToast());
    }

    /** A blocks B from the profile's menu: the page tells A that B is blocked, and the stand-in holds the block. */
    @Test
    public void aBlocksB() throws Exception {
        AppDriver app = openBsProfile("upBlock");
        app.menu("action_menu");
        app.settle();
        app.tap("Block user");
        app.settle();
        app.tap("Block");
        app.settle();
        assertEquals("upBlockB", Members.post(a.getString("session_id") + "/5.0/block_list", "").getJSONArray("res")
                .getJSONObject(0).getString("username"));
        app.find("You have blocked upBlockB.");
    }

    /** A, who blocked B, unblocks B from the profile's menu: the stand-in no longer holds the block. */
    @Test
    public void aUnblocksB() throws Exception {
        AppDriver app = openBsProfile("upUnblock");
        app.find("You have blocked upUnblockB.");
        app.menu("action_menu");
        app.settle();
        app.tap("Unblock user");
        app.settle();
        assertGone(app, "You have blocked upUnblockB.");
        assertTrue(Members.post(a.getString("session_id") + "/5.0/block_list", "").getJSONArray("res").isEmpty());
    }

    /** A reaches B's private album's page by the album switch and by a swipe (no photo request beside the photos) and
     *  asks for access there: the request is sent and B's "requested me" list holds A. */
    @Test
    public void aRequestsBsPrivateAlbum() throws Exception {
        AppDriver app = openBsProfile("upPriv");
        // The public page has no request button. It only shows on the private album's page.
        assertGone(app, "bt_request_photo");
        app.menu("action_user_switch_album");
        app.settle();
        app.tap("Private album");
        app.settle();
        app.tap("Request access");
        app.settle();
        app.find("You will be notified when your request is answered.");
        assertEquals("upPrivA", asB("who_request_private_photo").getJSONArray("res").getJSONObject(0).getString("username"));
        // A drag from left to right goes to the previous page. The one below, right to left, goes
        // to the next.
        app.touch("vpAlbum", .1f, .8f, .9f, .8f); // back to the public photo
        app.settle();
        app.find("1/2");
        app.touch("vpAlbum", .9f, .8f, .1f, .8f);
        app.settle();
        app.find("Request sent");
    }

    /** Once B has granted A's request, a swipe shows B's private photo unlocked, and a touch shows it in the viewer. */
    @Test
    public void aSeesBsPrivateAlbumOnceGranted() throws Exception {
        AppDriver app = openBsProfile("upGrant");
        assertEquals(2, ((ViewPager) app.find("vpAlbum")).getAdapter().getCount());
        app.touch("vpAlbum", .9f, .8f, .1f, .8f);
        app.settle();
        app.find("2/2");
        assertGone(app, "No access");
        // A single point is a tap in the pager's middle.
        app.touch("vpAlbum", .5f, .8f);
        app.settle();
        assertEquals("2/2", ((android.widget.TextView) app.find("tv_indicator")).getText().toString());
        app.find("photo");
    }

    /** A writes a comment on B's profile: it shows under B's profile and the stand-in holds it. */
    @Test
    public void aCommentsOnB() throws Exception {
        AppDriver app = openBsProfile("upCom");
        app.scroll("user_profile_recycleview", "etComment"); // the comments close the profile
        app.type("etComment", "Nice profile");
        app.settle(); // Submit shows once there is text
        app.tap("btnSubmit");
        app.settle();
        app.find("upComA: Nice profile");
        assertEquals("Nice profile", asB("profile_comments").getJSONArray("res").getJSONObject(0).getString("text"));
    }

    /** A comment of only spaces cannot be sent: the page takes the submit button away, nothing is posted. */
    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        AppDriver app = openBsProfile("upComEmpty");
        app.scroll("user_profile_recycleview", "etComment");
        app.type("etComment", "x");
        app.settle();
        app.find("btnSubmit");
        app.type("etComment", "   ");
        // Checked without settle, so the button must hide as the text changes.
        assertEquals(android.view.View.GONE, app.front().findViewById(com.norrovel.dating.R.id.btnSubmit).getVisibility());
        assertTrue(asB("profile_comments").getJSONArray("res").isEmpty());
    }

    /** A posts to the stand-in about B (the form ends with B's id); B logs in and opens My profile. */
    private AppDriver bsProfileAfterA(String name, String path, String form) throws Exception {
        AppDriver app = StandIns.boot();
        a = Members.register(name + "A", 1);
        b = Members.register(name + "B", 2);
        // The form must end with a key and "=", since B's id is appended to it.
        Members.post(a.getString("session_id") + "/5.0/" + path, form + b.getString("usr_id"));
        Members.login(app, name + "B");
        app.tap("rlProfile");
        app.settle();
        return app;
    }

    /** B sees A's comment in My profile's comments, opens them and hides it. */
    @Test
    public void bSeesAndHidesAsComment() throws Exception {
        AppDriver app = bsProfileAfterA("upHide", "post_profile_comment", "comment=Hello+B&about_id=");
        app.scroll("mStickyScrollView", "upHideA: Hello B"); // the comments close My profile
        app.tap("upHideA: Hello B");
        app.settle();
        app.tap("Hide");
        app.settle();
        assertEquals("Comment hidden.", ShadowToast.getTextOfLatestToast());
        app.find("You hid this comment.");
        assertEquals("2", asB("profile_comments").getJSONArray("res").getJSONObject(0).getString("active"));
    }

    /** B grants A's request in My profile's "Manage access": A leaves "Requested me", shows in "Access shared". */
    @Test
    public void bGrantsAsRequestInManageAccess() throws Exception {
        AppDriver app = bsProfileAfterA("upAccess", "request_private_album", "prof_id=");
        app.scroll("mStickyScrollView", "access_btn_FL");
        app.tap("access_btn_FL");
        app.settle();
        app.find("upAccessA");
        app.tap("access_btn");
        app.settle();
        app.find("Nobody has requested access to your private album yet.");
        app.tap("Access shared");
        app.settle();
        app.find("upAccessA");
        assertTrue(asB("who_request_private_photo").getJSONArray("res").isEmpty());
    }

    /** A opens a chat with B from B's profile. */
    @Test
    public void aOpensAChatWithB() throws Exception {
        AppDriver app = openBsProfile("upChat");
        app.tap("ivMessage");
        app.settle();
        assertTrue(app.front() instanceof com.norrovel.dating.message.chat.ChatActivity);
        app.find("upChatB");
    }
}
