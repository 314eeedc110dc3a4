/*
 * Holds one string for a "delay" element in urn:xmpp:delay; DelayTimestampProvider fills it from
 * the stamp attribute. toXML writes the value back as element text, not as an attribute.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class DelayTimestampExtension implements ExtensionElement {

	private String value;

	public static String NameSpace = "urn:xmpp:delay";
	public static String ElementName = "delay";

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
