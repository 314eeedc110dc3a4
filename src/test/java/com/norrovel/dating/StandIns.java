package com.norrovel.dating;

import com.norrovel.dating.lib.constant.HttpConstant;

import standin.driver.AppDriver;
import standin.server.StandInServer;
import standin.xmpp.StandInXmpp;

/**
 * The tests' start: the stand-in REST server, started once for the whole run and named to the app by the setting
 * norrovel.api.url (the chat server too, for the tests that chat), and a driver that boots the app from its
 * launcher as a user would.
 */
public final class StandIns {
    private static StandInServer server;

    private StandIns() {
    }

    public static synchronized AppDriver boot() throws Exception {
        if (System.getProperty("norrovel.api.url") == null) {
            // the app read its address when App started (HttpConstant): the stand-in listens there
            server = StandInServer.start(java.net.URI.create(HttpConstant.BASE_URL).getPort());
            System.setProperty("norrovel.api.url", server.url());
        }
        AppDriver driver = new AppDriver();
        driver.start();
        return driver;
    }

    /** The chat server, on the port the app dials */
    public static synchronized void chat() throws Exception {
        if (System.getProperty("standin.xmpp") == null) {
            StandInXmpp.start(5222);
            System.setProperty("standin.xmpp", "5222");
        }
    }
}
