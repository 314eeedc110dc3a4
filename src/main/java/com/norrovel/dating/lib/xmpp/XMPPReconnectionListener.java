/*
 * Translates Smack connection events into the app's IM login state. Each change is written to
 * CacheUtils and posted as an IMLoginStateEvent on EventBus: FAIL when the connection closes or
 * reconnection fails, CONNECTION just before a reconnect attempt, and SUCCESS after one. A close
 * caused by a conflict instead resets the app to its Splash page. A SASL failure during
 * reconnection turns off auto-reconnect and logs in again through RestClient.
 */
package com.norrovel.dating.lib.xmpp;

import android.content.Intent;
import android.util.Log;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class XMPPReconnectionListener implements ConnectionListener {

    /**
     * One shared instance. The setter replaces it, and callers of the getter receive whichever
     * instance is current at that moment.
     */
    private static XMPPReconnectionListener connectionListener = new XMPPReconnectionListener();

    public static XMPPReconnectionListener getConnectionListener() {
        return connectionListener;
    }

    public static void setConnectionListener(XMPPReconnectionListener connectionListener) {
        XMPPReconnectionListener.connectionListener = connectionListener;
    }

    /**
     * Set to false by connectionClosed and back to true by reconnectionSuccessful.
     */
    private Boolean isConnected = true;

    @Override
    public void connected(XMPPConnection connection) {
        //连接成功
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        //验证成功
    }

    @Override
    public void connectionClosed() {
        isConnected = false;
        // This path passes true to closeConnection, while the non-conflict error path passes
        // false.
        IMManager.getInstance().closeConnection(true);
        Loger.i("XMPPReconnectionListener connectionClosed");
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i("XMPPReconnectionListener", "connectionClosedOnError:" + e.toString());
        // A close counts as a conflict when the exception message contains "conflict", as in an
        // XMPP stream conflict error. A null message counts as no conflict.
        boolean isConflict = e.getMessage() != null && e.getMessage().contains("conflict");
        if (!isConflict) {
            IMManager.getInstance().closeConnection(false);
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
        } else if (isConflict) {
            // The closing, activity teardown and relaunch run through App's handler rather than
            // inline in this callback.
            App.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    System.out.println("it is me  connectionClosedOnError!");
                    IMManager.getInstance().closeConnection(true);
                    Class<?> activity = CorePageManager.getInstance().getPageByName("Splash");

                    // The Intent and startActivity both need the App context, so nothing is done
                    // when it is absent.
                    if (App.getInstance() != null) {
                        App.removeActivitys();
                        // The conflict flag is saved before the Splash page is started.
                        App.getUser_2().setConflict(true);
                        App.saveUser();
                        Intent intent = new Intent(App.getInstance(),
                                activity);
                        // NEW_TASK is required when an activity is started from a non-activity
                        // context such as the Application. CLEAR_TOP clears activities above the
                        // target.
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getInstance().startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.i("XMPPReconnectionListener", "reconnectingIn:" + seconds);
        String mIMLoginState = CacheUtils.getInstance().isIMLoginState();
        // The state changes only when fewer than 2 seconds remain and it is not already
        // CONNECTION. For calls with 3, 2, 1, 0, only the call with 1 acts, because the call with
        // 0 finds CONNECTION already cached.
        if (seconds < 2 && !IMType.IMLOGINTYPE.CONNECTION.toString().equals(mIMLoginState)) {
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.CONNECTION.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.CONNECTION.toString()));
        }
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.i("XMPPReconnectionListener", "reconnectingException:" + e.toString());
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
        // After a SASL authentication failure, auto-reconnect is turned off so it stops retrying
        // the same login, and a fresh login is started over REST with the RESTART type.
        if (e instanceof SASLErrorException) {
            IMManager.enableAutoReconnect(false);
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i("XMPPReconnectionListener", "reconnectionSuccessful");
        // If sending presence fails because the connection is gone, the stack trace is printed and
        // the state is still set to SUCCESS below.
        try {
            IMManager.sendPresense();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        isConnected = true;
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));

    }
}
