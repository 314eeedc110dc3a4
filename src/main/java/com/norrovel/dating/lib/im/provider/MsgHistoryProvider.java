package com.norrovel.dating.lib.im.provider;

import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.im.iq.MsgIQ;
import com.norrovel.dating.lib.im.iq.MsgListResultIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the chat server's history answer: {@code <history xmlns="urn:xmpp:archive">} holding
 * {@code <msg id senderid sender receiverid time type unread fromme appmessageid [link ix iy]>body</msg>}.
 */
public class MsgHistoryProvider extends IQProvider<MsgListResultIQ> {

    @Override
    public MsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        MsgListResultIQ iq = new MsgListResultIQ();
        iq.setList(parseMsgs(parser, initialDepth));
        return iq;
    }

    /** The msg elements up to the end of the element at initialDepth. */
    static List<MsgIQ> parseMsgs(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        List<MsgIQ> list = new ArrayList<>();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            // Other start tags are skipped; only msg elements are kept, in document order.
            if (parser.getEventType() == XmlPullParser.START_TAG && "msg".equals(parser.getName())) {
                list.add(parseMsg(parser));
            }
        }
        return list;
    }

    /** One msg element; the parser stays on its end tag. */
    static MsgIQ parseMsg(XmlPullParser parser) throws XmlPullParserException, IOException {
        MsgIQ msg = new MsgIQ();
        msg.setMessageid(parser.getAttributeValue(null, "id"));
        msg.setSenderid(toInt(parser.getAttributeValue(null, "senderid")));
        msg.setSender(parser.getAttributeValue(null, "sender"));
        msg.setReceiverId(toInt(parser.getAttributeValue(null, "receiverid")));
        msg.setTime(parser.getAttributeValue(null, "time"));
        // All attributes must be read before nextText, which moves the parser off the start tag.
        msg.setType(parser.getAttributeValue(null, "type"));
        // the app keeps 1 for a message that has been read
        msg.setUnread("1".equals(parser.getAttributeValue(null, "unread")) ? 0 : 1);
        msg.setFromMe("1".equals(parser.getAttributeValue(null, "fromme")) ? 1 : 0);
        msg.setAppmessageid(parser.getAttributeValue(null, "appmessageid"));
        String link = parser.getAttributeValue(null, "link");
        if (link != null) {
            msg.setIx(toInt(parser.getAttributeValue(null, "ix")));
            msg.setIy(toInt(parser.getAttributeValue(null, "iy")));
            Picture picture = new Picture();
            // The id is random, so parsing the same msg twice gives two different picture ids.
            picture.setId(UUID.randomUUID().toString());
            picture.setUri(link);
            picture.setIx(msg.getIx());
            picture.setIy(msg.getIy());
            msg.setPicture(picture);
        }
        msg.setBody(parser.nextText());
        return msg;
    }

    private static Integer toInt(String s) {
        // null or "" gives 0, "42" gives 42, and "4a" throws NumberFormatException.
        return s == null || s.isEmpty() ? 0 : Integer.valueOf(s);
    }
}
