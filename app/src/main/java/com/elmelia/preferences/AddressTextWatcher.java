/*
 * Copies each edit of an address field into the adapter's list at the row's position.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {
	final AddressListAdapter adapter;
	private final int position;

	AddressTextWatcher(AddressListAdapter __adapter, int position) {
		adapter = __adapter;
		this.position = position;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A removal can shrink the list before this watcher is replaced, so a stale position past
		// the end is ignored instead of throwing.
		if (position < adapter.items.size()) {
			adapter.items.set(position, s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
