/*
 * Adapts UidListener to SettingsChangeHandler: each forwarded uid goes straight to the handler's
 * broadcastChange.
 */
package com.elmelia;

class ForwardingStringListener implements UidListener {
	final SettingsChangeHandler target;

	ForwardingStringListener(SettingsChangeHandler handler) {
		target = handler;
	}

	@Override
	public void forward(String uid) {
		target.broadcastChange( uid );
	}
}
