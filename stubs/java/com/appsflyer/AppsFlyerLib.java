// Stand-in for the AppsFlyer SDK (not served): calls are accepted, no network; each is written to the device log (tag AppsFlyer),
// as the SDK's own debug log shows it.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String devKey) {
        android.util.Log.d("AppsFlyer", "startTracking with key " + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        android.util.Log.d("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
    }
}
