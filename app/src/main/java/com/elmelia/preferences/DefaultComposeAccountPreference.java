/*
 * Summary preference whose value reads and writes the global preferences' defaultComposeAccount
 * string directly. setValue only changes the field and does not call save.
 */
package com.elmelia.preferences;

class DefaultComposeAccountPreference extends SummaryPreferenceBase {
	final GlobalPreferencesActivity owner;

	DefaultComposeAccountPreference(GlobalPreferencesActivity activity, GlobalPreferencesActivity owner) {
		super(activity);

		this.owner = owner;
	}

	@Override
	public String getValue() {
		return owner.preferences.defaultComposeAccount;
	}

	@Override
	public void setValue(String value) {
		owner.preferences.defaultComposeAccount = value;
	}
}
