/*
 * Receives the results of loading identities for a send. On success it hands the loaded recipients
 * to the static onRecipientsLoaded. On error it records the error with Track, sets keyState 4 on
 * every selected key, refreshes the crypto UI, and shows a version-mismatch notice when
 * Exceptions.containsType finds WrongCryptoPluginVersion in the error.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

import javax.mail.MessagingException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.crypto.CryptoBridge;
import com.elmelia.exceptions.WrongCryptoPluginVersion;

class SendCallback implements IdentitiesLoadListener {
	final MessageComposeActivity owner;
	private final Runnable onDone;

	SendCallback(MessageComposeActivity owner, Runnable onDone) {
		this.owner = owner;
		this.onDone = onDone;
	}

	@Override
	public void onLoaded(List<Recipient> p1) {
		try {
			MessageComposeActivity.onRecipientsLoaded(owner, p1);
		} finally {
			// Runs in finally, so onDone fires on success and also when the handling above throws.
			onDone.run();
		}
	}

	@Override
	public void onError(MessagingException error) {
		try {
			Track.it(error);

			// Every selected key is marked with state 4 before the UI refresh, so the refresh
			// reflects the failure.
			ComposeRecipient.setKeyState(owner.selectedKeys, 4);
			owner.refreshCryptoUi();

			if (Exceptions.containsType(error, WrongCryptoPluginVersion.class)) {
				CryptoBridge.showVersionMismatch(owner.getContext(), error);				
			}
		} finally {
			// As in onLoaded, onDone runs even if tracking or the UI refresh throws.
			onDone.run();
		}
	}
}
