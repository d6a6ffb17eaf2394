/*
 * Runs when the spam plugin notice is confirmed. It sets the advertised flag and saves the
 * preferences so later starts skip the notice, then continues the spam pick with the uids captured
 * beforehand.
 */
package com.elmelia.foldersel;

import com.elmelia.preferences.Preferences;

class SpamAdvertiseTask implements Runnable {
	final SpamFolderPicker owner;
	private final Preferences preferences;
	private final String[] uids;

	SpamAdvertiseTask(SpamFolderPicker owner, Preferences preferences, String[] uids) {
		this.owner = owner;
		this.preferences = preferences;
		this.uids = uids;
	}

	@Override
	public void run() {
		preferences.isSpamPluginAdvertised = true;
		preferences.save();

		owner.startPicking(uids);
	}
}
