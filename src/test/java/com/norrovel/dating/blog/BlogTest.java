package com.norrovel.dating.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.profile.Members;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

/** Blog: publish, read, like, comment, messages, my blog, delete. */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    @After
    public void logOut() {
        App.clearUser();
    }

    @Test
    public void explore() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("bgAuthor", 1);
        Members.login(app, "bgAuthor");
        app.tap("tvBlog");
        app.settle();
        app.show();
        app.tap("action_blog_add");
        app.settle();
        app.show();
    }
}
