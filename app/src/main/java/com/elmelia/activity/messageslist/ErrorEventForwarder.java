/*
 * Relays status text and errors from a ProgressSink to the owning MessageListEvents unchanged,
 * passing the account and folder names through for the owner to filter.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.second.ProgressSink;

class ErrorEventForwarder implements ProgressSink {
	final MessageListEvents owner;

	ErrorEventForwarder(MessageListEvents owner) {
		this.owner = owner;
	}

	@Override
	public void onStatus(String accountName, String folderName, String status) {
		owner.showMessage(accountName, folderName, status);
	}

	@Override
	public void onError(String accountName, String folderName, Exception ex) {
		owner.showError(accountName, folderName, ex);
	}
}
