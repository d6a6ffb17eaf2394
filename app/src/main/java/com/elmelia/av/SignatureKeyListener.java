/*
 * Bridges cache change events to SignatureStatusView: each changed key goes to onFolderChanged,
 * which ignores keys that do not match the current search.
 */
package com.elmelia.av;

class SignatureKeyListener implements CacheChangeListener {

	final SignatureStatusView owner;

	SignatureKeyListener(SignatureStatusView avStatusBar) {
		owner = avStatusBar;
	}

	@Override
	public void onCacheChanged(String key) {
		owner.onFolderChanged(key);
	}
}
