/*
 * Builds an outgoing urn:xmpp:time IQ that has no child content.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class TimeSendIQ extends IQ {
	public static String ElementName="time";
	public static String NameSpace="urn:xmpp:time";
	public TimeSendIQ() {
		super(ElementName, NameSpace);
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		// Closing the opening tag with nothing appended makes the time element empty.
		xml.rightAngleBracket();
		return xml;
	}
}
