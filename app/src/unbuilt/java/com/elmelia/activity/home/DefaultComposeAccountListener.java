/*
 * Forwards each removed account's email to DefaultComposeAccount, which clears the compose default
 * on a match.
 */
package com.elmelia.activity.home;

import com.elmelia.UidListener;

class DefaultComposeAccountListener implements UidListener {
	final DefaultComposeAccount owner;

	DefaultComposeAccountListener(DefaultComposeAccount owner) {
		this.owner = owner;
	}

	@Override
	public void onRemoved(String email) {
		owner.onAccountRemoved(email);
	}
}
