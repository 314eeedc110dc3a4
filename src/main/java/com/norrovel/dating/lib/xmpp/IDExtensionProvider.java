/*
 * Reads the text of a msgid element into an IDExtension.
 */
package com.norrovel.dating.lib.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IDExtensionProvider extends ExtensionElementProvider<IDExtension> {

	public IDExtensionProvider() {
		super();
	}

	@Override
	public IDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

		IDExtension idExtension = new IDExtension();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();

			// Each event with non-null text overwrites the value until the first end tag. An
			// END_TAG event has no text, so the element's text survives the final step.
			if (parser.getText() != null) {
				idExtension.setValue(parser.getText());
			}

			// 判断是否结束了一个标记的获取。
			if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}

		return idExtension;
	}

}
