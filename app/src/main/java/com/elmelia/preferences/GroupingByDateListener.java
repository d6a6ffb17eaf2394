/*
 * Stores the new showGroupingByDate value and saves it. It then refreshes the summaries and
 * grouping visibility, and fires onEvent on the Listener service obtained from MailUtils.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.second.Listener;
import com.elmelia.parsing.MailUtils;

class GroupingByDateListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	GroupingByDateListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.showGroupingByDate = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		owner.updateGroupingVisibility();

		// The event is sent only after the value is saved and the screen is updated.
		MailUtils.getService(Listener.class).onEvent();

		return true;
	}
}
