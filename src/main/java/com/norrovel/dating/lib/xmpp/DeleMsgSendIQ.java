/*
 * Archive "history" IQ that asks to clear the stored chat with one user. contact is the user id
 * with "@chat" appended, and timepoint comes from setTimepoint, "" by default.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class DeleMsgSendIQ extends IQ {

	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "history";
	private String userID = "";
	private String timepoint = "";
	private String contact = "";

	public DeleMsgSendIQ(String userID) {
		super(ElementName, NameSpace);
		this.userID = userID;
		// contact is fixed here, so a later setUserID changes userID but not the contact the IQ
		// names.
		this.contact = userID + "@chat";

	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

		// For example, user "42" with the default timepoint builds clear="1" contact="42@chat"
		// timepoint="".
		xml.append("  clear=\"1\"  contact=\"" + contact + "\" timepoint=\"" + getTimepoint()
				+ "\"");

		xml.rightAngleBracket();
		return xml;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTimepoint() {
		return timepoint;
	}

	public void setTimepoint(String timepoint) {
		this.timepoint = timepoint;
	}

}
