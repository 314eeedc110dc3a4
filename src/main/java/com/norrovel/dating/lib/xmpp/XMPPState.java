/*
 * Holds the current user ID in a volatile static field, so any thread reads the latest value
 * written.
 */
package com.norrovel.dating.lib.xmpp;

public class XMPPState {
	private volatile static Integer currentUserID;

	public static Integer getCurrentUserID() {
		return currentUserID;
	}

	public static void setCurrentUserID(Integer currentUserID) {
		XMPPState.currentUserID = currentUserID;
	}
}
