/*
 * Archive "unread" IQ that names one message by id. The messageid attribute holds whatever
 * setMessageID last stored, so set it before the stanza is built.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class ReadSendIQ extends IQ {

	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "unread";
	private String messageID;

	public ReadSendIQ() {
		super(ElementName, NameSpace);
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

		xml.append(" messageid=\"" + getMessageID() + "\"");
		xml.rightAngleBracket();
		return xml;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

}
