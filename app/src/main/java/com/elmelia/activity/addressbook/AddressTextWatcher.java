/*
 * Text watcher that reports every change, from onTextChanged, to the owning AddressRowController's
 * onAddressTextChanged without passing the text. The before and after callbacks do nothing.
 */
package com.elmelia.activity.addressbook;

import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {
	
	final AddressRowController owner;
	
	AddressTextWatcher(AddressRowController owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.onAddressTextChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

}
