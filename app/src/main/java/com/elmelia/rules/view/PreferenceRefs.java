package com.elmelia.rules.view;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * The rule editor's preferences, found by key after the screen is inflated.
 */
class PreferenceRefs {
	public Preference name;
	public RuleEditorDays days;
	public Preference time;
	public Preference accounts;
	public RuleEditorNotifications notifications;
	public Preference sound;
	public Preference color;
	public ListPreference icon;
	public Preference connectionManagement;
	public Preference matchBy;
	public Preference actions;
}
