/*
 * Smack extension that serializes a sender id as a senderid element in the jabber:client
 * namespace.
 */
package com.norrovel.dating.lib.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SenderIDExtension implements ExtensionElement {
    public static String ElementName = "senderid";
    public static String NameSpace = "jabber:client";

    private String value;

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    /**
     * For value 42 the output is <senderid xmlns="jabber:client">42</senderid>. If setValue was
     * never called, the text is the word null.
     */
    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<"+ElementName+" xmlns=\""+NameSpace+"\">");
        buf.append(value);
        buf.append("</"+ElementName+">");
        return buf.toString();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
