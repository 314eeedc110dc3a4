package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.userprofile.activity.taurus.UserProfileActivityTaurus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private JSONObject a, b;

    /** The next test starts logged out, from Splash's buttons. */
    @After
    public void logOut() {
        App.clearUser();
    }

    /** Gold A and B (who visited A, with a public and a private photo); A opens B's profile from its visitors. */
    private AppDriver openBsProfile(String name) throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        a = Members.register(name + "A", 1);
        b = Members.register(name + "B", 2);
        Members.gold(a);
        for (String album : new String[]{"public", "private"}) {
            File f = File.createTempFile("photo", ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            Members.post(b.getString("session_id") + "/5.0/upload_extra_photo_from_url", "album_type=" + album + "&picture_url=" + f);
        }
        Members.post(b.getString("session_id") + "/5.0/user_profile", "prof_id=" + a.getString("usr_id"));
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
        app.tap("tvSkip");
        app.settle();
        return app;
    }

    private JSONObject asB(String path) throws Exception {
        return Members.post(b.getString("session_id") + "/5.0/" + path, "");
    }

    /** A sees B's headline and public photo, and the stand-in recorded A's visit for B's visitors. */
    @Test
    public void aOpensBsProfileAndSeesItsDetailsAndPhoto() throws Exception {
        AppDriver app = openBsProfile("upView");
        assertTrue(app.front() instanceof UserProfileActivityTaurus);
        app.find("upViewB headline");
        assertEquals(1, ((ViewPager) app.find("vpAlbum")).getAdapter().getCount());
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
        app.tap("ivWink");
        app.settle();
        assertEquals("You can wink at a member once a week.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavouritesB() throws Exception {
        AppDriver app = openBsProfile("upFav");
        app.tap("ivFavorite");
        app.settle();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("upFavA", asB("interested_in_me").getJSONArray("res").getJSONObject(0).getString("username"));
    }

    /** A taps B's photo and reports it with a reason: the stand-in answers and A is thanked. */
    @Test
    public void aReportsBsPhoto() throws Exception {
        AppDriver app = openBsProfile("upReport");
        app.tap("ivAlbumDetails");
        app.settle();
        app.tap("fl_report");
        app.settle();
        app.tap("Fake profile");
        app.settle();
        app.find("Thank you. We will review your report.");
    }

    /** Opened from A's visitors, B's profile closes once A blocks B, and the stand-in holds the block. */
    @Test
    public void aBlocksB() throws Exception {
        AppDriver app = openBsProfile("upBlock");
        app.menu("action_user_profile_more");
        app.settle();
        app.tap("Block user");
        app.settle();
        app.tap("Block");
        app.settle();
        assertEquals("upBlockB", Members.post(a.getString("session_id") + "/5.0/block_list", "").getJSONArray("res")
                .getJSONObject(0).getString("username"));
        assertTrue(app.front() instanceof com.norrovel.dating.main.activity.taurus.MainActivityTaurus);
    }

    /** A, who blocked B, unblocks B from the profile's menu: the stand-in no longer holds the block. */
    @Test
    public void aUnblocksB() throws Exception {
        AppDriver app = openBsProfile("upUnblock");
        app.find("You have blocked upUnblockB.");
        app.menu("action_user_profile_more");
        app.settle();
        app.tap("Unblock user");
        app.settle();
        assertEquals("Unblocked", ShadowToast.getTextOfLatestToast());
        assertTrue(Members.post(a.getString("session_id") + "/5.0/block_list", "").getJSONArray("res").isEmpty());
    }

    /** A asks for B's private album: the request is sent and B's "requested me" list holds A. */
    @Test
    public void aRequestsBsPrivateAlbum() throws Exception {
        AppDriver app = openBsProfile("upPriv");
        app.tap("rbPrivateAlbum");
        app.settle();
        app.tap("bt_request_photo");
        app.settle();
        app.find("Request sent");
        assertEquals("upPrivA", asB("who_request_private_photo").getJSONArray("res").getJSONObject(0).getString("username"));
    }

    /** Once B has granted A's request, A's private album tab shows B's private photo. */
    @Test
    public void aSeesBsPrivateAlbumOnceGranted() throws Exception {
        AppDriver app = openBsProfile("upGrant");
        app.tap("rbPrivateAlbum");
        app.settle();
        assertEquals(1, ((ViewPager) app.find("vpAlbum")).getAdapter().getCount());
    }

    /** B grants A's request in My profile's "Manage access": A leaves "Requested me", shows in "Access shared". */
    @Test
    public void bGrantsAsRequestInManageAccess() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        a = Members.register("upAccessA", 1);
        b = Members.register("upAccessB", 2);
        Members.post(a.getString("session_id") + "/5.0/request_private_album", "prof_id=" + b.getString("usr_id"));
        Members.login(app, "upAccessB");
        app.tap("rlProfile");
        app.settle();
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
}
