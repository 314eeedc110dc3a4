/*
 * A Smack IQ provider for the unread messages answer, which reuses MsgHistoryProvider.parseMsgs to
 * collect every msg up to the end tag at initialDepth and wraps the list in an
 * UnreadMsgListResultIQ.
 */
package com.norrovel.dating.lib.im.provider;

import com.norrovel.dating.lib.im.iq.UnreadMsgListResultIQ;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the unread messages answer, the msg elements of an {@code <unread xmlns="urn:xmpp:archive">}.
 */
public class UnreadMsgProvider extends IQProvider<UnreadMsgListResultIQ> {

    @Override
    public UnreadMsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        UnreadMsgListResultIQ iq = new UnreadMsgListResultIQ();
        iq.setList(MsgHistoryProvider.parseMsgs(parser, initialDepth));
        return iq;
    }
}
