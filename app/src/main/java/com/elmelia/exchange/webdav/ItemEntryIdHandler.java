package com.elmelia.exchange.webdav;

import com.elmelia.exchange.webdav.model.DavRequest;

/**
 * Looks for the response whose entry id equals the one given and writes its href into id[0]; the
 * last match wins, and id[0] stays as it was when nothing matches. Every response must carry an
 * entry id.
 */
class ItemEntryIdHandler extends MultiStatusHandler {
	private final String entryId;
	private final String[] id;

	ItemEntryIdHandler(String entryId, String[] id) {
		this.entryId = entryId;
		this.id = id;
	}

	@Override
	public boolean isIgnored(DavRequest r) {
		if (r.response.properties.getEntryId().equals(entryId)) {
			id[0] = r.response.properties.getHref();
		}
		return true;
	}
}
