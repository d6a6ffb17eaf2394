/*
 * Reports the result of an identity load back to a RecipientsController. On success the list goes
 * to applyLoaded. On failure the error is tracked, the recipients load state is set to 4 and the
 * view refreshes. If Exceptions.containsType also finds WrongCryptoPluginVersion in the error, the
 * version mismatch is shown on the owner's activity.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.crypto.CryptoBridge;
import com.elmelia.exceptions.WrongCryptoPluginVersion;

import java.util.List;

import javax.mail.MessagingException;

class ComposeErrorListener implements IdentitiesLoadListener {

	final RecipientsController owner;

	ComposeErrorListener(RecipientsController owner) {
		this.owner = owner;
	}

	@Override
	public void onLoaded(List<Recipient> identities) {
		owner.applyLoaded(identities);
	}

	@Override
	public void onError(MessagingException e) {
		Track.it(e);
		LoadStates.set(owner.recipients, 4);
		owner.updateView();
		if (Exceptions.containsType(e, WrongCryptoPluginVersion.class)) {
			CryptoBridge.showVersionMismatch(owner.owner.getActivity(), e);
		}
	}
}
