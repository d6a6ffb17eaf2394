/*
 * Groups the rule editor's preference entries, typed as ListPreference, the custom RuleEditorDays
 * and RuleEditorNotifications, or plain Preference.
 */
package com.elmelia.rules.view;

import android.preference.ListPreference;
import android.preference.Preference;

class RuleEditorPreferences {

	public ListPreference repeatPref;
	public Preference accountsPref;
	public Preference ringtonePref;
	public RuleEditorDays daysPref;
	public RuleEditorNotifications notificationsPref;
	public Preference ledPref;
	public Preference soundPref;
	public Preference connectionPref;
	public Preference sleepPref;
	public Preference checkIntervalPref;
	public Preference timePref;
}
