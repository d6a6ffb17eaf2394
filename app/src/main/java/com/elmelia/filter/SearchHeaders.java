/*
 * Plain holder of per-column query fragments and message ids, read by applySearchHeaders.
 */
package com.elmelia.filter;

public class SearchHeaders {
	public String subject;
	public String from;
	public String to;
	public String flagged;
	public String seen;
	public String hasAttachment;
	public String[] messageIds = new String[0];
}
