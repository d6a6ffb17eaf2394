/*
 * Forwards each page of id-only changes to the owning ContactSync, which diffs them against the
 * cache and binds new or changed items to load their properties.
 */
package com.elmelia.exchange.contacts;

import microsoft.exchange.webservices.data.ChangeCollection;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.ItemChange;

class IdSyncListener implements ChangeListener {
	final ContactSync owner;
	/**
	 * Service passed along so the owner can bind items with full properties.
	 */
	private final ExchangeService ews;

	IdSyncListener(ContactSync owner, ExchangeService ews) {
		this.owner = owner;
		this.ews = ews;
	}

	@Override
	public void onChanges(ChangeCollection<ItemChange> changes) throws Exception {
		owner.applyChangesWithBinding(ews, changes);
	}
}
