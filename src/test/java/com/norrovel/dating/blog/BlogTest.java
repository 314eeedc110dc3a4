/*
 * Checks the blog features end to end. Each test registers fresh members and often writes posts,
 * likes and comments straight on the server through Members.post. It then boots the app, logs in
 * and opens the blog to see what a member sees. Outcomes are confirmed either on screen or by
 * reading the server's blog_info and blog_messages answers. The helpers keep names and topics
 * form-encoded, so a plus becomes a space in what the app shows.
 */
package com.norrovel.dating.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.profile.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

/** Blog: publish, read, like, comment, the author's messages and "my blog", delete. */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    /** Logs the member in and opens the blog from the left menu. */
    private static AppDriver blog(String name) throws Exception {
        AppDriver app = StandIns.boot();
        Members.login(app, name);
        app.tap("tvBlog");
        app.settle();
        return app;
    }

    /** A post of the member's, written on the stand-in as its app would; the post's id. */
    private static String post(JSONObject author, String topic) throws Exception {
        // The topic goes in as given: "Recent+post" posts "Recent post" with the text "Text of
        // Recent post".
        return Members.post(author.getString("session_id") + "/5.0/blog_post", "topic=" + topic + "&text=Text+of+" + topic).getString("blog_id");
    }

    private static JSONObject detail(JSONObject member, String id) throws Exception {
        // The post's details as the given member receives them, read here for vote counts and
        // comments.
        return Members.post(member.getString("session_id") + "/5.0/blog_messages", "blog_id=" + id);
    }

    @Test
    public void aMemberPublishesAPostAndAPostWithoutTextIsRefused() throws Exception {
        JSONObject a = Members.register("bgAuthor", 1);
        AppDriver app = blog("bgAuthor");
        // A member with no blog is taken to creating one first, then to the post editor.
        app.tap("Add");
        app.settle();
        app.type("etBlogName", "Author's blog");
        app.type("etBlogDescription", "About me");
        app.tap("btnDone");
        app.settle();
        app.type("etBlogTitle", "First post");
        // A title alone is refused with a toast.
        app.tap("btnPublish");
        app.settle();
        assertEquals("Please enter some content.", ShadowToast.getTextOfLatestToast());
        app.type("etBlogContent", "Hello blog");
        app.tap("btnPublish");
        app.settle();
        app.scroll("rvBlogList", "First post"); // the new post, in the list (the run's other posts may come first)
        // The server's first post for this author must carry the text that was typed.
        assertEquals("Hello blog", Members.post(a.getString("session_id") + "/5.0/blog_info", "").getJSONArray("res").getJSONObject(0).getString("text"));
    }

    @Test
    public void anotherMemberLikesAndCommentsAPostFromMostRecent() throws Exception {
        JSONObject a = Members.register("bgWriter", 1);
        Members.register("bgReader", 2);
        String id = post(a, "Recent+post");
        AppDriver app = blog("bgReader");
        app.tap("Recent");
        app.settle();
        app.tap("Text of Recent post");
        app.settle();
        // tvFavorite is the like control on the details page.
        app.tap("tvFavorite");
        app.settle();
        app.type("etComment", "Nice post");
        app.tap("btnSubmit");
        app.settle();
        JSONObject d = detail(a, id);
        // Read as the author: one vote, and the comment as the first message.
        assertEquals(1, d.getJSONObject("topic_info").getIntValue("vote_cnt"));
        assertEquals("Nice post", d.getJSONArray("blog_messages").getJSONObject(0).getString("text"));
    }

    @Test
    public void theAuthorSeesTheLikeAndCommentInBlogMessagesAndMyBlogs() throws Exception {
        JSONObject a = Members.register("bgNoticed", 1);
        JSONObject b = Members.register("bgFan", 2);
        String id = post(a, "Noticed+post");
        // Both the vote and the comment come from the fan through the server; the app only shows
        // them.
        Members.post(b.getString("session_id") + "/5.0/blog_vote", "blog_id=" + id + "&vote=1");
        Members.post(b.getString("session_id") + "/5.0/blog_post", "blog_id=" + id + "&text=Great+post");
        AppDriver app = blog("bgNoticed");
        app.find("1 like"); // in All
        app.tap("Notifications");
        app.settle();
        app.find("liked your blog: \"Noticed post\".");
        app.find("commented on your blog: \"Noticed post\".");
        // Back leaves the notifications for the blog screen, where My blogs is reached.
        app.back();
        app.settle();
        app.tap("My blogs");
        app.settle();
        app.find("1 like");
        app.scroll("rvBlogList", "bgFan: Great post"); // under the post's likers
        app.find("bgFan: Great post");
    }

    /** A comment on the author's post shows as new beneath All, and that opens the comments */
    @Test
    public void aNewCommentShowsBeneathAllAndOpensTheComments() throws Exception {
        JSONObject a = Members.register("bgCommented", 1);
        JSONObject b = Members.register("bgCommenter", 2);
        String id = post(a, "Commented+post");
        // Posting with a blog_id adds a comment to that post rather than a new post.
        Members.post(b.getString("session_id") + "/5.0/blog_post", "blog_id=" + id + "&text=New+comment");
        AppDriver app = blog("bgCommented");
        app.tap("tvNewComment");
        app.settle();
        // front() gives the activity now on top.
        assertEquals("BlogCommentActivity", app.front().getClass().getSimpleName());
    }

    @Test
    public void theAuthorDeletesAPost() throws Exception {
        JSONObject a = Members.register("bgDeleter", 1);
        post(a, "Doomed+post");
        AppDriver app = blog("bgDeleter");
        app.tap("ibDeleteMoments");
        app.settle();
        app.tap("Delete");
        app.settle();
        app.tap("Delete");
        app.settle();
        // An empty res means the author has no posts left on the server.
        assertEquals(0, Members.post(a.getString("session_id") + "/5.0/blog_info", "").getJSONArray("res").size());
    }

    /** Recent opens at the newest posts: the older of two is scrolled to and opened. */
    @Test
    public void theOlderOfTwoPostsIsScrolledToAndOpened() throws Exception {
        JSONObject a = Members.register("bgTwoPosts", 1);
        Members.register("bgScroller", 2);
        // Written oldest first, so Recent lists Newer post above it.
        post(a, "Older+post");
        post(a, "Newer+post");
        AppDriver app = blog("bgScroller");
        app.tap("Recent");
        app.settle();
        app.scroll("rvBlogList", "Older post");
        app.tap("Older post"); // the title: the row opens it
        app.settle();
        // Opening the row reaches the details page, which shows the title again.
        assertEquals("BlogDetailActivity", app.front().getClass().getSimpleName());
        app.find("Older post");
    }

    /** My blogs reloads only when pulled down: a comment made after it opened shows then. */
    @Test
    public void myBlogsPulledDownShowsANewComment() throws Exception {
        JSONObject a = Members.register("bgPuller", 1), b = Members.register("bgLateFan", 2);
        String id = post(a, "Pulled+post");
        AppDriver app = blog("bgPuller");
        app.tap("My blogs");
        app.settle();
        // The comment lands after My blogs has loaded, so the list on screen does not hold it yet.
        Members.post(b.getString("session_id") + "/5.0/blog_post", "blog_id=" + id + "&text=Late+comment");
        assertThrows(IllegalArgumentException.class, () -> app.find("bgLateFan: Late comment"));
        // In fractions of the list: a drag from 10% to 150% of its height is longer than the list
        // itself, enough to trigger the pull.
        app.touch("rvBlogList", .5f, .1f, .5f, 1.5f); // from the top down past the list's end
        app.settle();
        app.find("bgLateFan: Late comment");
    }
}
