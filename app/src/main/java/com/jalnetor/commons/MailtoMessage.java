/*
 * Parses a mailto link into recipient lists, a subject and a body using Android's MailTo parser,
 * and splits each address header into trimmed entries.
 */
package com.jalnetor.commons;

import android.net.MailTo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The message a mailto: link asks for (RFC 6068): its recipients, subject and body.
 */
public class MailtoMessage {
	public List<String> to = new ArrayList<String>();
	public List<String> cc = new ArrayList<String>();
	public List<String> bcc = new ArrayList<String>();
	public String subject;
	public String body;

	public static MailtoMessage parse(Uri uri) {
		String link = uri.toString();
		// The scheme test ignores case; a link without the scheme gets the prefix, so MailTo.parse
		// accepts it.
		if (!link.regionMatches(true, 0, MailTo.MAILTO_SCHEME, 0, MailTo.MAILTO_SCHEME.length())) {
			link = MailTo.MAILTO_SCHEME + link;
		}
		MailTo mailTo = MailTo.parse(link);
		MailtoMessage message = new MailtoMessage();
		addAll(message.to, mailTo.getTo());
		addAll(message.cc, mailTo.getCc());
		addAll(message.bcc, mailTo.getHeaders().get("bcc"));
		message.subject = mailTo.getSubject();
		message.body = mailTo.getBody();
		return message;
	}

	private static void addAll(List<String> list, String addresses) {
		if (addresses == null) {
			return;
		}
		// Commas split the list, so "a, ,b" gives a and b; blank pieces are dropped and a null
		// header adds nothing.
		for (String address : addresses.split(",")) {
			if (address.trim().length() > 0) {
				list.add(address.trim());
			}
		}
	}
}
