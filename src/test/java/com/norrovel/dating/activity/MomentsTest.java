package com.norrovel.dating.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.driver.AppDriver;

/** Moments: post, like, comment, as members do them through the Activity page. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /** Asks the stand-in server directly (setting up another member, or reading what it holds); answers its JSON. */
    private static JSONObject server(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norrovel.api.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes("UTF-8"));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Registers a member (gender 1 or 2, looking for the other); answers its session. */
    private static String member(String name, String gender) throws Exception {
        return server("5.0/register", "username", name, "email", name + "@example.com", "password", "pass1",
                "gender", gender, "match_gender", gender.equals("1") ? "2" : "1", "match_age_min", "18", "match_age_max", "80",
                "age_year", "1990", "age_month", "1", "age_day", "1").getString("session_id");
    }

    /** Logs in from the start page, agrees to the terms and opens the moments page from the left menu. */
    private static void moments(AppDriver app, String name) {
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", name);
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        for (int i = 0; i < 20 && !visible(app, "tvAgree"); i++) {
            app.settle();
        }
        app.tap("tvAgree");
        app.settle();
        app.tap("tvActivity");
        app.settle();
    }

    private static boolean visible(AppDriver app, String what) {
        try {
            app.find(what);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** App.user is static: log out after each test */
    @After
    public void logOut() {
        App.clearUser();
    }

    @Test
    public void aMemberPostsAStatusAndSeesItInTheFeed() throws Exception {
        AppDriver app = StandIns.boot();
        member("mtPoster", "1");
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
        String author = member("mtAuthor", "1");
        member("mtLiker", "2");
        server(author + "/5.0/upload_moment", "descrip", "Liked moment");
        moments(app, "mtLiker");
        app.tap("btnLike");
        app.settle();
        JSONObject moment = server(author + "/5.0/activity").getJSONArray("res").getJSONObject(0);
        assertEquals("Liked moment", moment.getString("activity_desc"));
        assertEquals("1", moment.getString("like_cnt"));
    }

    @Test
    public void anotherMemberCommentsInTheMomentsDetails() throws Exception {
        AppDriver app = StandIns.boot();
        String author = member("mtWriter", "1");
        member("mtCommenter", "2");
        server(author + "/5.0/upload_moment", "descrip", "Commented moment");
        moments(app, "mtCommenter");
        app.tap("btnComment");
        app.settle();
        app.type("etComment", "Nice one");
        app.tap("btnSubmit");
        app.settle();
        JSONObject moment = server(author + "/5.0/activity").getJSONArray("res").getJSONObject(0);
        assertEquals("Commented moment", moment.getString("activity_desc"));
        assertEquals("Nice one", moment.getJSONArray("comment_list").getJSONObject(0).getString("text"));
    }

    @Test
    public void theAuthorSeesALikeAndACommentInItsNotifications() throws Exception {
        AppDriver app = StandIns.boot();
        member("mtNoticed", "1");
        String fan = member("mtFan", "2");
        String author = server("5.0/login", "username", "mtNoticed", "password", "pass1").getString("session_id");
        server(author + "/5.0/upload_moment", "descrip", "Noticed moment");
        String id = server(author + "/5.0/activity").getJSONArray("res").getJSONObject(0).getString("activity_id");
        server(fan + "/5.0/post_activity_like", "activity_id", id);
        server(fan + "/5.0/post_activity_comment", "activity_id", id, "comment", "Great");
        moments(app, "mtNoticed");
        app.menu("action_moments_notification");
        app.settle();
        app.find("commented on your moment: \"Noticed moment\".");
        app.find("liked your moment: \"Noticed moment\".");
    }
}
