/*
 * Forwards each removed account's email to DefaultAccountToOpen so that its saved default can be
 * cleared.
 */
package com.elmelia.activity.home;

import com.elmelia.UidListener;

class DefaultAccountListener implements UidListener {
	final DefaultAccountToOpen owner;

	DefaultAccountListener(DefaultAccountToOpen owner) {
		this.owner = owner;
	}

	@Override
	public void onRemoved(String email) {
		owner.onAccountRemoved(email);
	}
}
