/*
 * Receives the outcome of a recipient check. Results go to the activity's handleResults. An error
 * is tracked, every recipient is set to priority 4 and the recipients are refreshed. When the
 * cause chain holds WrongCryptoPluginVersion, the plugin-version message is also shown.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.elmelia.crypto.SignatureStore;

import java.util.List;

import javax.mail.MessagingException;

class SaveCallback implements ResultCallback<CheckResult> {
	final MessageComposeActivity activity;

	SaveCallback(MessageComposeActivity activity, Runnable complete) {
		this.activity = activity;
		this.onDone = complete;
	}

	private final Runnable onDone;

	@Override
	public void onResult(List<CheckResult> things) {
		try {
			activity.handleResults( things );
		} finally {
			// onDone runs in a finally block on both paths, so it runs even when handling throws.
			onDone.run();
		}
	}

	@Override
	public void onError(MessagingException e) {
		try {
			Track.it(e);
			Recipient.setPriorityForAll( activity.recipients, 4 );
			activity.refreshRecipients();
			if (ExceptionUtils2.hasCause( e, WrongCryptoPluginVersion.class )) {
				SignatureStore.showWrongPluginVersion( activity.getActivityContext(), e );
			}
		} finally {
			onDone.run();
		}
	}
}
