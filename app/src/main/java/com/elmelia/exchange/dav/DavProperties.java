/*
 * Names Exchange WebDAV properties as full namespace-plus-name strings and groups them into arrays
 * of fields that are requested together. The single constants and the arrays are independent: each
 * array repeats the URIs as literals, so editing a constant above changes no array.
 * MultiStatusHandler stores parsed values under each element's local name, not under these full
 * strings.
 */
package com.elmelia.exchange.dav;

public abstract interface DavProperties
{
	public static final String OUTLOOK_MESSAGE_CLASS = "http://schemas.microsoft.com/exchange/outlookmessageclass";
	public static final String CONTENT_TYPE = "DAV:getcontenttype";
	public static final String MAILHEADER_CONTENT_TYPE = "urn:schemas:mailheader:content-type";
	public static final String HREF = "DAV:href";
	public static final String MID = "http://schemas.microsoft.com/exchange/mid";
	public static final String PERMANENT_URL = "http://schemas.microsoft.com/exchange/permanenturl";
	public static final String REPL_UID = "http://schemas.microsoft.com/repl/repl-uid";
	public static final String SUBJECT = "urn:schemas:httpmail:subject";
	public static final String CREATION_DATE = "DAV:creationdate";
	public static final String CONTENT_LENGTH = "DAV:getcontentlength";
	public static final String HAS_ATTACHMENT = "urn:schemas:httpmail:hasattachment";
	public static final String DATE = "urn:schemas:httpmail:date";
	public static final String TO = "urn:schemas:httpmail:to";
	public static final String CC = "urn:schemas:httpmail:cc";
	public static final String BCC = "urn:schemas:httpmail:bcc";
	public static final String FROM = "urn:schemas:httpmail:from";
	public static final String REPLY_TO = "urn:schemas:httpmail:reply-to";
	public static final String TEXT_DESCRIPTION = "urn:schemas:httpmail:textdescription";
	public static final String HTML_DESCRIPTION = "urn:schemas:httpmail:htmldescription";
	public static final String READ = "urn:schemas:httpmail:read";
	public static final String ID = "DAV:id";
	public static final String MESSAGE_ID = "urn:schemas:mailheader:message-id";
	public static final String IN_REPLY_TO = "urn:schemas:mailheader:in-reply-to";
	public static final String REFERENCES = "urn:schemas:mailheader:references";
	public static final String PRIORITY = "urn:schemas:httpmail:priority";
	/**
	 * Seventeen fields for message listings: the address, threading and priority headers plus the
	 * Outlook message class, but neither body description.
	 */
	public static final String[] ALL_MESSAGE_PROPS = { "http://schemas.microsoft.com/repl/repl-uid", "DAV:href", "urn:schemas:httpmail:subject", "urn:schemas:httpmail:from", "urn:schemas:httpmail:to", "urn:schemas:httpmail:cc", "urn:schemas:httpmail:bcc", "urn:schemas:httpmail:reply-to", "DAV:creationdate", "urn:schemas:httpmail:hasattachment", "urn:schemas:httpmail:read", "DAV:getcontentlength", "urn:schemas:mailheader:message-id", "urn:schemas:mailheader:in-reply-to", "urn:schemas:mailheader:references", "urn:schemas:httpmail:priority", "http://schemas.microsoft.com/exchange/outlookmessageclass" };
	/**
	 * Thirteen fields for showing one message: unlike ALL_MESSAGE_PROPS it adds the text and HTML
	 * descriptions and drops reply-to, message-id, in-reply-to, references, priority and the
	 * Outlook message class.
	 */
	public static final String[] MESSAGE_DETAIL_PROPS = { "http://schemas.microsoft.com/repl/repl-uid", "DAV:href", "urn:schemas:httpmail:subject", "urn:schemas:httpmail:from", "urn:schemas:httpmail:to", "urn:schemas:httpmail:cc", "urn:schemas:httpmail:bcc", "DAV:creationdate", "urn:schemas:httpmail:hasattachment", "urn:schemas:httpmail:read", "DAV:getcontentlength", "urn:schemas:httpmail:textdescription", "urn:schemas:httpmail:htmldescription" };
	/**
	 * Minimal sets that pair each href with one extra field: the text description here, the
	 * Outlook message class below.
	 */
	public static final String[] TEXT_PROPS = { "DAV:href", "urn:schemas:httpmail:textdescription" };
	public static final String[] OUTLOOK_PROPS = { "DAV:href", "http://schemas.microsoft.com/exchange/outlookmessageclass" };
}
