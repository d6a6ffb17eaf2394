/*
 * Holds one replication round's result: items sorted into new, changed, deleted and read lists,
 * plus the sync key the server returned for the next round.
 */
package com.elmelia.sync;

import com.elmelia.exchange.dav.model.ExchangeItem;

import java.util.ArrayList;

public class SyncChanges {
	public ArrayList<ExchangeItem> newItems;
	public ArrayList<ExchangeItem> changedItems;
	public ArrayList<ExchangeItem> deletedItems;
	public ArrayList<ExchangeItem> readItems;
	public String syncKey;

	public SyncChanges() {
		this.newItems = new ArrayList<ExchangeItem>();
		this.changedItems = new ArrayList<ExchangeItem>();
		this.deletedItems = new ArrayList<ExchangeItem>();
		this.readItems = new ArrayList<ExchangeItem>();
	}
}
