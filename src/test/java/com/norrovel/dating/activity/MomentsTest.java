/*
 * Drives the app through its moments screens as members would. Each test boots the app afresh,
 * registers its own members on the test server and logs in from the start page. Results are
 * checked on screen through the driver's view lookups and, where it matters, on the server through
 * Members.post calls that read a member's feed directly. A driver lookup that finds nothing throws
 * IllegalArgumentException, which is how absence is asserted.
 */
package com.norrovel.dating.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.profile.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import standin.driver.AppDriver;
import standin.driver.Gallery;

/** Moments: post, like, comment, as members do them through the Activity page. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Registers a member with the given gender and returns its session id, which prefixes the
     * server paths of Members.post.
     */
    private static String member(String name, int gender) throws Exception {
        return Members.register(name, gender).getString("session_id");
    }

    /** Logs in from the start page and opens the moments page from the left menu. */
    private static void moments(AppDriver app, String name) {
        Members.login(app, name);
        app.tap("tvActivity");
        app.settle();
    }

    @Test
    public void aMemberPostsAStatusAndSeesItInTheFeed() throws Exception {
        // Booted before the member is registered, then logged in through the start page.
        AppDriver app = StandIns.boot();
        member("mtPoster", 1);
        moments(app, "mtPoster");
        app.tap("btnPublishMomentsStatus");
        app.settle();
        // no text, or only blanks: the dialog's Post button stays off
        assertFalse(app.find("btnDone").isEnabled());
        app.type("etDesc", "   ");
        assertFalse(app.find("btnDone").isEnabled());

        app.type("etDesc", "First moment of mtPoster");
        app.tap("btnDone");
        app.settle();
        assertEquals("First moment of mtPoster", ((TextView) app.find("tvDesc")).getText().toString());
    }

    @Test
    public void anotherMemberLikesAndCommentsAndTheAuthorIsTold() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtNoticed", 1);
        member("mtFan", 2);
        // Posted straight on the server as the author, so only the fan uses the app.
        Members.post(author + "/5.0/upload_moment", "descrip=Noticed moment");
        moments(app, "mtFan");
        app.tap("Noticed moment"); // its details page
        app.settle();
        app.tap("btnLike");
        app.settle();
        app.type("etComment", "Nice one");
        app.settle(); // the Submit button shows once there is text
        app.tap("btnSubmit");
        app.settle();
        // The count on the details page after the like.
        assertEquals("1 like", ((TextView) app.find("tvLikesCount")).getText().toString());
        app.back();
        app.settle();
        assertEquals("1 like", ((TextView) app.find("tvLikesCount")).getText().toString()); // the feed
        // Logging out and booting again starts a new process, so the author's feed comes from the
        // server, not from memory.
        Members.logOut(app);
        app = StandIns.boot();
        moments(app, "mtNoticed");
        app.scroll("rvActivityList", "tvLikesCount"); // the feed, loaded anew, keeps the like
        assertEquals("1 like", ((TextView) app.find("tvLikesCount")).getText().toString());
        app.menu("action_moments_notification");
        app.settle();
        app.find("liked your moment: \"Noticed moment\".");
        // The like notice is only looked for; the comment notice is tapped to open the moment.
        app.tap("commented on your moment: \"Noticed moment\".");
        app.settle();
        // the details, opened from the notification, hold the like and the comment
        assertEquals("1 like", ((TextView) app.find("tvLikesCount")).getText().toString());
        app.find("Nice one");
    }

    @Test
    public void theAuthorDeletesItsMoment() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtDeleter", 1);
        Members.post(author + "/5.0/upload_moment", "descrip=Deleted moment");
        moments(app, "mtDeleter");
        // Each Delete tap acts on what the previous step brought up, hence a settle after each.
        app.tap("ibDeleteMoments");
        app.settle();
        app.tap("Delete");
        app.settle();
        app.tap("Delete");
        app.settle();
        // The author's own activity feed, read on the server, must no longer hold the text.
        assertFalse(Members.post(author + "/5.0/activity", "").toString().contains("Deleted moment"));
    }

    @Test
    public void theGenderFilterHidesAMomentOfTheOtherGender() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtFiltered", 1);
        member("mtFilterer", 2);
        Members.post(author + "/5.0/upload_moment", "descrip=Filtered moment");
        moments(app, "mtFilterer");
        // Seen before filtering, so its absence later comes from the filter and not from a missing
        // post.
        app.find("Filtered moment");
        app.menu("action_moments_filter");
        app.settle();
        app.tap("Men");
        app.tap("tvSave");
        app.settle();
        // After saving, the lookup finding nothing is what passes.
        assertThrows(IllegalArgumentException.class, () -> app.find("Filtered moment"));
    }

    /** The filter's age pins brought together at the top come apart again: the one dragged down moves */
    @Test
    public void theAgePinsMetAtTheTopComeApartAgain() throws Exception {
        AppDriver app = StandIns.boot();
        member("mtAgeFilter", 1);
        moments(app, "mtAgeFilter");
        app.menu("action_moments_filter");
        app.settle();
        // Coordinates are fractions of the bar's width and height: from its left end to nearly its
        // right, along the middle.
        app.touch("mRangeBar", 0f, .5f, .99f, .5f); // the low pin up to the high one
        // The label reads low-high, so the part after the dash is the top age; for 18-60 the top
        // is 60 and the check expects 60-60.
        String top = ((TextView) app.find("tvAgeRange")).getText().toString().split("-")[1];
        assertEquals(top + "-" + top, ((TextView) app.find("tvAgeRange")).getText().toString());
        app.touch("mRangeBar", .99f, .5f, .5f, .5f); // from there down to the middle
        String range = ((TextView) app.find("tvAgeRange")).getText().toString();
        // With a top of 60, 39-60 passes while 60-60 or 39-59 fail; the range itself is the
        // failure message.
        assertTrue(range, range.endsWith("-" + top) && !range.equals(top + "-" + top));
    }

    @Test
    public void aMomentWithAPhotoReachesTheOtherMember() throws Exception {
        AppDriver app = StandIns.boot();
        member("mtPhotographer", 1);
        String viewer = member("mtViewer", 2);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moment.png");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            // A blank 400 by 320 bitmap written as PNG is enough for the gallery to list and the
            // app to compress.
            Bitmap.createBitmap(400, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The driver's gallery offers just this one file.
        Gallery.install(Collections.singletonList(photo.getPath()));
        moments(app, "mtPhotographer");
        app.tap("cvPublishMoments");
        app.settle();
        // picked in the gallery, the photo is compressed and shown in the post dialog
        for (String t : new String[]{"Choose from library", "moment.png"}) {
            app.tap(t);
            app.settle();
        }
        app.find("ivPhoto");
        app.type("etDesc", "Photo moment");
        app.tap("btnDone");
        app.settle();
        app.find("Photo moment");
        app.find("ivPicture");
        // the other member's feed holds it with the photo's address, where the photo is
        JSONObject moment = Members.post(viewer + "/5.0/activity", "").getJSONArray("res").getJSONObject(0);
        assertEquals("Photo moment", moment.getString("activity_desc"));
        URL picture = new URL(moment.getJSONArray("new_images").getJSONObject(0).getString("picture"));
        try (InputStream in = picture.openStream()) {
            // decodeStream gives null for bytes that are not an image, which fails the test here
            // as well.
            assertTrue(BitmapFactory.decodeStream(in).getWidth() > 0);
        }
    }
}
