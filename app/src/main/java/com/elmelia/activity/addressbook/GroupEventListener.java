package com.elmelia.activity.addressbook;

/**
 * Passes an address row's remove request to the group editor, which drops it from the group.
 */
class GroupEventListener implements AddressRemoveListener {
	final GroupEditorActivity activity;

	GroupEventListener(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddressRemove(Address2 address) {
		activity.removeAddress(address);
	}
}
