package com.norrovel.dating;

import com.norrovel.dating.lib.mustache.LocationHelper;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.driver.AppDriver;
import standin.server.StandInServer;
import standin.xmpp.StandInXmpp;

/**
 * The tests' start: the stand-in REST server, started once for the whole run and named to the app by the setting
 * norrovel.api.url (the chat server too, for the tests that chat), and a driver that boots the app from its
 * launcher as a user would. Robolectric calls it (META-INF/services) before it creates the App, whose
 * HttpConstant reads the setting once.
 */
public final class StandIns implements TestEnvironmentLifecyclePlugin {
    private static StandInServer server;

    @Override
    public void onSetupApplicationState() {
        try {
            // Must run before the App exists, as HttpConstant reads the address only once.
            server();
            // a new process (a new data folder): the geonames database is copied there again, the dictionaries read again,
            // the filters of the last user are forgotten, the last pages no longer listen
            reset(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
            reset(LocationHelper.class, "isInitDB", false);
            reset(MustacheManager.class, "mInstance", null);
            reset(com.norrovel.dating.lib.utils.CacheUtils.class, "mInstance", null);
            // a new device: no Facebook account on it unless the test names one, no Facebook details kept for a sign-up
            com.facebook.login.StandInFacebookLogin.setAccount(null);
            // An empty FacebookBean, not null, is put back.
            reset(com.norrovel.dating.lib.bean.facebook.FacebookBean.class, "sInstance", new com.norrovel.dating.lib.bean.facebook.FacebookBean());
        } catch (java.io.IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized, since setup and boot() both call it.
     */
    private static synchronized void server() throws java.io.IOException {
        // The property also marks the server as started. If it is set before the run, no server
        // starts here and server stays null. Port 0 lets the system pick a free port.
        if (System.getProperty("norrovel.api.url") == null) {
            server = StandInServer.start(0);
            System.setProperty("norrovel.api.url", server.url());
        }
    }

    /**
     * Starts the app as a new process: no member in memory (the files keep a saved session). Cleared here, once this
     * test's App exists, as a thread of the last test that still reads the member then reads this App's files.
     */
    public static AppDriver boot() throws Exception {
        server();
        com.norrovel.dating.lib.app.App.clearUser();
        AppDriver driver = new AppDriver();
        driver.start();
        return driver;
    }

    private static void reset(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The null receiver works for static fields only.
        f.set(null, value);
    }

    private static StandInXmpp xmpp;

    /** The chat server, on the port the app dials */
    public static synchronized void chat() throws Exception {
        if (System.getProperty("standin.xmpp") == null) {
            // The port is fixed, so starting fails if it is taken.
            xmpp = StandInXmpp.start(5222);
            System.setProperty("standin.xmpp", "5222");
        }
    }

    /** Takes the chat server down, as a phone without network sees it; chat() starts an empty one */
    public static synchronized void chatDown() {
        // Only after chat(): otherwise xmpp is null.
        xmpp.stop();
        System.clearProperty("standin.xmpp");
    }

    /** Whether a text of that colour can be read on that colour: their brightness (0 to 1) lies a third apart */
    public static boolean readable(int text, int under) {
        // White on black differs by 1, so it is readable. White on grey 200 differs by about 0.22,
        // so it is not.
        return Math.abs(brightness(text) - brightness(under)) > .33;
    }

    private static double brightness(int c) {
        // The weights sum to 1, so the result runs from 0 to 1.
        return (.299 * android.graphics.Color.red(c) + .587 * android.graphics.Color.green(c) + .114 * android.graphics.Color.blue(c)) / 255;
    }
}
