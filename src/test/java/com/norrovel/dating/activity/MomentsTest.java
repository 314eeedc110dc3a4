package com.norrovel.dating.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.profile.Members;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

/** Moments: post, like, comment, as members do them through the Activity page. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private static String member(String name, int gender) throws Exception {
        return Members.register(name, gender).getString("session_id");
    }

    /** Logs in from the start page and opens the moments page from the left menu. */
    private static void moments(AppDriver app, String name) {
        Members.login(app, name);
        app.tap("tvActivity");
        app.settle();
    }

    /** App.user is static: log out after each test */
    @After
    public void logOut() {
        App.clearUser();
    }

    @Test
    public void aMemberPostsAStatusAndSeesItInTheFeed() throws Exception {
        AppDriver app = StandIns.boot();
        member("mtPoster", 1);
        moments(app, "mtPoster");
        app.tap("btnPublishMomentsStatus");
        app.settle();
        app.tap("btnDone");
        app.settle();
        assertEquals("Please add a photo or a description.", ShadowToast.getTextOfLatestToast());

        app.type("etDesc", "First moment of mtPoster");
        app.tap("btnDone");
        app.settle();
        assertEquals("First moment of mtPoster", ((TextView) app.find("tvDesc")).getText().toString());
    }

    @Test
    public void anotherMemberLikesAMomentInTheFeed() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtAuthor", 1);
        member("mtLiker", 2);
        Members.post(author + "/5.0/upload_moment", "descrip=Liked moment");
        moments(app, "mtLiker");
        app.tap("btnLike");
        app.settle();
        JSONObject moment = Members.post(author + "/5.0/activity", "").getJSONArray("res").getJSONObject(0);
        assertEquals("Liked moment", moment.getString("activity_desc"));
        assertEquals("1", moment.getString("like_cnt"));
    }

    @Test
    public void anotherMemberCommentsInTheMomentsDetails() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtWriter", 1);
        member("mtCommenter", 2);
        Members.post(author + "/5.0/upload_moment", "descrip=Commented moment");
        moments(app, "mtCommenter");
        app.tap("btnComment");
        app.settle();
        app.type("etComment", "Nice one");
        app.tap("btnSubmit");
        app.settle();
        JSONObject moment = Members.post(author + "/5.0/activity", "").getJSONArray("res").getJSONObject(0);
        assertEquals("Commented moment", moment.getString("activity_desc"));
        assertEquals("Nice one", moment.getJSONArray("comment_list").getJSONObject(0).getString("text"));
    }

    @Test
    public void theAuthorSeesALikeAndACommentInItsNotifications() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtNoticed", 1);
        String fan = member("mtFan", 2);
        Members.post(author + "/5.0/upload_moment", "descrip=Noticed moment");
        String id = Members.post(author + "/5.0/activity", "").getJSONArray("res").getJSONObject(0).getString("activity_id");
        Members.post(fan + "/5.0/post_activity_like", "activity_id=" + id);
        Members.post(fan + "/5.0/post_activity_comment", "activity_id=" + id + "&comment=Great");
        moments(app, "mtNoticed");
        app.menu("action_moments_notification");
        app.settle();
        app.find("commented on your moment: \"Noticed moment\".");
        app.find("liked your moment: \"Noticed moment\".");
    }

    @Test
    public void theAuthorDeletesItsMoment() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtDeleter", 1);
        Members.post(author + "/5.0/upload_moment", "descrip=Deleted moment");
        moments(app, "mtDeleter");
        app.tap("ibDeleteMoments");
        app.settle();
        app.tap("Delete");
        app.settle();
        app.tap("Delete");
        app.settle();
        assertFalse(Members.post(author + "/5.0/activity", "").toString().contains("Deleted moment"));
    }
}
