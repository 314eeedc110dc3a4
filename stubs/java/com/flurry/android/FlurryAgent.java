// Stand-in for the Flurry analytics SDK (not served): calls are accepted, no network; once the app turns Flurry's log on
// (setLogEnabled), each call is written to the device log (tag FlurryAgent), as the SDK's own log shows it.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static boolean sLog;

    public static void init(Context context, String apiKey) {
        log("Initialized with key " + apiKey);
    }

    public static void setLogEnabled(boolean enabled) {
        sLog = enabled;
    }

    /**
     * Ignored, as are the next two setters; the SDK reports crashes when this is true.
     */
    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setReportLocation(boolean report) {
    }

    public static void setVersionName(String versionName) {
    }

    public static void logEvent(String eventId) {
        log("Logged event: " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("Logged event: " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        log("Logged event: " + eventId + " " + parameters + (timed ? " (timed)" : ""));
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
        log("Ended timed event: " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        log("Error: " + errorId + " " + message);
    }

    private static void log(String message) {
        if (sLog) {
            Log.i("FlurryAgent", message);
        }
    }
}
