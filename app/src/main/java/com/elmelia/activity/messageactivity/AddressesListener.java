/*
 * Receives an array of addresses and passes it straight to the viewer fragment's moveMessages.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.StringArrayCallback;

class AddressesListener implements StringArrayCallback {
	final MessageViewerFragment activity;

	AddressesListener(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onArray(String[] addresses) {
		activity.moveMessages(addresses);
	}
}
