/*
 * Click listener that ignores the clicked view and calls onRemoveClicked on the owning row
 * controller.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
	
	final AddressRowController owner;
	
	RemoveClickListener(AddressRowController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onRemoveClicked();
	}

}
