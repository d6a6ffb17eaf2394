/*
 * Wraps a map of property names to raw string values taken from a WebDAV response and gives typed
 * getters over it. A missing string property gives null and a missing flag gives false. Integer
 * getters give 0 or null, except getVisibleCount, which throws. Creation dates are parsed and
 * normalised through DateUtils2.
 */
package com.elmelia.exchange.webdav.model;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

public class ResponseProperties {
	/**
	 * Lookups are exact and case-sensitive, so keys must match the names and hex tags the getters
	 * use.
	 */
	public HashMap<String, String> properties = new HashMap<String, String>();

	public String getHref() {
		return getProperty("href");
	}

	public String getPermanentUrl() {
		return getProperty("permanenturl");
	}

	public boolean hasSubs() {
		return isFlagSet("hassubs");
	}

	public String getDisplayName() {
		return getProperty("displayname");
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Unlike the other integer getters, a missing or non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	public int getVisibleCount() {
		return Integer.parseInt(getProperty("visiblecount"));
	}

	public String getSubject() {
		return getProperty("subject");
	}

	public String getUid() {
		return getProperty("uid");
	}

	public String getInbox() {
		return getProperty("inbox");
	}

	public String getDrafts() {
		return getProperty("drafts");
	}

	public String getSendMsg() {
		return getProperty("sendmsg");
	}

	public boolean hasNoSubs() {
		return isFlagSet("nosubs");
	}

	/**
	 * Only the exact string "1" counts as set: "true" or "01" give false.
	 */
	private boolean isFlagSet(String name) {
		return "1".equals(getProperty(name));
	}

	/**
	 * Missing gives 0; a value that is present but not numeric throws NumberFormatException.
	 */
	private int getIntProperty(String name) {
		String z = getProperty(name);
		if (z == null) {
			return 0;
		}
		return Integer.parseInt(z);
	}

	/**
	 * Missing gives null, so callers can tell an absent value from 0.
	 */
	private Integer getIntegerProperty(String name) {
		String z = getProperty(name);
		if (z == null) {
			return null;
		}
		return Integer.parseInt(z);
	}

	public boolean isRead() {
		return isFlagSet("read");
	}

	public String getDeletedItems() {
		return getProperty("deleteditems");
	}

	public String getEntryId() {
		return getProperty("0x0FFF0102");
	}

	/**
	 * Parsing errors are logged through Track.it and give null, the same as a missing value.
	 */
	public Date getCreationDate() {
		String v = getProperty("creationdate");
		if (v != null) {
			try {
				Date date = DateUtils2.dateFormat.parse(v);
				date = DateUtils2.normalizeDate(date);
				return date;
			} catch (ParseException e) {
				Track.it(e);
			}
		}
		return null;
	}

	public String getResourceTag() {
		return getProperty("resourcetag");
	}

	public String getReplUid() {
		return getProperty("repl-uid");
	}

	/**
	 * Null when absent; mapPriority treats null as normal priority, 2.
	 */
	public Integer getPriority() {
		return getIntegerProperty("priority");
	}

	public String getAttachmentExtension() {
		return getProperty("x3703001f");
	}

	/**
	 * Tries attachmentfilename, then cn, then x3704001f, treating an empty string as missing at
	 * each step; the last value is returned as it is, so it may be empty or null.
	 */
	public String getAttachmentName() {
		String attachName = getProperty("attachmentfilename");
		if (StringUtils.isNullOrEmpty(attachName)) {
			attachName = getProperty("cn");
		}
		if (StringUtils.isNullOrEmpty(attachName)) {
			attachName = getProperty("x3704001f");
		}
		return attachName;
	}

	/**
	 * Absent values come back as 0, never null, because the int helper is used even though the
	 * return type is Integer.
	 */
	public Integer getAttachMethod() {
		return getIntProperty("x37050003");
	}

	public String getAttachmentMimeTag() {
		return getProperty("x370e001f");
	}

	/**
	 * As with the attach method, a missing size comes back as 0 rather than null.
	 */
	public Integer getMessageSize() {
		return getIntProperty("x0e200003");
	}

	/**
	 * Missing length gives 0.
	 */
	public int getContentLength() {
		return getIntProperty("getcontentlength");
	}

	public String getAttachmentContentId() {
		return getProperty("x3712001f");
	}

	public String getMessageId() {
		return getProperty("message-id");
	}

	public String getInReplyTo() {
		return getProperty("in-reply-to");
	}

	public String getReferences() {
		return getProperty("references");
	}

	public String getOutlookMessageClass() {
		return getProperty("outlookmessageclass");
	}

}
