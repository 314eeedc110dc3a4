/*
 * Holds a profile id as the text of a "profileId" element. getNamespace reports jabber:client, but
 * toXML writes the element with no xmlns attribute.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class ProfileIdExtension implements ExtensionElement {

	private String value;

	public static String NameSpace = "jabber:client";
	public static String ElementName = "profileId";

	public String getElementName() {
		return ElementName;
	}

	public String getNamespace() {
		return NameSpace;
	}

	public String toXML() {
		return "<" + ElementName + ">" + value + "</" + ElementName + ">";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
