/*
 * Forwards analytics events, timed-event ends and errors to FlurryAgent, and skips each call when
 * the App singleton reports a test build. App.onCreate must have set that singleton and its isTest
 * flag before any of these methods run.
 */
package com.norrovel.dating.lib.analysis;

import com.norrovel.dating.lib.app.App;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class AnalyticsHelper {

	public static void logEvent(String eventId){
		if(!App.getInstance().isTest){
			FlurryAgent.logEvent(eventId);
		}
	}
	
	public static void logEvent(String eventId, Map<String, String> parameters){
		if(!App.getInstance().isTest){
			FlurryAgent.logEvent(eventId, parameters);
		}
	}
	/**
	 * With isTimed true, Flurry starts a timed event that endTimedEvent later closes under the
	 * same eventId.
	 */
	public static void logEvent(String eventId, Map<String, String> parameters, boolean isTimed){
		if(!App.getInstance().isTest){
			FlurryAgent.logEvent(eventId, parameters, isTimed);
		}
	}
	
	public static void endTimedEvent(String eventId, Map<String, String> parameters){
		if(!App.getInstance().isTest){
			FlurryAgent.endTimedEvent(eventId, parameters);
		}
	}
	
	public static void logError(String errorId, String message, Throwable throwable){
		if(!App.getInstance().isTest){
			FlurryAgent.onError(errorId, message, throwable);
		}
	}
}
