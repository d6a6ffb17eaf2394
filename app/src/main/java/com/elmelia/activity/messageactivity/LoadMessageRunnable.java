/*
 * Checks the message with CryptoBridge and posts the matching UI update to the fragment. A message
 * with a signed part gets SetEncryptedRunnable, which carries the signed-data-list result. A
 * message without one gets ShowDecryptedRunnable, but only when it has a signed data list;
 * otherwise nothing is posted.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageInfo;
import com.elmelia.crypto.CryptoBridge;

class LoadMessageRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final MessageInfo message;

	LoadMessageRunnable(MessageViewerFragment fragment, MessageInfo message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		boolean encrypted = CryptoBridge.hasSignedPart(message);
		boolean decrypted = CryptoBridge.hasSignedDataList(message);

		if (encrypted) {
			fragment.runOnUi(new SetEncryptedRunnable(this, decrypted));
		} else {
			if (decrypted) {
				fragment.runOnUi(new ShowDecryptedRunnable(this));
			}
		}
	}
}
