/*
 * Summary preference whose value reads and writes the global preferences' defaultAccountToOpen
 * string directly. setValue only changes the field and does not call save.
 */
package com.elmelia.preferences;

class DefaultAccountToOpenPreference extends SummaryPreferenceBase {
	final GlobalPreferencesActivity owner;

	DefaultAccountToOpenPreference(GlobalPreferencesActivity activity, GlobalPreferencesActivity owner) {
		super(activity);

		this.owner = owner;
	}

	@Override
	public String getValue() {
		return owner.preferences.defaultAccountToOpen;
	}

	@Override
	public void setValue(String value) {
		owner.preferences.defaultAccountToOpen = value;
	}
}
