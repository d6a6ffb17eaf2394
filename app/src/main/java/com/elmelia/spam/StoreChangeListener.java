/*
 * Ignores the before-change callback and, after any change to any table, calls
 * SenderLookupService.onDataChanged, which wakes the lookup worker while the classifier is on.
 */
package com.elmelia.spam;

import com.elmelia.store.DataChangeListener;

class StoreChangeListener implements DataChangeListener {
	final SenderLookupService owner;

	StoreChangeListener(SenderLookupService owner) {
		this.owner = owner;
	}

	@Override
	public void onChanging(String table, String action) {

	}

	@Override
	public void onChanged(String table, String action) {
		owner.onDataChanged();
	}
}
