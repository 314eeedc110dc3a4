package com.norrovel.dating;

import standin.driver.AppDriver;
import standin.server.StandInServer;
import standin.xmpp.StandInXmpp;

/**
 * The tests' start: the stand-in REST and chat servers, started once for the whole run and named to the app by
 * the setting norrovel.api.url, and a driver that boots the app from its launcher as a user would.
 */
public final class StandIns {
    private static StandInServer server;

    private StandIns() {
    }

    public static synchronized AppDriver boot() throws Exception {
        if (System.getProperty("norrovel.api.url") == null) {
            server = StandInServer.start(0);
            StandInXmpp.start(5222);
            System.setProperty("norrovel.api.url", server.url());
        }
        AppDriver driver = new AppDriver();
        driver.start();
        return driver;
    }
}
