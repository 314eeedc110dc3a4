package com.norrovel.dating.scratch;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.profile.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("exA", 1), b = Members.register("exB", 2);
        Members.gold(a);
        java.io.File f = java.io.File.createTempFile("pic", ".png");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        Members.post(b.getString("session_id") + "/5.0/upload_photo_from_url", "picture_url=" + f.getPath());
        Members.post(b.getString("session_id") + "/5.0/upload_extra_photo_from_url", "album_type=private&picture_url=http://127.0.0.1:1/p2.jpg");
        Members.post(b.getString("session_id") + "/5.0/user_profile", "prof_id=" + a.getString("usr_id"));
        Members.login(app, "exA");
        String[] cmds = System.getProperty("cmds", "show").split(";");
        for (String c : cmds) {
            System.out.println("> " + c);
            try { app.command(c); } catch (RuntimeException e) { System.out.println("error: " + e); e.printStackTrace(System.out); }
            app.settle();
            if (!c.startsWith("show")) app.show();
        }
    }
}
