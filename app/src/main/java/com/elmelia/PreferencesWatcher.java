/*
 * Keeps a copy of the preferences and reloads it on each preference-change event.
 * InvalidateListener listeners fire only when the show-sent-having-reports or
 * show-sent-in-conversations setting differs. The comparison and the swap of the copy run under
 * this object's lock, and the listeners are called outside it.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.preferences.Preferences;

public class PreferencesWatcher {
	private EventBus2 eventBus;
	private Preferences current;

	public PreferencesWatcher() {
		eventBus = CollectionUtils.newEventBus();
		current = Preferences.loadCopy();
		registerListener();
	}

	private void registerListener() {
		MailUtils.getDispatcher().subscribe(eventBus, new PreferenceChangeCallback() {
			@Override
			public void onChanged() {
				onPreferencesChanged();
			}
		});
	}

	protected void onPreferencesChanged() {
		Preferences preferences = Preferences.loadCopy();
		boolean prefsChanged = false;
		synchronized (this) {
			if (hasChanged(preferences)) {
				current = preferences;
				prefsChanged = true;
			}
		}
		if (prefsChanged) {
			MailUtils.listeners(InvalidateListener.class).onInvalidate();
		}
	}

	/**
	 * Only these two fields are compared, so changing any other preference fires nothing.
	 */
	private boolean hasChanged(Preferences preferences) {
		return current.showSentHavingReports != preferences.showSentHavingReports
				|| current.showSentInConversations != preferences.showSentInConversations;
	}
}
