/*
 * Adapts the folder-sync callback for incremental full-property syncs: each fetched batch goes to
 * the syncer's applyChanges, using the service fixed at construction.
 */
package com.elmelia.exchange.contacts;

import microsoft.exchange.webservices.data.IChangeCollection;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IItemChange;

class ChangeApplier implements ChangeCollectionCallback {
	final ExchangeContactSync syncer;
	private final IExchangeService service;

	ChangeApplier(ExchangeContactSync syncer, IExchangeService service) {
		this.syncer = syncer;
		this.service = service;
	}

	@Override
	public void onChanges(IChangeCollection<IItemChange> changes) throws Exception {
		// Exceptions pass straight through to syncFolder, which ends the sync loop.
		syncer.applyChanges(service, changes);
	}
}
