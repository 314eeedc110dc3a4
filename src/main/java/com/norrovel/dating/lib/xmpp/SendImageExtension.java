/*
 * Describes an image message as an "x" element in jabber:x:event. toXML nests link, lifetime,
 * height (as iy) and width (as ix) inside image, and puts the app message id inside
 * clientid/androidxmppid.
 */
package com.norrovel.dating.lib.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SendImageExtension implements ExtensionElement {

	public static String NameSpace = "jabber:x:event";
	public static String ElementName = "x";

	private int width;
	private String link;
	private int lifetime;
	private int high;
	private String appMessageId;
	private String mail_title;

	public String getElementName() {
		return ElementName;
	}

	public String getNamespace() {
		return NameSpace;
	}

	/**
	 * For example, link "u", lifetime 0, high 300, width 200 and id "m1" build <x
	 * xmlns="jabber:x:event"><image><link>u</link><lifetime>0</lifetime><iy>300</iy><ix>200</ix></image><clientid><androidxmppid>m1</androidxmppid></clientid></x>.
	 */
	public String toXML() {
		return "<" + ElementName + " xmlns=\"" + NameSpace + "\"><image><link>"
				+ link + "</link><lifetime>" + lifetime + "</lifetime><iy>"
				+ high + "</iy><ix>" + width
				+ "</ix></image><clientid><androidxmppid>" + appMessageId
				+ "</androidxmppid></clientid></" + ElementName + ">";
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getLifetime() {
		return lifetime;
	}

	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}

	public int getHigh() {
		return high;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public String getAppMessageId() {
		return appMessageId;
	}

	public void setAppMessageId(String appMessageId) {
		this.appMessageId = appMessageId;
	}

	public String getMail_title() {
		return mail_title;
	}

	public void setMail_title(String mail_title) {
		this.mail_title = mail_title;
	}

}
