/*
 * A Smack IQ provider for the chat room history answer that hands the parser to
 * MsgHistoryProvider.parseMsgs. That method reads every msg element up to the end tag at
 * initialDepth, and the list is wrapped in a ChatroomMsgListResultIQ.
 */
package com.norrovel.dating.lib.im.provider;

import com.norrovel.dating.lib.im.iq.ChatroomMsgListResultIQ;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the chat room's history answer, the msg elements of a {@code <history xmlns="urn:xmpp:archive">}.
 */
public class ChatroomHistoryProvider extends IQProvider<ChatroomMsgListResultIQ> {

    @Override
    public ChatroomMsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        ChatroomMsgListResultIQ iq = new ChatroomMsgListResultIQ();
        iq.setList(MsgHistoryProvider.parseMsgs(parser, initialDepth));
        return iq;
    }
}
