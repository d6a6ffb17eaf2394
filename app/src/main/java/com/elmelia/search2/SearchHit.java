/*
 * One search result. It holds a score, identifiers, header fields used to rebuild a message, and
 * four strings that MailSearch.buildSearchKey places into MessageData's part slots.
 */
package com.elmelia.search2;

public class SearchHit {

	public float score;

	public String uid;

	public String messageId;

	public String subject;

	public String[] from;

	public String[] to;

	public String[] cc;

	public String senderName;

	public String senderAddress;

	public String recipientName;

	public String recipientAddress;

}
