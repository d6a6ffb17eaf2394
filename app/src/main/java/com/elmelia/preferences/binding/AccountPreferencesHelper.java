/*
 * Builds preference list screens where each setting can have one global value and one value per
 * account, wiring list items to the getters, setters, writers and summaries in a
 * PreferenceDescriptor. After initialize loads the global preferences and attaches the list
 * controller, addAccountPreference decides for each setting whether to edit it on the item itself
 * or to open a sub-screen of entries that is pushed onto the controller. Each account's preference
 * object is cached, so every item for that account reads and writes the same instance. Listeners
 * on the activity bus forward activity results, store the restart flag when state is saved, and
 * call refreshScreen when the activity is destroyed for good while the flag is set. Subclasses
 * supply the account list, titles, icons, and the loading and saving of preferences.
 */
package com.elmelia.preferences.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.ListView;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.CancelSource;
import com.jalnetor.activity.DestroyListener;
import com.jalnetor.activity.SaveStateListener;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.elmelia.ObjectCallback;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.PreferenceCallback;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.preferences.PreferenceListBuilder;
import com.elmelia.preferences.PreferenceListController;

import java.util.List;
import java.util.Map;

public abstract class AccountPreferencesHelper<Preferences, AccountPreferences, AccountIdentity> {
	/**
	 * Survives recreation through saved state under "ShouldRestartApplication". When true,
	 * refreshScreen runs before the activity is destroyed for good (not when it is recreated for a
	 * configuration change).
	 */
	protected boolean restartApplication = false;

	/**
	 * Wraps the subclass reload so it can be passed wherever a Runnable is expected.
	 */
	protected Runnable reloader = new Runnable() {
		@Override
		public void run() {
			reload();
		}
	};

	protected abstract void reload();

	/**
	 * Holds the items shown in listView; every edit below calls refresh on it after saving, and
	 * sub-screens are handed to its pushItems.
	 */
	protected PreferenceListController listController = new PreferenceListController();

	protected ListView listView;
	/**
	 * Global preferences, loaded once in initialize; every global item reads and writes this same
	 * instance and saves it whole.
	 */
	protected Preferences preferences;

	private Activity activity;
	private EventHandler activityEvents;

	/**
	 * One preference object per account identity, created on first use and kept for the helper's
	 * lifetime, so all items for an account edit the same object.
	 */
	private Map<AccountIdentity, AccountPreferences> accountPreferencesCache = CommonHelpers.newHashMap();

	/**
	 * Key under which this helper's three listeners are registered on the activity bus.
	 */
	private EventBus2 eventKey = CommonHelpers.newEventBus();

	/**
	 * Subclass hook; the result listener from registerListeners forwards each activity result
	 * here. Does nothing by default.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Must run before any add method: it sets the activity, the global preferences and the
	 * controller attachment they rely on. The restart flag is read back from saved state, so a
	 * recreated activity keeps a pending restart.
	 */
	public void initialize(Activity activity, Bundle savedInstanceState, ListView listView) {
		this.activity = activity;
		this.activityEvents = CommonHelpers.getActivityBus(activity);

		this.listView = listView;
		if (savedInstanceState != null)
			restartApplication = savedInstanceState.getBoolean("ShouldRestartApplication", false);

		preferences = loadGlobalPreferences();
		listController.attach(activity, this.listView);

		// Needs activityEvents, which is set at the start of this method.
		registerListeners();
	}

