/*
 * Bridges the AddressChangeListener callback to the group editor, keeping one reference to that
 * activity and adding no logic of its own.
 */
package com.elmelia.activity.addressbook;

/**
 * Passes AddressChangeListener arguments unchanged to GroupEditorActivity.setAddressValue.
 */
class AddressEditListener implements AddressChangeListener {
	
	final GroupEditorActivity activity;
	
	AddressEditListener(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddressChanged(Address2 address, String text) {
		activity.setAddressValue(address, text);
	}

}
