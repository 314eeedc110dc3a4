package com.norrovel.dating.profile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.driver.AppDriver;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norrovel.api.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
    static JSONObject member(String name, String gender) throws Exception {
        return post("5.0/register", "username=" + name + "&email=" + name + "@x.com&password=pass1&gender=" + gender
                + "&match_gender=" + (3 - Integer.parseInt(gender)) + "&match_age_min=18&match_age_max=60&age_year=1990&age_month=1&age_day=1&country=US&title=" + name + "+headline");
    }
    static void login(AppDriver app, String name) {
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", name);
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        app.settle();
        for (int i = 0; i < 5 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            for (String t : new String[]{"Later", "tvAgree", "Got it"}) {
                try { app.tap(t); app.settle(); break; } catch (IllegalArgumentException e) { }
            }
        }
    }
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppDriver app = StandIns.boot();
        JSONObject a = member("exA", "1"), b = member("exB", "2");
        String sa = a.getString("session_id"), sb = b.getString("session_id"), ida = a.getString("usr_id");
        standin.server.StandInServer.addPaidPurchase("exA", "gold_1");
        System.out.println(post(sa + "/5.0/google_playstore", "sku=gold_1"));
        System.out.println(post(sb + "/5.0/add_favor", "prof_id=" + ida));
        System.out.println(post(sb + "/5.0/send_wink", "prof_id=" + ida + "&winktype=12"));
        post(sb + "/5.0/user_profile", "prof_id=" + ida);
        login(app, "exA");
        app.show();
        for (String l : new BufferedReader(new FileReader("/tmp/3profile-explore.txt")).lines().toArray(String[]::new)) {
            if (l.isBlank()) continue;
            System.out.println("> " + l);
            try { app.command(l); } catch (RuntimeException e) { System.out.println("error: " + e); e.printStackTrace(System.out); }
            app.settle();
            if (!l.startsWith("show")) app.show();
        }
    }
}
