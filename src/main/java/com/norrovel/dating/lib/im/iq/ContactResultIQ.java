/*
 * Result IQ for a contact request that holds the parsed IMUserIQ list. It uses ContactSendIQ's
 * element name and namespace.
 */
package com.norrovel.dating.lib.im.iq;

import com.norrovel.dating.lib.xmpp.ContactSendIQ;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ContactResultIQ extends IQ {

    public List<IMUserIQ> list;

    /**
     * Unlike the message result IQs, this returns null when no list has been set.
     */
    public List<IMUserIQ> getList() {
        return list;
    }

    public void setList(List<IMUserIQ> list) {
        this.list = list;
    }

    public ContactResultIQ() {
        super(ContactSendIQ.ElementName,ContactSendIQ.NameSpace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        xml.setEmptyElement();

        return xml;
    }
}
