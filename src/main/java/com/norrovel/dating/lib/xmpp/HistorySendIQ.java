/*
 * Archive "history" IQ that requests up to count messages with one contact. contact is the user id
 * plus "@chat", and the timepoint attribute is optional.
 */
package com.norrovel.dating.lib.xmpp;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jivesoftware.smack.packet.IQ;

public class HistorySendIQ extends IQ {

	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "history";
	private Integer userId;
	private String contact;
	private String timepoint = "";
	private final String DateFormat = "yyyy-MM-dd HH:mm:ss";
	private int mCount = 10;

	public HistorySendIQ(Integer userId, Date date, int mCount) {
		super(ElementName, NameSpace);
		this.userId = userId;
		this.contact = userId + "@chat";

		// The date is formatted as yyyy-MM-dd HH:mm:ss in UTC, so the timepoint does not depend on
		// the device's time zone. A null date gives no timepoint attribute.
		if (date != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(DateFormat);
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			this.timepoint = formatter.format(date);
		} else {
			this.timepoint = null;
		}

		this.mCount = mCount;

		Log.e("--------dd: ", "" + this.timepoint);

	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		String timestr = "";
		// For example, user 7, count 20 and no date build contact='7@chat' count='20'>; with a
		// date, the timepoint attribute sits between the two. The closing ">" is added here as
		// plain text.
		if (timepoint != null && !"".equals(timepoint)) {
			timestr = " timepoint='" + timepoint + "' ";
		}

		xml.append(" contact='" + contact + "' " + timestr + "count='" + mCount + "'" + ">");

		return xml;
	}

}
