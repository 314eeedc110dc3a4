/*
 * Request IQ for unread messages. It serializes as an empty unread element in urn:xmpp:archive
 * whose only attribute is list set to 1.
 */
package com.norrovel.dating.lib.im.iq;

import org.jivesoftware.smack.packet.IQ;

public class UnreadMsgSendIQ extends IQ {

    public static String ElementName = "unread";
    public static String NameSpace = "urn:xmpp:archive";

    public UnreadMsgSendIQ() {
        super(ElementName,NameSpace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        xml.attribute("list","1");
        xml.setEmptyElement();

        return xml;
    }
}
