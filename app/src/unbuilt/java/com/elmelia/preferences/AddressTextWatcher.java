/*
 * Copies each edit of a text field into the adapter's addresses list, at the index fixed when the
 * watcher was built. The other two callbacks do nothing.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {
	final AddressListAdapter adapter;
	private final int index;

	AddressTextWatcher(AddressListAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The bounds check skips the write when the list has fewer entries than this index,
		// instead of throwing.
		if (index < adapter.addresses.size())
			adapter.addresses.set(index, s.toString());
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
