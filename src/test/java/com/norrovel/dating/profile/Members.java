package com.norrovel.dating.profile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.driver.AppDriver;

/** Other members set up on the REST stand-in directly, and a log-in through the app's pages. */
public final class Members {

    private Members() {
    }

    /** Posts a form to the stand-in's endpoint path (with the session first when it needs one). */
    public static JSONObject post(String path, String form) throws Exception {
        // Paths are appended bare, so the norrovel.api.url property must end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norrovel.api.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The whole answer is read as UTF-8 and parsed as one JSON object. HttpURLConnection
        // throws on an error status, so a refused post fails the test here.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a member (gender 1 or 2, seeking the other) whose password is "pass1"; its login answer. */
    public static JSONObject register(String name, int gender) throws Exception {
        return register(name, gender, 1990, 18, 60);
    }

    /** A member born on the first of January of the year, looking for the other gender of its own age, give or take two
     *  years: the other members of the run, born in 1990, stay out of its lists. */
    public static JSONObject register(String name, int gender, int year) throws Exception {
        // With the birthday on the first of January, the year difference is the member's age on
        // any day of the year.
        int age = java.time.Year.now().getValue() - year;
        return register(name, gender, year, age - 2, age + 2);
    }

    private static JSONObject register(String name, int gender, int year, int min, int max) throws Exception {
        // Values go unencoded, so names must be form-safe. 3 - gender turns 1 into 2 and 2 into 1.
        return post("5.0/register", "username=" + name + "&email=" + name + "@example.com&password=pass1&gender=" + gender
                + "&match_gender=" + (3 - gender) + "&match_age_min=" + min + "&match_age_max=" + max + "&age_year=" + year
                + "&age_month=1&age_day=1&r_country=0&r_country_name=United+States&title=" + name + "+headline");
    }

    /** Makes a member gold as a verified Play store purchase would. */
    public static void gold(JSONObject member) throws Exception {
        standin.server.StandInServer.addPaidPurchase(member.getString("username"), "gold_1");
        post(member.getString("session_id") + "/5.0/google_playstore", "sku=gold_1");
    }

    /** Logs in from the splash page and closes the dialogs the main page opens (agreement, new version, the profile reminder). */
    public static void login(AppDriver app, String name) {
        login(app, name, "pass1");
    }

    /** The same with another password */
    public static void login(AppDriver app, String name, String password) {
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", name);
        app.type("etPassword", password);
        app.tap("btnLogin");
        app.settle();
        closeDialogs(app);
    }

    /** Log out as a member does: My profile, its settings, Log out */
    public static void logOut(AppDriver app) {
        app.tap("tvProfile");
        app.settle();
        app.menu("action_profile_setting");
        app.settle();
        app.tap("btnSettingLogOut");
        app.settle();
    }

    /** Closes the dialogs that Main opens on a start (agreement, new version, the profile reminder). */
    public static void closeDialogs(AppDriver app) {
        // A dialog is showing while the root differs from the front activity's decor view. Five
        // passes bound the loop if one never closes.
        for (int i = 0; i < 5 && app.root() != app.front().getWindow().getDecorView(); i++) { // a dialog shows
            // Only the agreement has tvAgree. The other dialogs are closed by their "Later"
            // button.
            String t = app.root().findViewById(com.norrovel.dating.R.id.tvAgree) != null ? "tvAgree" : "Later";
            try {
                app.tap(t);
            } catch (IllegalArgumentException e) {
                // A tap on a view that is not shown throws IllegalArgumentException.
                app.back(); // the once-a-day reminder to complete the profile
            }
            app.settle();
        }
    }
}
