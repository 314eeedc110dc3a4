/*
 * Smack IQ whose child element is "contact" in urn:xmpp:archive. It carries recent='1', a count
 * (10 unless one is given) and, when a message id is given, a fromIndex attribute holding that id.
 * getStanzaId returns "contact" for every instance.
 */
package com.norrovel.dating.lib.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class ContactSendIQ extends IQ {

	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "contact";
	public static String fromIndex = "fromIndex";
	public static String ID = "contact";
	
	private int mCount = 10;

	private String messageid;

	public ContactSendIQ(String messageid) {
		super(ElementName, NameSpace);
		this.messageid = messageid;
	}

	public ContactSendIQ(String messageid,int mCount) {
		super(ElementName, NameSpace);
		this.messageid = messageid;
		this.mCount = mCount;
	}
	

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		// An empty or null id leaves out fromIndex. For example, id "abc" with count 20 builds
		// fromIndex='abc' recent='1' count='20'.
		if (!TextUtils.isEmpty(messageid)) {
			xml.append(" " + fromIndex + "='" + messageid + "'");
		}
		
		xml.append(" recent='1'");
		xml.append(" count='" + mCount + "'");
		xml.rightAngleBracket();
		return xml;
	}

	@Override
	public String getStanzaId() {
		return ID;
	}

}
