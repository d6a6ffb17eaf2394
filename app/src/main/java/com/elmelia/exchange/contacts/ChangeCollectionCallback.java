/*
 * Receives each batch that syncFolder fetches; a thrown exception stops the sync loop.
 */
package com.elmelia.exchange.contacts;

import microsoft.exchange.webservices.data.IChangeCollection;
import microsoft.exchange.webservices.data.IItemChange;

interface ChangeCollectionCallback {
	void onChanges(IChangeCollection<IItemChange> changes) throws Exception;
}
