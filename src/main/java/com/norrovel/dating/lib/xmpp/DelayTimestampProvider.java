/*
 * Turns a delay element into a DelayTimestampExtension by reading its stamp attribute. It reads
 * the attribute from the current tag if the parser sits on "delay", then steps through events
 * until the first end tag, refreshing the value from any nested "delay" start tag it passes. A
 * missing attribute leaves the value null.
 */
package com.norrovel.dating.lib.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DelayTimestampProvider extends ExtensionElementProvider<DelayTimestampExtension> {

	public DelayTimestampProvider() {
		super();
	}

	@Override
	public DelayTimestampExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

		DelayTimestampExtension delayTimestampExtension = new DelayTimestampExtension();
		if ("delay".equals(parser.getName())) {
			delayTimestampExtension.setValue(parser.getAttributeValue(null, "stamp"));
		}
		boolean done = false;
		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG && "delay".equals(parser.getName())) {
				delayTimestampExtension.setValue(parser.getAttributeValue(null, "stamp"));
			}

			// 判断是否结束了一个标记的获取。
			if (eventType == XmlPullParser.END_TAG) {
				// Stops at the first end tag of any name; for an empty delay element that is the
				// element's own closing tag.
				done = true;
			}
		}
		return delayTimestampExtension;
	}
}
