/*
 * Reads a timestamp extension's body into a new TimestampExtension, stopping at the first end tag.
 */
package com.norrovel.dating.lib.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimestampProvider extends ExtensionElementProvider<TimestampExtension>{

	@Override
	public TimestampExtension parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException {
		TimestampExtension timestampExtension = new TimestampExtension();
		int eventType;
		String element;
		boolean done = false;
		while (!done) {
			// The loop advances before reading, so the start tag the parser is on when called is
			// skipped. Each text event overwrites the value, and the first end tag, normally the
			// timestamp's own, ends the loop.
			eventType = parser.next();
			element = parser.getText();
			if (element != null) {
				timestampExtension.setValue(element);
			}
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		return timestampExtension;
	}

}
