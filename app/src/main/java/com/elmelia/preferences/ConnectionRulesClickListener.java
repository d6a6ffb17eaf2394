/*
 * Starts RulesListActivity for the RuleGroup.ConnectionManagement group, using the global
 * preferences activity's context, and returns true so the click counts as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;

class ConnectionRulesClickListener implements Preference.OnPreferenceClickListener {
	final GlobalPreferencesActivity owner;

	ConnectionRulesClickListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		RulesListActivity.start(owner.getActivityContext(), RuleGroup.ConnectionManagement);
		return true;
	}
}
