/*
 * On every preference change, reads a fresh copy of Preferences and passes its conversation-mode
 * value to SessionCache. That call clears all its caches even when the value did not change.
 */
package com.elmelia.offline;

import com.elmelia.PreferenceChangeCallback;
import com.elmelia.preferences.Preferences;

class ConversationModeListener implements PreferenceChangeCallback {
	final SessionCache owner;

	ConversationModeListener(SessionCache sessionCache) {
		owner = sessionCache;
	}

	@Override
	public void onChanged() {
		Preferences preferences = Preferences.loadCopy();
		owner.setConversationMode(preferences.isConversationMode);
	}
}
