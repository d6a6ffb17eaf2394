/*
 * Sends each DAV item from a multistatus parse to the owner's classifyItem, which sorts it into
 * the shared FolderChanges using the date cutoff given at construction.
 */
package com.elmelia.sync;

import com.elmelia.exchange.webdav.MultiStatusHandler;
import com.elmelia.exchange.webdav.model.DavRequest;

import java.util.Date;

class ChangeCollector extends MultiStatusHandler {

	private final FolderChanges delta;
	private final Date since;
	final WebDavFolderSync owner;

	ChangeCollector(WebDavFolderSync owner, FolderChanges delta, Date since) {
		this.owner = owner;
		this.delta = delta;
		this.since = since;
	}

	@Override
	public boolean isIgnored(DavRequest item) {
		this.owner.classifyItem(item, delta, since);
		return true;
	}
}
