/*
 * Runnable that carries a loaded recipient list to IdentitiesLoadListener.onLoaded. loadIdentities
 * posts it through the activity after a successful lookup.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

class SuccessNotifier implements Runnable {
	private final IdentitiesLoadListener callback;
	private final List identities;

	SuccessNotifier(IdentitiesLoadListener callback, List identities) {
		this.callback = callback;
		this.identities = identities;
	}

	@Override
	public void run() {
		callback.onLoaded(identities);
	}
}
