package com.elmelia.search2;

/**
 * One message as the full-text index stores it: the searchable texts, and where its plain and
 * HTML contents lie in the content cache.
 */
public class IndexEntry {
	public String email;
	public String uid;
	public String subject;
	public String[] from;
	public String[] to;
	public String[] cc;
	public String text;
	public String plainContentId;
	public String plainCharset;
	public String htmlContentId;
	public String htmlCharset;
}