	/**
	 * Shows the current global value and its summary on the item; on change it stores the new
	 * value in the shared global preferences, saves them and refreshes the list.
	 */
	protected void addGlobalPreference(PreferenceItem item, final PreferenceDescriptor<Preferences, AccountPreferences, AccountIdentity> descriptor) {
		final Preferences prefs = preferences;

		Object value = descriptor.globalGetter.read(prefs);
		String summary = descriptor.summaryProvider.summarize(value);
		item.setValue(value);
		item.setSummary(summary);
		item.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				item.setValue(newValue);
				item.setSummary(descriptor.summaryProvider.summarize(newValue));
				descriptor.globalSetter.write(prefs, newValue);
				saveGlobalPreferences(prefs);
				listController.refresh();
				// Returning false tells the Android Preference not to store the value itself; the
				// item's value and summary were already set above.
				return false;
			}
		});
	}

	public void setPreferenceItems(List<PreferenceItem> items) {
		listController.pushItems(items);
	}

	/**
	 * Back navigation pops the list controller's current screen and returns the controller's
	 * result.
	 */
	public boolean onBackPressed(CancelSource cancelSource) {
		return listController.popScreen();
	}

	/**
	 * Subclass hook: a hidden account's inline item is hidden, and its sub-screen row is disabled.
	 * By default no account is hidden.
	 */
	protected boolean isAccountHidden(AccountIdentity accountIdentity, PreferenceItem item) {
		return false;
	}

	/**
	 * Chooses a layout from the number of entries: the filtered accounts, plus one when a global
	 * getter exists. A null accountWriter means values are edited in place through change
	 * listeners; otherwise the writer supplies each new value through a callback.
	 */
	protected void addAccountPreference(final PreferenceItem item, final PreferenceDescriptor<Preferences, AccountPreferences, AccountIdentity> descriptor) {
		boolean hasGlobal = descriptor.globalGetter != null;
		final boolean directEdit = descriptor.accountWriter == null;

		final List<AccountIdentity> accounts = getAccountIdentities();

		final List<AccountIdentity> filteredAccounts = CommonHelpers.newArrayList();
		if (descriptor.accountFilter != null) {
			for (AccountIdentity accountIdentity : accounts) {
				boolean select = descriptor.accountFilter.test(accountIdentity);

				if (select)
					filteredAccounts.add(accountIdentity);
			}
		} else
			filteredAccounts.addAll(accounts);

		int accountsCount = CommonHelpers.sizeOf(filteredAccounts);
		// Example: a global getter and a filter that keeps 2 of 3 accounts give 2 + 1 = 3, so the
		// item opens a sub-screen; a global getter and no kept accounts give 0 + 1 = 1, so the
		// global value is edited on the item.
		int totalAccountsCount = hasGlobal ? accountsCount + 1 : accountsCount;
		boolean accountIsSingle = totalAccountsCount == 1;

		// Exactly one entry and it is not an account: only the global value exists.
		if (accountIsSingle && accountsCount == 0) {
			addGlobalPreference(item, descriptor);
		} else if (accountIsSingle) {
			final AccountIdentity account = CommonHelpers.firstOrNull(filteredAccounts);

			if (isAccountHidden(account, item)) {
				item.hide();
			} else {
				final AccountPreferences accountPreferences = getAccountPreferences(account);

				final Object value = descriptor.accountGetter.readAccount(accountPreferences);
				final String summary = descriptor.summaryProvider.summarize(value);
				item.setValue(value);
				item.setSummary(summary);
				if (directEdit) {
					item.setType(3);
					item.setChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							item.setValue(newValue);
							item.setSummary(descriptor.summaryProvider.summarize(newValue));
							descriptor.accountSetter.writeAccount(accountPreferences, newValue);
							saveAccountPreferences(accountPreferences);
							listController.refresh();
							return false;
						}
					});
				} else {
					// Writer path: the click hands the current value to accountWriter, and nothing
					// is stored until its callback delivers the new value.
					item.setClickHandler(new PreferenceCallback() {
						@Override
						public void onPreferenceSelected(final PreferenceItem selected) {
							descriptor.accountWriter.saveForAccount(selected.getTitle(), account, selected.getValue(), new ObjectCallback() {
								@Override
								public void onEvent(Object value) {
									selected.setValue(value);
									selected.setSummary(descriptor.summaryProvider.summarize(value));
									descriptor.accountSetter.writeAccount(accountPreferences, value);

									saveAccountPreferences(accountPreferences);
									listController.refresh();
								}
							});
						}
					});
				}
			}
		} else {
			// Zero entries or two or more: a click opens a sub-screen, with checkboxes for direct
			// editing and writer-driven header rows otherwise.
			item.setClickHandler(new PreferenceCallback() {
				@Override
				public void onPreferenceSelected(PreferenceItem selected) {
					if (directEdit)
						addAccountPreferences(filteredAccounts, selected, descriptor.accountGetter, descriptor.accountSetter, descriptor.summaryProvider, descriptor);
					else
						addAccountPreferencesWithGlobal(filteredAccounts, selected, descriptor.accountGetter, descriptor.accountSetter, descriptor.summaryProvider,
								descriptor.accountWriter, descriptor.globalWriter, descriptor.globalGetter, descriptor.globalSetter);
				}
			});
		}
	}

	/**
	 * Builds a sub-screen with a title row, a global checkbox when the descriptor has a global
	 * getter, and one checkbox per filtered account. Hidden accounts stay listed but disabled.
	 */
	private void addAccountPreferences(List<AccountIdentity> accountIdentities, PreferenceItem header, AccountGetter<AccountPreferences> accountGetter, AccountSetter<AccountPreferences> accountSetter, SummaryProvider summaryProvider, PreferenceDescriptor<Preferences, AccountPreferences, AccountIdentity> descriptor) {
		String title = header.getTitle();

		final PreferenceListBuilder builder = new PreferenceListBuilder(getContext());
		// The clicked item's title becomes the sub-screen's first row.
		builder.addItem(title);

		if (descriptor.globalGetter != null) {
			PreferenceItem global = builder.addCheckbox(getGlobalKey());
			// A null identity asks the subclass for the global entry's icon.
			global.setIcon(getIcon(null));
			addGlobalPreference(global, descriptor);
		}

		for (AccountIdentity accountIdentity : accountIdentities) {
			// The cached object, shared with every other item for this account.
			final AccountPreferences accountPreferences = getAccountPreferences(accountIdentity);

			String accountTitle = getAccountTitle(accountIdentity);
			Drawable icon = getIcon(accountIdentity);

			final Object value = accountGetter.readAccount(accountPreferences);
			String summary = summaryProvider.summarize(value);
			PreferenceItem pref = builder.addCheckbox(accountTitle);
			final PreferenceItem p = pref;
			pref.setValue(value);
			pref.setSummary(summary);
			// The tag ties the row back to its account identity.
			pref.setTag(accountIdentity);
			pref.setIcon(icon);

			if (isAccountHidden(accountIdentity, header))
				pref.disable();
			else
				pref.setChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						p.setValue(newValue);
						p.setSummary(summaryProvider.summarize(newValue));
						accountSetter.writeAccount(accountPreferences, newValue);
						saveAccountPreferences(accountPreferences);
						listController.refresh();
						return false;
					}
				});
		}

		// Shows the built rows as a new screen on the controller.
		listController.pushItems(builder.getItems());
	}

	protected abstract Drawable getIcon(AccountIdentity accountIdentity);

	protected abstract String getAccountTitle(AccountIdentity accountIdentity);

	/**
	 * Sub-screen for writer-driven settings: each row is a header whose click asks a writer for
	 * the new value, which is stored only when the writer's callback fires. Rows for hidden
	 * accounts are disabled.
	 */
	private void addAccountPreferencesWithGlobal(
			List<AccountIdentity> accountIdentities,
			PreferenceItem header,
			AccountGetter<AccountPreferences> accountGetter,
			AccountSetter<AccountPreferences> accountSetter,
			SummaryProvider summaryProvider,
			AccountWriter<AccountIdentity> accountWriter,
			AccountWriter<AccountIdentity> globalWriter,
			PreferenceGetter<Preferences> globalGetter,
			PreferenceSetter<Preferences> globalSetter) {
		String title = header.getTitle();

		final PreferenceListBuilder builder = new PreferenceListBuilder(getContext());
		builder.addItem(title);

		if (globalGetter != null) {
			String key = getGlobalKey();

			final Object value = globalGetter.read(preferences);
			String summary = summaryProvider.summarize(value);
			Drawable icon = getIcon(null);
			PreferenceItem pref = builder.addHeader(key);
			pref.setValue(value);
			pref.setSummary(summary);
			pref.setIcon(icon);

			pref.setClickHandler(new PreferenceCallback() {
				@Override
				public void onPreferenceSelected(final PreferenceItem selected) {
					// the account writer serves the global entry when no global writer is given
					(globalWriter != null ? globalWriter : accountWriter).saveForAccount(header.getTitle(), null, selected.getValue(), new ObjectCallback() {
						@Override
						public void onEvent(Object value) {
							selected.setValue(value);
							selected.setSummary(summaryProvider.summarize(value));
							// The global value goes into the shared global preferences, which are
							// then saved whole.
							globalSetter.write(preferences, value);
							saveGlobalPreferences(preferences);
							listController.refresh();
						}
					});
				}
			});
		}

		for (AccountIdentity accountIdentity : accountIdentities) {
			// Final copy of the loop variable, used by the click handler below.
			final AccountIdentity accountIdentity2 = accountIdentity;

			final AccountPreferences accountPreferences = getAccountPreferences(accountIdentity);

			String accountTitle = getAccountTitle(accountIdentity);
			Drawable icon = getIcon(accountIdentity);

			final Object value = accountGetter.readAccount(accountPreferences);
			String summary = summaryProvider.summarize(value);

			PreferenceItem pref = builder.addHeader(accountTitle);

			pref.setValue(value);
			pref.setSummary(summary);
			pref.setTag(accountIdentity);
			pref.setIcon(icon);

			if (isAccountHidden(accountIdentity, header))
				pref.disable();
			else
				pref.setClickHandler(new PreferenceCallback() {
					@Override
					public void onPreferenceSelected(final PreferenceItem selected) {
						// The writer gets the sub-screen title, this account and the row's current
						// value; the callback stores whatever value it returns.
						accountWriter.saveForAccount(header.getTitle(), accountIdentity2, selected.getValue(), new ObjectCallback() {
							@Override
							public void onEvent(Object value) {
								selected.setValue(value);
								selected.setSummary(summaryProvider.summarize(value));
								accountSetter.writeAccount(accountPreferences, value);
								saveAccountPreferences(accountPreferences);
								listController.refresh();
							}
						});
					}
				});
		}

		listController.pushItems(builder.getItems());
	}

	protected abstract String getGlobalKey();

	protected abstract void saveGlobalPreferences(Preferences preferences);

	protected abstract void saveAccountPreferences(AccountPreferences accountPreferences);

	protected abstract List<AccountIdentity> getAccountIdentities();

	protected abstract Preferences loadGlobalPreferences();

	/**
	 * Connects to activity lifecycle events: destroy may trigger refreshScreen, results reach
	 * onActivityResult, and saving state writes the restart flag.
	 */
	private void registerListeners() {
		this.activityEvents.register(eventKey, new DestroyListener() {
			@Override
			public void onBeforeDestroy(Activity activity) {
				restartIfNeeded();
			}

			@Override
			public void onAfterDestroy(Activity activity) {
			}
		});

		this.activityEvents.register(eventKey, new ActivityResultListener() {
			@Override
			public void onResult(int requestCode, int resultCode, Intent data) {
				AccountPreferencesHelper.this.onActivityResult(requestCode, resultCode, data);
			}
		});

		this.activityEvents.register(eventKey, new SaveStateListener() {
			@Override
			public void onBeforeSaveState(Activity activity, Bundle outState) {
			}

			@Override
			public void onAfterSaveState(Activity activity, Bundle outState) {
				// Runs after the activity has written its own state, adding the restart flag for
				// initialize to read back.
				AccountPreferencesHelper.this.saveState(outState);
			}
		});
	}

	private void restartIfNeeded() {
		if (this.restartApplication && !activity.isChangingConfigurations()) {
			refreshScreen();
		}
	}

	/**
	 * Subclass action that restartIfNeeded runs.
	 */
	protected abstract void refreshScreen();

	private void saveState(Bundle bundle) {
		bundle.putBoolean("ShouldRestartApplication", this.restartApplication);
	}

	/**
	 * Creates and caches lazily under a lock on the map; if createAccountPreferences returns null,
	 * the next call creates again.
	 */
	private AccountPreferences getAccountPreferences(AccountIdentity accountIdentity) {
		synchronized (accountPreferencesCache) {
			AccountPreferences preferences = accountPreferencesCache.get(accountIdentity);
			if (preferences == null) {
				preferences = createAccountPreferences(accountIdentity);
				accountPreferencesCache.put(accountIdentity, preferences);
			}
			return preferences;
		}
	}

	protected abstract AccountPreferences createAccountPreferences(AccountIdentity accountIdentity);

	public Context getContext() {
		return this.activity;
	}

	public Activity getActivity() {
		return this.activity;
	}
}
