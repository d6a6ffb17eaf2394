package com.elmelia.activity.addressbook;

/**
 * Passes an address row's edited text to the group editor, which stores it in the group.
 */
class AddressEventListener implements AddressChangeListener {
	final GroupEditorActivity activity;

	AddressEventListener(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddressChanged(Address2 address, String newEmail) {
		activity.setAddressValue(address, newEmail);
	}
}
