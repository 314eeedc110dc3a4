/*
 * Builds a ProfileIdExtension from the current profileId start tag with nextText. nextText returns
 * the element's text ("" for an empty element) and leaves the parser on the end tag.
 */
package com.norrovel.dating.lib.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileIdProvider extends ExtensionElementProvider<ProfileIdExtension> {

	@Override
	public ProfileIdExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

		ProfileIdExtension profileIdExtension = new ProfileIdExtension();

		profileIdExtension.setValue(parser.nextText());

		return profileIdExtension;
	}
}
