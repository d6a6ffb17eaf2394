package com.elmelia.search;

/**
 * One message as the full-text index stores it: the searchable texts, and where its plain and
 * HTML contents lie in the content cache.
 */
public class MessageRecord {
	public String email;
	public String uid;
	public String subject;
	public String[] from;
	public String[] to;
	public String[] cc;
	public String text;
	public String plainContentId;
	public String plainCharset;
	public boolean textLoaded;
	public String htmlContentId;
	public String htmlCharset;
	public boolean htmlLoaded;
}
