/*
 * Refreshes the owning LinearAdapterView whenever its adapter data changes or is invalidated, and
 * treats both signals the same way.
 */
package com.elmelia;

import android.database.DataSetObserver;

class DataChangeObserver extends DataSetObserver {
	final LinearAdapterView owner;

	DataChangeObserver(LinearAdapterView owner) {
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
