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

    /** Starts the stand-in on a free port and names it to the app: a test class's @BeforeClass, before its App reads it */
    public static synchronized void server() throws Exception {
        if (System.getProperty("norrovel.api.url") == null) {
            server = StandInServer.start(0);
            System.setProperty("norrovel.api.url", server.url());
        }
    }

    public static synchronized AppDriver boot() throws Exception {
        server();
        // the app reads its address once (HttpConstant, when App first starts): if that was before, listen there
        if (!HttpConstant.BASE_URL.equals(System.getProperty("norrovel.api.url"))) {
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
