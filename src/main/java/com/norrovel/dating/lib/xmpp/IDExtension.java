/*
 * Holds the text of a "msgid" element in urn:xmpp:archive. IDExtensionProvider fills it, and toXML
 * writes it back as element text with the namespace.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class IDExtension implements ExtensionElement {

	private String value;

	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "msgid";

	public String getElementName() {
		return ElementName;
	}

	public String getNamespace() {
		return NameSpace;
	}

	public String toXML() {
		return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" + value + "</"
				+ ElementName + ">";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
