/*
 * Represents a timestamp element in the jabber:extend:event namespace, whose value is the
 * element's text body.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class TimestampExtension implements ExtensionElement{
	public static String ElementName = "timestamp";
	public static String NameSpace = "jabber:extend:event";
	private String value;
	
	public TimestampExtension() {}
	
	@Override
	public String getElementName() {
		return ElementName;
	}

	@Override
	public String getNamespace() {
		return NameSpace;
	}

	@Override
	public String toXML() {
		// The value is placed between the tags as given. If setValue was never called, the body is
		// the text "null".
		return "<"+ElementName+" xmlns=\""+NameSpace+"\">"+value+"</"+ElementName+">";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
