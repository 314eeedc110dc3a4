/*
 * A Smack extension provider that reads the element's text with nextText, which leaves the parser
 * on the element's end tag, and stores that text as the extension's value.
 */
package com.norrovel.dating.lib.im.provider;

import com.norrovel.dating.lib.xmpp.MessageIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the MessageIDExtension that the chat server puts on a message: its text.
 */
public class MessageIDProvider extends ExtensionElementProvider<MessageIDExtension> {

    @Override
    public MessageIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        MessageIDExtension extension = new MessageIDExtension();
        extension.setValue(parser.nextText());
        return extension;
    }
}
