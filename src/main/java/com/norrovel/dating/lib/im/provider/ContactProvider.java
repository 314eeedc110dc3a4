/*
 * A Smack IQ provider that turns the contact list answer into a ContactResultIQ: each user start
 * tag opens a new IMUserIQ, and a msg that follows it becomes that user's last message.
 */
package com.norrovel.dating.lib.im.provider;

import com.norrovel.dating.lib.im.iq.ContactResultIQ;
import com.norrovel.dating.lib.im.iq.IMUserIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the contact list answer: {@code <contact xmlns="urn:xmpp:archive">} holding one
 * {@code <user userid username>} per conversation with its last msg.
 */
public class ContactProvider extends IQProvider<ContactResultIQ> {

    @Override
    public ContactResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        List<IMUserIQ> list = new ArrayList<>();
        IMUserIQ user = null;
        // Stops at the end tag at initialDepth, the close of the IQ's child element; every other
        // event is skipped.
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("user".equals(parser.getName())) {
                user = new IMUserIQ();
                // Integer.valueOf throws NumberFormatException when userid is missing or not a
                // number, which ends the whole parse.
                user.setUserid(Integer.valueOf(parser.getAttributeValue(null, "userid")));
                user.setUsername(parser.getAttributeValue(null, "username"));
                list.add(user);
            } else if ("msg".equals(parser.getName()) && user != null) {
                user.setMsgIQ(MsgHistoryProvider.parseMsg(parser));
            }
        }
        ContactResultIQ iq = new ContactResultIQ();
        iq.setList(list);
        return iq;
    }
}
