/*
 * Parses an image-message extension from XML. It creates a SendImageExtension at the x start tag
 * and fills it from the text of the link, lifetime, ix, iy, androidxmppid and mail_title children.
 * Parsing stops at the closing x tag.
 */
package com.norrovel.dating.lib.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendImageProvider extends ExtensionElementProvider<SendImageExtension> {

	@Override
	public SendImageExtension parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		int eventType;
		SendImageExtension mSendImageExtension = null;
		// The loop reads the current event before advancing, so the x start tag the parser is on
		// when called is the first event handled.
		eventType = parser.getEventType();
		boolean done = false;
		// Any exception is caught and dropped, including a non-numeric lifetime, ix or iy. For
		// example, lifetime "abc" ends parsing there, and the result keeps only the fields set
		// before it.
		try {
			while (!done) {
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("x".equals(nodeName)) {
						mSendImageExtension = new SendImageExtension();
					}else if("link".equals(nodeName)){
						mSendImageExtension.setLink(parser.nextText());
					}else if("lifetime".equals(nodeName)){
						mSendImageExtension.setLifetime(Integer.parseInt(parser.nextText()));
					}else if("ix".equals(nodeName)){
						mSendImageExtension.setWidth(Integer.parseInt(parser.nextText()));
					}else if("iy".equals(nodeName)){
						mSendImageExtension.setHigh(Integer.parseInt(parser.nextText()));
					}else if("androidxmppid".equals(nodeName)){
						mSendImageExtension.setAppMessageId(parser.nextText());
					}else if("mail_title".equals(nodeName)){
						mSendImageExtension.setMail_title(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("x".equals(nodeName)) {
						done = true;
					}
					break;
				}
				// nextText leaves the parser on the child's end tag, so advancing here moves on to
				// the next sibling.
				if(!done){
					eventType = parser.next();
				}
			}
		} catch (Exception e) {
		}
		// Returns null if no x start tag was seen.
		return mSendImageExtension;
	}

}
