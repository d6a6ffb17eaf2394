/*
 * Click listener bound to one list position that asks AddressListAdapter to remove the entry at
 * that fixed index.
 */
package com.elmelia.preferences;

import android.view.View;

class AddressRemoveClickListener implements View.OnClickListener {
	final AddressListAdapter adapter;
	private final int index;

	AddressRemoveClickListener(AddressListAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	public void onClick(View v) {
		adapter.removeAt(index);
	}
}
