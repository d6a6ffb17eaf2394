/*
 * Runnable that captures the arguments of one identity load and, when run, passes them to
 * RecipientMatcher.loadIdentities. RecipientMatcher.loadIdentitiesAsync hands it to
 * TaskRunner.execute. The outcome reaches the listener through a SuccessNotifier or ErrorNotifier
 * posted to the activity.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.activity.ActivityCallback;
import com.elmelia.crypto.PgpMode;

import java.util.List;

class IdentityLoader implements Runnable {
	private final ActivityCallback activity;
	private final PgpMode protocol;
	/**
	 * Raw List of addresses given to the identity provider; loadIdentitiesAsync fills it with its
	 * accounts list.
	 */
	private final List addresses;
	private final IdentitiesLoadListener callback;

	IdentityLoader(ActivityCallback activity, PgpMode protocol, List addresses, IdentitiesLoadListener callback) {
		this.activity = activity;
		this.protocol = protocol;
		this.addresses = addresses;
		this.callback = callback;
	}

	@Override
	public void run() {
		RecipientMatcher.loadIdentities(activity, protocol, addresses, callback);
	}
}
