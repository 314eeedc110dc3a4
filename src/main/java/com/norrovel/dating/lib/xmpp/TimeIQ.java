/*
 * Holds and serializes a urn:xmpp:time IQ with tzo and utc string children. The constructor is
 * protected, so instances come from subclasses or this package, such as its provider.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class TimeIQ extends IQ {
	public static String ElementName = "time";
	public static String NameSpace = "urn:xmpp:time";

	protected TimeIQ() {
		super(ElementName, NameSpace);
	}

	/**
	 * Both values default to empty, so serializing before they are set writes
	 * <tzo></tzo><utc></utc>.
	 */
	private String tzo = "";
	private String utc = "";

	public String getTzo() {
		return tzo;
	}

	public void setTzo(String tzo) {
		this.tzo = tzo;
	}

	public String getUtc() {
		return utc;
	}

	public void setUtc(String utc) {
		this.utc = utc;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		xml.rightAngleBracket();
		xml.append("<tzo>" + tzo + "</tzo><utc>" + utc + "</utc>");
		return xml;
	}

}
