/*
 * Callback that receives each page of item changes from the fetch loop; anything it throws ends
 * that loop.
 */
package com.elmelia.exchange.contacts;

import microsoft.exchange.webservices.data.ChangeCollection;
import microsoft.exchange.webservices.data.ItemChange;

interface ChangeListener {
	void onChanges(ChangeCollection<ItemChange> changes) throws Exception;
}
