/*
 * A click starts IdentitiesListActivity with the global preferences activity's context and returns
 * true so the click counts as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.activity.account.IdentitiesListActivity;

class IdentitiesClickListener implements Preference.OnPreferenceClickListener {
	final GlobalPreferencesActivity owner;

	IdentitiesClickListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		IdentitiesListActivity.start(owner.getActivityContext());
		return true;
	}
}
