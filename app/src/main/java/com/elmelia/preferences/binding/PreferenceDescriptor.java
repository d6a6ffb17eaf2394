/*
 * Callbacks describing one preference for AccountPreferencesHelper. Null fields choose the layout:
 * no globalGetter means no global entry, no accountWriter means in-place editing, and no
 * accountFilter means all accounts.
 */
package com.elmelia.preferences.binding;

public class PreferenceDescriptor<Preferences, AccountPreferences, AccountIdentity> {
	public SummaryProvider summaryProvider;
	public AccountGetter<AccountPreferences> accountGetter;
	public AccountSetter<AccountPreferences> accountSetter;
	public PreferenceGetter<Preferences> globalGetter;
	public PreferenceSetter<Preferences> globalSetter;
	public AccountWriter<AccountIdentity> accountWriter;
	public AccountWriter<AccountIdentity> globalWriter;
	public AccountFilter<AccountIdentity> accountFilter;
}
