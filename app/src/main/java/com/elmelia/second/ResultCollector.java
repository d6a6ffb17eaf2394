/*
 * Multistatus handler that converts each folder response into a FolderOption through its
 * WebDavStore and appends it to the caller's list, answering true from isIgnored for every
 * response.
 */
package com.elmelia.second;

import com.elmelia.FolderOption;
import com.elmelia.exchange.webdav.MultiStatusHandler;
import com.elmelia.exchange.webdav.model.DavRequest;

import java.util.ArrayList;

class ResultCollector extends MultiStatusHandler {

	private final ArrayList results2;
	final WebDavStore owner;

	ResultCollector(WebDavStore owner, ArrayList arrayList) {
		this.owner = owner;
		this.results2 = arrayList;
	}

	@Override
	public boolean isIgnored(DavRequest response) {
		FolderOption option = owner.toFolderOption(response);
		results2.add(option);
		return true;
	}
}
