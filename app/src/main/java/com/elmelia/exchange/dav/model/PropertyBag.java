/*
 * Holds WebDAV properties as name-to-string pairs and offers typed reads of them. A flag counts as
 * set only for the value "1", and numeric reads use Integer.parseInt. The creation date is parsed
 * as UTC and converted to local time.
 */
package com.elmelia.exchange.dav.model;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

public class PropertyBag {
	/**
	 * Keys are the property names the getters ask for; a missing key reads as null.
	 */
	public HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * Only the exact value "1" counts as set; null, "0" or "true" do not.
	 */
	private boolean isFlagSet(String name) {
		String s = getProperty(name);
		return "1".equals(s);
	}

	/**
	 * A missing property reads as 0; a non-numeric value throws NumberFormatException.
	 */
	private int getInt(String name) {
		String s = getProperty(name);
		if (s == null)
			return 0;
		
		return Integer.parseInt(s);
	}


	private Integer getInteger(String name) {
		String s = getProperty(name);
		if (s == null)
			return null;
		
		return Integer.parseInt(s);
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

	public String getTextDescription() {
		return getProperty("textdescription");
	}
		
		
	public String getHtmlDescription() {
		return getProperty("htmldescription");
	}
	
	public String getTo() {
		return getProperty("to");
	}
	
	
	public String getHref() {
		return getProperty("href");
	}
	

	public String getProperty(String name) {
		return properties.get(name);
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

	/**
	 * Parses the value directly, so a missing visiblecount throws NumberFormatException instead of
	 * reading as 0.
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
	 * A missing or unparsable date gives null; a parse error is only logged.
	 */
	public Date getCreationDate() {
		String s=getProperty("creationdate");
		if( s!=null ){
			try {
				Date utc=DateUtils.DateTimeTZ.parse(s);
				return DateUtils.utcToLocalTime(utc);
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
	 * Null when no priority property is present.
	 */
	public Integer getPriority() {
		return getInteger("priority");
	}

	public String getAttachmentPath() {
		return getProperty("x3703001f");
	}

	/**
	 * Falls back from attachmentfilename to cn to x3704001f, treating an empty value as missing.
	 * If all three are missing or empty, the result is null or empty.
	 */
	public String getDisplayFileName() {
		String displayName=getProperty( "attachmentfilename");
		if( StringUtils.isNullOrEmpty(displayName)) {
			displayName=getProperty( "cn");
		}
		if( StringUtils.isNullOrEmpty(displayName)) {
			displayName=getProperty( "x3704001f");
		}
		return displayName;
	}		

	/**
	 * Boxed from getInt, so the value is 0 rather than null when the property is absent.
	 */
	public Integer getAttachMethod() {
		return getInt("x37050003");
	}	
	
	public String getContentLocation() {
		return getProperty("x370e001f");
	}	
	
	/**
	 * Like getAttachMethod, the value is 0 rather than null when the property is absent.
	 */
	public Integer getAttachSize() {
		return getInt("x0e200003");
	}	
	
	public int getContentLength() {
		return getInt("getcontentlength");
	}	
	
	public String getContentType() {
		return getProperty("getcontenttype");
	}
	
	public String getContentIdentifier(){
		return getProperty("x3712001f");
	}
}
