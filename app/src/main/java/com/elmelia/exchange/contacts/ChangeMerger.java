/*
 * Adapts the folder-sync callback for id-only resyncs after a rejected sync state: each batch goes
 * to the syncer's mergeChanges, using the service fixed at construction.
 */
package com.elmelia.exchange.contacts;

import microsoft.exchange.webservices.data.IChangeCollection;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IItemChange;

class ChangeMerger implements ChangeCollectionCallback {
	final ExchangeContactSync syncer;
	private final IExchangeService service;

	ChangeMerger(ExchangeContactSync syncer, IExchangeService service) {
		this.syncer = syncer;
		this.service = service;
	}

	@Override
	public void onChanges(IChangeCollection<IItemChange> changes) throws Exception {
		syncer.mergeChanges(service, changes);
	}
}
