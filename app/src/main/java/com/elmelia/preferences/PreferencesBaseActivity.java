/*
 * Base screen for preference lists: it loads the global Preferences, finds the list view and hands
 * it to a PreferenceListController, then lets subclasses wire PreferenceItems through
 * setupSimplePreference and setupAccountPreference. A setting lives either in the global
 * Preferences or per account in AccountPreferences, which are loaded once per account and cached.
 * A per-account setting with several accounts or a global value opens a generated group with one
 * item per account, handed to the controller as its items. Every edit updates the item's value and
 * summary, calls the matching setter, saves, and refreshes the list.
 */
package com.elmelia.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.widget.ListView;

import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.Accounts;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.StringResources;
import com.elmelia.ValueCallback;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class PreferencesBaseActivity extends MdActivityStyled {
	protected ListView listView;
	protected Preferences preferences;
	
	/**
	 * Wraps the onPreferencesLoaded hook as a Runnable so subclasses can post or schedule it.
	 */
	protected Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			onPreferencesLoaded();
		}
	};

	/**
	 * When set, the application restarts as this activity is destroyed for good (not when it is
	 * recreated for a configuration change). The flag survives recreation through
	 * onSaveInstanceState.
	 */
	protected boolean shouldRestartApplication = false;
	/**
	 * Shared by all binding methods: it receives each built group through setItems and is
	 * refreshed after every saved edit.
	 */
	protected PreferenceListController listHelper = new PreferenceListController();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Screens.prepare( this );
		setContentView(R.layout.md_list_screen);

		if ( savedInstanceState != null ) {
			shouldRestartApplication = savedInstanceState.getBoolean("ShouldRestartApplication", false );
		}
		
		preferences = Preferences.load();

		initListView();
		
		// attach needs the list view found by initListView, so these two calls must keep this
		// order.
		listHelper.attach(this, listView);
	}

	private void initListView() {
		listView = (ListView) CommonUtils.findView(this, R.id.list);
	}

	protected void onPreferencesLoaded() {
	}

	/**
	 * Keyed by account email. Each account's AccountPreferences is loaded once and reused, so item
	 * listeners and later groups read and write the same instance.
	 */
	private Map<String, AccountPreferences> accountPreferencesCache = CommonUtils.newMap();
	/**
	 * Builds a group with one inline-editable item per account, after an inline-editable "all
	 * accounts" item when spec has a globalGetter. Skipped accounts stay listed, but they are
	 * disabled and get no change listener.
	 */
	private void bindAccountPreference(
			final PreferenceItem pref, 
			final AccountValueGetter getter, 
			final AccountValueSetter setter, 
			final ValueFormatter formatter,
			final PreferenceSpec spec) {
		final String preferenceKey = pref.getKey();
		final PreferenceGroupBuilder group = new PreferenceGroupBuilder(getContext());
		group.setTitle(preferenceKey);

		// The all-accounts item edits the global value through setupSimplePreference, using the
		// spec's global getter and setter.
		if (spec.globalGetter != null) {
			setupSimplePreference(group.addEditable(StringResources.allAccounts()), spec);
		}

		for (String account : Accounts.getEmails() ) {
			final AccountPreferences preferences = getAccountPreferences(account);
	
			final String key = "" + Accounts.getDisplayName(account);
			
			Object value = getter.get(preferences);
			String summary = formatter.format(value);

			final PreferenceItem child = group.addEditable(key);
			child.setValue(value);
			child.setSummary(summary);
			child.setAccount(account);

			if (shouldSkipAccount(account, pref)) {
				child.disable();
				continue;
			}
			
			child.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					child.setValue(newValue);
					String summary = formatter.format(newValue);
					child.setSummary(summary);

					setter.set(preferences, newValue);
					preferences.save();

					listHelper.refresh();
					// Returning false tells the Preference framework not to apply the value
					// itself. The value and summary are set by hand above and persisted through
					// the setter.
					return false;
				}
			});		
		}

		listHelper.setItems(group.build());
	}

	private AccountPreferences getAccountPreferences(String account) {
		// The lock on the map keeps two callers from both loading the same account. On a miss, the
		// load runs while the lock is held.
		synchronized (accountPreferencesCache) {
			AccountPreferences preferences = accountPreferencesCache.get(account);
			if (preferences == null) {
				preferences = AccountPreferences.load(account);
				accountPreferencesCache.put(account, preferences);
			}
			return preferences;
		}
	}

	/**
	 * Hook for subclasses, and the base keeps every account. Returning true disables that
	 * account's item in a generated group, or hides pref entirely in the single-account case.
	 */
	protected boolean shouldSkipAccount(String account, PreferenceItem pref) {
		return false;
	}
	
	/**
	 * Like bindAccountPreference, but items open a ValueEditor on click instead of editing inline.
	 * The new value is stored only when the editor reports it through the ValueCallback. The
	 * all-accounts item is built only when globalGetter is not null.
	 */
	private void bindPreferenceWithAccounts(
			final PreferenceItem pref, 
			final AccountValueGetter getter, 
			final AccountValueSetter setter, 
			final ValueFormatter formatter,
			final ValueEditor handler,
			final ValueEditor globalHandler,
			final GlobalValueGetter globalGetter,
			final GlobalValueSetter globalSetter) {
		final String preferenceKey = pref.getKey();
		final PreferenceGroupBuilder group = new PreferenceGroupBuilder(getContext());
		group.setTitle(preferenceKey);

		boolean hasGlobalItem = globalGetter != null;
		List<String> list = Accounts.getEmails();

		if (hasGlobalItem) {
			String key = StringResources.allAccounts();
			
			// Here preferences is the activity's global Preferences field. The loop below shadows
			// the name with each account's AccountPreferences.
			Object globalValue = globalGetter.get(preferences);
			String globalSummary = formatter.format(globalValue);
			
			final PreferenceItem globalKey = group.addClickable(key);
			globalKey.setValue(globalValue);
			globalKey.setSummary(globalSummary);
			
			globalKey.setOnClickListener(new PreferenceClickListener() {
				@Override
				public void onClick(final PreferenceItem preference) {
					// The all-accounts item prefers globalHandler and falls back to handler,
					// passing null as the account.
					ValueEditor me = globalHandler != null ? globalHandler : handler;
					me.edit(pref.getKey(), null, preference.getValue(), new ValueCallback() {
						@Override
						public void onValue(Object newValue) {
							preference.setValue(newValue);
							String summary = formatter.format(newValue);
							preference.setSummary(summary);

							globalSetter.set(preferences, newValue);
							preferences.save();

							listHelper.refresh();
						}
					});
				}
			});			
		}
		
		for (final String account : list) {
			final AccountPreferences preferences = getAccountPreferences(account);

			final String key = "" + Accounts.getDisplayName(account);

			Object value = getter.get(preferences);
			String summary = formatter.format(value);

			final PreferenceItem child = group.addClickable(key);
			child.setValue(value);
			child.setSummary(summary);
			child.setAccount(account);

			
			if (shouldSkipAccount(account, pref)) {
				child.disable();
				continue;
			}

			child.setOnClickListener(new PreferenceClickListener() {
				@Override
				public void onClick(final PreferenceItem preference) {
					ValueEditor me = handler;
					me.edit(pref.getKey(), account, preference.getValue(), new ValueCallback() {
						@Override
						public void onValue(Object newValue) {
							preference.setValue(newValue);
							String summary = formatter.format(newValue);
							preference.setSummary(summary);

							setter.set(preferences, newValue);
							preferences.save();

                            listHelper.refresh();
						}
					});
				}
			});			
		}

		listHelper.setItems(group.build());
	}

	/**
	 * Binds pref to a global value and reads it through spec.globalGetter. On change it writes
	 * through spec.globalSetter into the Preferences captured in the local variable at call time.
	 */
	protected void setupSimplePreference(final PreferenceItem pref, final PreferenceSpec spec) {
		final Preferences preferences = this.preferences;
		Object value = spec.globalGetter.get(preferences);
		String summary = spec.formatter.format(value);

		pref.setValue(value);
		pref.setSummary(summary);

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				pref.setValue(newValue);
				String summary = spec.formatter.format(newValue);
				pref.setSummary(summary);

				spec.globalSetter.set(preferences, newValue);
				preferences.save();

				listHelper.refresh();
				return false;
			}
		});
	}

	/**
	 * Chooses how a per-account setting is edited. With exactly one account and no global value,
	 * pref itself edits that account: inline when spec.editor is null, otherwise by opening
	 * spec.editor on click. In every other case a click builds the per-account group, with inline
	 * items (bindAccountPreference) when spec.editor is null and editor-driven ones
	 * (bindPreferenceWithAccounts) otherwise.
	 */
	protected void setupAccountPreference(final PreferenceItem pref, final PreferenceSpec spec) {
		boolean hasGlobalSetting = spec.globalGetter != null;
		
		final List<String> accounts = Accounts.getEmails();
		final boolean hasNoAccountSelected = spec.editor == null;
		
		// For example, one account with a null globalGetter takes this branch. Two accounts, one
		// account with a global getter, or zero accounts go to the else branch.
		if (CommonUtils.size(accounts) == 1 && !hasGlobalSetting ) {
			final String account = CommonUtils.first(accounts);
			
			// With a sole account skipped, there is nothing left to edit, so the preference is
			// hidden rather than disabled.
			if ( shouldSkipAccount(account, pref) ) {
				pref.hide();
				return;
			}

			final AccountPreferences preferences = getAccountPreferences(account);

			Object value = spec.accountGetter.get(preferences);
			String summary = spec.formatter.format(value);

			pref.setValue(value);
			pref.setSummary(summary);

			if (hasNoAccountSelected) {
				pref.setInputType(3);

				pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						pref.setValue(newValue);
						String summary = spec.formatter.format(newValue);
						pref.setSummary(summary);

						spec.accountSetter.set(preferences, newValue);
						preferences.save();

                        listHelper.refresh();
						return false;
					}
				});
			} else {
				pref.setOnClickListener(new PreferenceClickListener() {
					@Override
					public void onClick(final PreferenceItem preference) {
						spec.editor.edit(preference.getKey(), account, preference.getValue(), new ValueCallback() {
							@Override
							public void onValue(Object newValue) {
								preference.setValue(newValue);
								String summary = spec.formatter.format(newValue);
								preference.setSummary(summary);

								spec.accountSetter.set(preferences, newValue);
								preferences.save();
								listHelper.refresh();
							}
						});
					}
				});
			}
		} else {
			pref.setOnClickListener(new PreferenceClickListener() {
				@Override
				public void onClick(PreferenceItem preference) {
					if (hasNoAccountSelected) {
						bindAccountPreference(preference, spec.accountGetter, spec.accountSetter, spec.formatter, spec);
					} else {
						bindPreferenceWithAccounts(preference, spec.accountGetter, spec.accountSetter, spec.formatter, spec.editor, spec.globalEditor, spec.globalGetter, spec.globalSetter);
					}
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ( shouldRestartApplication && !isChangingConfigurations() ) {
			AppUtils.restartApplication();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate, or the flag is lost on recreation.
		outState.putBoolean("ShouldRestartApplication", shouldRestartApplication );
	}
}
