package com.elmelia.activity.addressbook;

/**
 * Passes AddressEditCallback arguments unchanged to GroupEditorActivity.editAddress.
 */
class AddressEditListener implements AddressEditCallback {
	
	final GroupEditorActivity activity;
	
	AddressEditListener(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddressEdit(Address2 address, String text) {
		activity.editAddress(address, text);
	}

}
