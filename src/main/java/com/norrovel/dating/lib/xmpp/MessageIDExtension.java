/*
 * Carries a message id as the text of a "messageid" element in namespace chat:extend:id, written
 * with an explicit xmlns.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class MessageIDExtension implements ExtensionElement {

	private String value;

	public static String NameSpace = "chat:extend:id";
	public static String ElementName = "messageid";

	public String getElementName() {
		return ElementName;
	}

	public String getNamespace() {
		return NameSpace;
	}

	public String toXML() {
		return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" + value + "</" + ElementName + ">";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
