/*
 * Forwards each page of full-property changes to the owning ContactSync, which applies creates,
 * updates, read-flag changes and deletes straight to the contact cache.
 */
package com.elmelia.exchange.contacts;

import microsoft.exchange.webservices.data.ChangeCollection;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.ItemChange;

class FullSyncListener implements ChangeListener {
	final ContactSync owner;
	/**
	 * Service passed along to applyChanges with every page.
	 */
	private final ExchangeService ews;

	FullSyncListener(ContactSync owner, ExchangeService ews) {
		this.owner = owner;
		this.ews = ews;
	}

	@Override
	public void onChanges(ChangeCollection<ItemChange> changes) throws Exception {
		owner.applyChanges(ews, changes);
	}
}
