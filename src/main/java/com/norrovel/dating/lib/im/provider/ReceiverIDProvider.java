/*
 * A Smack extension provider for the receiver id element: nextText reads its text and leaves the
 * parser on the element's end tag, and the text becomes the extension's value.
 */
package com.norrovel.dating.lib.im.provider;

import com.norrovel.dating.lib.xmpp.ReceiverIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the ReceiverIDExtension that the chat server puts on a message: its text.
 */
public class ReceiverIDProvider extends ExtensionElementProvider<ReceiverIDExtension> {

    @Override
    public ReceiverIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        ReceiverIDExtension extension = new ReceiverIDExtension();
        extension.setValue(parser.nextText());
        return extension;
    }
}
