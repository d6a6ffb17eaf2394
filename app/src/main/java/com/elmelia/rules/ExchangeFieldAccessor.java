/*
 * Reads the rule-matching fields from a WebDAV request's response properties. Subject and sender
 * come from that properties object, or are null when the request, its response or its properties
 * are missing, and asking for the seen state throws NotSupportedException.
 */
package com.elmelia.rules;

import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.ResponseProperties;

import javax.mail.MessagingException;

class ExchangeFieldAccessor implements RuleFieldAccessor<DavRequest> {

	@Override
	public String getSubject(DavRequest request) throws MessagingException {
		ResponseProperties p = getItem(request);
		return p == null ? null : p.getSubject();
	}

	@Override
	public String getFrom(DavRequest request) throws MessagingException {
		ResponseProperties p = getItem(request);
		return p == null ? null : p.getProperty("from");
	}

	private ResponseProperties getItem(DavRequest request) {
		// Each level is checked for null in turn, so an incomplete request yields null rather than
		// throwing.
		return request == null ? null : request.response == null ? null : request.response.properties;
	}

	@Override
	public boolean isSeen(DavRequest request) throws MessagingException {
		throw new NotSupportedException();
	}

}
