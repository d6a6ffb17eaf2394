package com.elmelia.exchange.webdav;

import com.elmelia.exchange.webdav.model.DavRequest;

import java.util.List;

/**
 * Collects the href of every response into the caller's list, in document order; the responses
 * themselves are left out of the results.
 */
class HrefCollectingHandler extends MultiStatusHandler {
	private final List<String> hrefs;

	HrefCollectingHandler(List<String> hrefs) {
		this.hrefs = hrefs;
	}

	@Override
	public boolean isIgnored(DavRequest r) {
		hrefs.add(r.url);
		return true;
	}
}
