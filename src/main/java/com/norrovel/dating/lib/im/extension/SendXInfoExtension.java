/*
 * Smack extension that attaches an app-side message id to an outgoing stanza, as an x element in
 * the jabber:x:event namespace.
 */
package com.norrovel.dating.lib.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SendXInfoExtension implements ExtensionElement {
    public static String ElementName = "x";
    public static String NameSpace = "jabber:x:event";

    private String AppMessageId="";

    public String getAppMessageId() {
        return AppMessageId;
    }

    public void setAppMessageId(String appMessageId) {
        AppMessageId = appMessageId;
    }


    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    /**
     * For id abc the output is <x xmlns="jabber:x:event"><clientid
     * ><androidxmppid>abc</androidxmppid></clientid></x>. The id is inserted as is and defaults to
     * empty.
     */
    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<"+ElementName+" xmlns=\""+NameSpace+"\">");
        buf.append("<clientid ><androidxmppid>"+AppMessageId+"</androidxmppid></clientid>");
        buf.append("</"+ElementName+">");
        return buf.toString();
    }
}
