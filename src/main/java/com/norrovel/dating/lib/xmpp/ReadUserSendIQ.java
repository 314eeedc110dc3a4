/*
 * Archive "unread" IQ like ReadSendIQ, but keyed by user. The with attribute holds the name from
 * setUserName, which must be set before the stanza is built.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class ReadUserSendIQ extends IQ {

	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "unread";
	private String userName;

	public ReadUserSendIQ() {
		super(ElementName, NameSpace);
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

		xml.append(" with=\"" + getUserName() + "\"");
		xml.rightAngleBracket();
		return xml;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
