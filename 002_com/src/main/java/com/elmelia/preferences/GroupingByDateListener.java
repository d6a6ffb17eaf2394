package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.OnSettingsChanged;
import com.elmelia.events.Events;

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
		// Visibility depends on the new flag, so it is refreshed after the assignment.
		owner.updateGroupingVisibility();

		// Broadcast only once the value is saved and the screen updated.
		Events.get(OnSettingsChanged.class).onChanged();

		return true;
	}
}
