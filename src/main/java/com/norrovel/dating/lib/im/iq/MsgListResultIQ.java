/*
 * Result IQ for message history that holds the parsed MsgIQ list. It serializes itself as an empty
 * history element in urn:xmpp:archive.
 */
package com.norrovel.dating.lib.im.iq;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class MsgListResultIQ extends IQ {

    public static String ElementName = "history";
    public static String NameSpace = "urn:xmpp:archive";
    public List<MsgIQ> list;

    /**
     * A null list yields a new empty list that is not stored, so adding items to it changes
     * nothing.
     */
    public List<MsgIQ> getList() {
        return list != null ? list : new ArrayList<>();
    }

    public void setList(List<MsgIQ> list) {
        this.list = list;
    }

    public MsgListResultIQ() {
        super(ElementName,NameSpace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();

        return xml;
    }
}
