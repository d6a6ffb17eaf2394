/*
 * Removes the address at a fixed list position when a row's remove control is clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class AddressRemoveClickListener implements android.view.View.OnClickListener {
	final AddressListAdapter adapter;
	/**
	 * Captured at bind time, so it is only correct until the list changes and the row is rebound.
	 */
	private final int position;

	AddressRemoveClickListener(AddressListAdapter __adapter, int position) {
		adapter = __adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.removeItem(position);
	}
}
