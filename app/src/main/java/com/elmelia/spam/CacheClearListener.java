/*
 * Empties the owning sender cache whenever a ready event is fired.
 */
package com.elmelia.spam;

class CacheClearListener implements SpamReadyListener {
	final SpamWordCache owner;
	CacheClearListener(SpamWordCache owner) {
		this.owner = owner;
	}

	@Override
	public void onReady() {
		owner.clearCache();
	}
}
