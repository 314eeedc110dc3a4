package com.norrovel.dating.main;

import com.norrovel.dating.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.driver.AppDriver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void register(String name, String gender, String match, int year) throws Exception {
        String body = "username=" + name + "&email=" + name + "@x.com&password=pass1&gender=" + gender + "&match_gender=" + match
                + "&age_year=" + year + "&age_month=1&age_day=1";
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norrovel.api.url") + "5.0/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes("UTF-8")); }
        System.out.println(new String(c.getInputStream().readAllBytes()).substring(0, 100));
    }

    static void dump(android.view.View v, String ind) {
        if (v.getParent() instanceof android.widget.LinearLayout && !(v.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams))
            System.out.println("BAD " + v.getParent().getClass().getName() + " > " + v.getClass().getName() + " " + v.getId());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void explore() throws Exception {
        AppDriver app = StandIns.boot();
        register("exMe", "2", "1", 1990);
        register("exAnna", "1", "2", 1995);
        register("exBea", "1", "2", 1970);
        register("exCarl", "2", "1", 1992);
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", "exMe");
        app.show();
        app.type("etPassword", "pass1");
        app.tap("btnLogin");
        try { app.settle(); } catch (RuntimeException e) {
            java.lang.reflect.Field f = android.view.WindowManagerGlobal.class.getDeclaredField("mViews"); f.setAccessible(true);
            for (Object v : (java.util.List<?>) f.get(android.view.WindowManagerGlobal.getInstance())) dump((android.view.View) v, "W ");
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("BAD dialog " + d + " " + (d == null ? "" : d.isShowing()));
            if (d != null) dump(d.getWindow().getDecorView(), "");
            throw e; }
        Thread.sleep(2000);
        app.settle();
        app.show();
        System.out.println("URL " + com.norrovel.dating.lib.constant.HttpConstant.BASE_URL + " " + System.getProperty("norrovel.api.url") + " TOAST "+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
