// The start command: runs the stand-in REST and chat servers on loopback, points the app at it, then boots the app
// under Robolectric with AppDriver, which reads the user's commands on standard input.
package standin.driver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.server.StandInServer;
import standin.xmpp.StandInXmpp;

public class Start {
    public static void main(String[] args) throws java.io.IOException {
        StandInServer server = StandInServer.start(0);
        System.setProperty("norrovel.api.url", server.url());
        // the chat server, on the port that IMManager dials at the host of the user's jid
        StandInXmpp xmpp = StandInXmpp.start(5222);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppDriver.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        xmpp.stop();
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
