/*
 * Forwards each address reported through onAddressAdded to the activity's trace method.
 */
package com.elmelia.activity.messagecompose;

class BodyChangeListener implements RecipientListener {
	final MessageComposeActivity owner;

	BodyChangeListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onAddressAdded(String address) {
		owner.trace(address);
	}
}
