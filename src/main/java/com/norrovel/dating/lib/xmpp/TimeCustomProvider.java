/*
 * Parses a urn:xmpp:time reply into a TimeIQ by taking the text of its tzo and utc children and
 * stopping at the closing time tag.
 */
package com.norrovel.dating.lib.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeCustomProvider extends IQProvider {

	@Override
	public TimeIQ parse(XmlPullParser parser,int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		int eventType;
		TimeIQ timeIQ = new TimeIQ();
		boolean done = false;
		while (!done) {
			eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("tzo")) {
					// nextText leaves the parser on </tzo>. That is why the utc check below sees
					// the name "tzo" and skips.
					String tzo = parser.nextText();
					timeIQ.setTzo(tzo);
				}
				if(parser.getName().equals("utc")) {
					String utc = parser.nextText();
					timeIQ.setUtc(utc);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Only the end of time ends the loop. The end tags of the children are passed
				// over.
				if (parser.getName().equals("time")) {
					done = true;
				}
			}
		}
		return timeIQ;
	}
}
