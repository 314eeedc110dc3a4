/*
 * Reads a sender-ID extension's body into a new SenderIDExtension and returns it once the first
 * end tag is reached.
 */
package com.norrovel.dating.lib.xmpp;

import com.norrovel.dating.lib.im.extension.SenderIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SenderIDProvider extends ExtensionElementProvider<SenderIDExtension> {

	@Override
	public SenderIDExtension parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		SenderIDExtension senderIDExtension = new SenderIDExtension();
		int eventType;
		String element;
		boolean done = false;
		while (!done) {
			// The loop advances before reading, so the start tag the parser is on when called is
			// skipped. Each event with non-null text overwrites the value, so the last text seen
			// wins.
			eventType = parser.next();
			element = parser.getText();
			if (element != null) {
				senderIDExtension.setValue(element);
			}
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		return senderIDExtension;
	}

}
