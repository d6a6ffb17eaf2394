/*
 * Adapter observer that answers both change and invalidation by calling refresh on the owning
 * AdapterContainer, which rebuilds its child views.
 */
package com.elmelia.activity.addressbook;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {
	
	final AdapterContainer owner;
	
	AdapterObserver(AdapterContainer owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.refresh();
	}

	@Override
	public void onInvalidated() {
		owner.refresh();
	}
}
