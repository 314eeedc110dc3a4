/*
 * Builds an IQ under the jabber:iq:private namespace that carries the current user's session id to
 * the server.
 */
package com.norrovel.dating.lib.xmpp;

import com.norrovel.dating.lib.app.App;

import org.jivesoftware.smack.packet.IQ;

public class SessionIQ extends IQ {
	public static String ElementName="query";
	public static String NameSpace="jabber:iq:private";
	public SessionIQ() {
		super(ElementName, NameSpace);
	}
	
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		xml.rightAngleBracket();
		// substring(1, length) drops the first character of the stored session id. For example,
		// "#123" would be sent as sessionid="123".
		xml.append("<properties xmlns=\"chat:user:properties\" sessionid=\""+App.getUser_2().getSession_id().substring(1,App.getUser_2().getSession_id().length())+"\"/>");
		return xml;
	}
}
