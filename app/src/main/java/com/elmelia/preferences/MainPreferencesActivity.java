/*
 * Settings screen that inflates the main preference layout, copies values from a loaded
 * Preferences object into the widgets and attaches one listener per widget, each built on this
 * activity. Setup runs in a fixed order: apply the theme, look up services, inflate, load
 * Preferences, bind the widgets, then subscribe to account changes. The package-visible fields
 * preferences, updatingPreferences and the update and confirm methods are the state and hooks the
 * listeners share with the activity. Summaries are rebuilt from the cached Preferences by
 * updateSummaries, and database compaction runs behind a confirmation dialog.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.elmelia.AccountNames;
import com.elmelia.app.ActivityHelper;
import com.elmelia.ActivityResultDispatcher;
import com.elmelia.ActivityTheme;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.events.Subscriptions;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsRepository;
import com.elmelia.pro.R;
import com.elmelia.utils.ArrayUtils;
import com.elmelia.utils.BooleanLabels;
import com.elmelia.utils.Dialogs;
import com.elmelia.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collection;

public class MainPreferencesActivity extends PreferenceActivity {

	MainPreferencesActivity activity = this;
	/**
	 * Set once, in the static initializer, when the class is first initialized, and used as the
	 * first entry of getAccountNames.
	 */
	private static final String allAccountsLabel;
	/**
	 * Holds the EventBus from the ServiceLocator; in this class it is used only for the
	 * accounts-changed subscription.
	 */
	private EventBus licenseService;
	private DatabaseProvider database;
	private AccountsRepository accountsModel;
	private ActivityResultDispatcher activityResultHandler;
	private PreferenceFields preferenceFields = new PreferenceFields();
	/**
	 * True only while updateZebraEnabled changes the zebra checkbox from code; the finally block
	 * there resets it even when that method throws.
	 */
	boolean updatingPreferences;
	Preferences preferences;
	private AccountPreferenceBinder defaultAccountBinder;
	private AccountPreferenceBinder composeAccountBinder;
	private Subscriptions themeHelper;

	public static void start(Context context) {
		Intent windowIntent = new Intent(context, MainPreferencesActivity.class);
		context.startActivity(windowIntent);
	}

	/**
	 * The helpers and both binders are created here, before onCreate, so bindPreferences can use
	 * them; each binder gets this activity.
	 */
	public MainPreferencesActivity() {
		activityResultHandler = new ActivityResultDispatcher();
		themeHelper = new Subscriptions();
		defaultAccountBinder = new DefaultAccountPreferenceBinder(this);
		composeAccountBinder = new ComposeAccountPreferenceBinder(this);
	}

	static {
		allAccountsLabel = Strings.getAllAccountsLabel();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views created afterwards use it.
		ActivityTheme.apply(this);
		super.onCreate(savedInstanceState);

		ActivityHelper.init(this);

		// Any exception from service lookup, inflation, loading or binding, including a failed
		// cast or a missing preference, is sent to ErrorActivity instead of crashing; the activity
		// itself is not finished here.
		try {
			licenseService = ServiceLocator.get(EventBus.class);
			database = ServiceLocator.get(DatabaseProvider.class);
			accountsModel = ServiceLocator.get(AccountsRepository.class);
			// Must come before bindPreferences, because findPreference only finds entries inflated
			// from this resource.
			addPreferencesFromResource(R.layout.prefs_main);

			// bindPreferences reads this object's fields, so it has to be loaded first.
			preferences = Preferences.load();
			bindPreferences();
			registerAccountListener();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}

	private void registerAccountListener() {
		licenseService.subscribe(themeHelper, new AccountsChangedListener(this));
	}

	/**
	 * Only replaces the cached object; widgets and summaries change when updateSummaries or the
	 * update methods next read it.
	 */
	protected void reloadPreferences() {
		preferences = Preferences.load();
	}

	@SuppressWarnings("deprecation")
	private void bindPreferences() {

		// The keys must match prefs_main; a missing key yields null and a widget of another type
		// fails its cast, and either failure surfaces in the try block of onCreate.
		preferenceFields.indexingSettings = findPreference("indexing_settings");
		preferenceFields.contentCleanup = findPreference("content_cleanup");

		preferenceFields.kilobytePreviewPop3 = (ListPreference)findPreference("kilobyte_preview_pop3");
		preferenceFields.afterDeleteGoto = (ListPreference)findPreference("after_delete_goto");

		preferenceFields.theme = (ListPreference)findPreference("theme");
		preferenceFields.fontSize = (ListPreference)findPreference("font_size");
		preferenceFields.messageTextSize = (ListPreference)findPreference("message_text_size");
		preferenceFields.zebra = (CheckBoxPreference)findPreference("zebra");

		preferenceFields.showCombinedInbox = (CheckBoxPreference)findPreference("show_combined_inbox");

		preferenceFields.defaultAccount = (MyListPreference)findPreference("default_account_to_open");
		preferenceFields.defaultCompose = (MyListPreference)findPreference("default_compose_account");
		preferenceFields.signature = (EditTextPreference)findPreference("signature");
		preferenceFields.confirmDelete = (CheckBoxPreference)findPreference("confirm_delete");
		preferenceFields.confirmSend = (CheckBoxPreference)findPreference("confirm_send");
		preferenceFields.autoSaveDrafts = (CheckBoxPreference)findPreference("auto_save_drafts");
		preferenceFields.autoShowCcBcc = (CheckBoxPreference)findPreference("auto_show_cc_bcc");
		preferenceFields.autoShowWebImages = (CheckBoxPreference)findPreference("auto_show_web_images");

		preferenceFields.rules = findPreference("rules");
		preferenceFields.identities = findPreference("identities");

		preferenceFields.sleepMode = findPreference("sleep_mode");
		preferenceFields.importSettings = findPreference("import_settings");
		preferenceFields.exportSettings = findPreference("export_settings");
		preferenceFields.compactDatabase = findPreference("compact_database");
		preferenceFields.passwordProtection = findPreference("password_protection");

		preferenceFields.isLicenseValid = findPreference("is_license_valid");

		defaultAccountBinder.bind(preferenceFields.defaultAccount, true, false);
		composeAccountBinder.bind(preferenceFields.defaultCompose, false, true);
		// ListPreference values are strings, so ints are converted by concatenation; theme 2
		// becomes "2" and must match an entry of theme_values to be selected. afterDeleteGoto is
		// already passed as a String.
		preferenceFields.theme.setValue("" + preferences.theme);

		preferenceFields.fontSize.setValue("" + preferences.fontSize);

		preferenceFields.messageTextSize.setValue("" + preferences.messageTextSize);

		preferenceFields.kilobytePreviewPop3.setValue("" + preferences.kilobytePreviewPOP3);

		preferenceFields.afterDeleteGoto.setValue(preferences.afterDeleteGoto);

		// Initial checked states are set here, before any change listener is attached below.
		updateZebraEnabled();
		updateCombinedInboxEnabled();

		preferenceFields.signature.setText(preferences.defaultSignature);
		preferenceFields.confirmDelete.setChecked(preferences.confirmDelete);
		preferenceFields.confirmSend.setChecked(preferences.confirmSend);
		preferenceFields.autoSaveDrafts.setChecked(preferences.autoSaveDrafts);
		preferenceFields.autoShowCcBcc.setChecked(preferences.autoShowCcBcc);
		preferenceFields.autoShowWebImages.setChecked(preferences.autoShowWebImages);

		// Listeners are attached only after every initial value is in place; each one is handed
		// this activity.
		preferenceFields.theme.setOnPreferenceChangeListener(new ThemeChangeListener(this));

		defaultAccountBinder.register();
		composeAccountBinder.register();

		preferenceFields.kilobytePreviewPop3.setOnPreferenceChangeListener(new KilobytePreviewChangeListener(this));

		preferenceFields.afterDeleteGoto.setOnPreferenceChangeListener(new AfterDeleteGotoChangeListener(this));

		preferenceFields.fontSize.setOnPreferenceChangeListener(new FontSizeChangeListener(this));

		preferenceFields.messageTextSize.setOnPreferenceChangeListener(new MessageTextSizeChangeListener(this));

		preferenceFields.zebra.setOnPreferenceChangeListener(new ZebraChangeListener(this));

		preferenceFields.showCombinedInbox.setOnPreferenceChangeListener(new ShowCombinedInboxChangeListener(this));

		preferenceFields.signature.setOnPreferenceChangeListener(new SignatureChangeListener(this));

		preferenceFields.confirmDelete.setOnPreferenceChangeListener(new ConfirmDeleteChangeListener(this));

		preferenceFields.confirmSend.setOnPreferenceChangeListener(new ConfirmSendChangeListener(this));

		preferenceFields.autoSaveDrafts.setOnPreferenceChangeListener(new AutoSaveDraftsChangeListener(this));

		preferenceFields.autoShowCcBcc.setOnPreferenceChangeListener(new AutoShowCcBccChangeListener(this));

		preferenceFields.autoShowWebImages.setOnPreferenceChangeListener(new AutoShowWebImagesChangeListener(this));

		preferenceFields.sleepMode.setOnPreferenceClickListener(new SleepModeClickListener(this));

		preferenceFields.rules.setOnPreferenceClickListener(new RulesClickListener(this));

		preferenceFields.identities.setOnPreferenceClickListener(new IdentitiesClickListener(this));

		preferenceFields.compactDatabase.setOnPreferenceClickListener(new CompactDatabaseClickListener(this));

		preferenceFields.isLicenseValid.setOnPreferenceClickListener(new LicenseClickListener(this));

		preferenceFields.indexingSettings.setOnPreferenceClickListener(new IndexingSettingsClickListener(this));

		preferenceFields.contentCleanup.setOnPreferenceClickListener(new ContentCleanupClickListener(this));

		preferenceFields.importSettings.setOnPreferenceClickListener(new ImportSettingsClickListener(this));

		preferenceFields.exportSettings.setOnPreferenceClickListener(new ExportSettingsClickListener(this));

		preferenceFields.passwordProtection.setOnPreferenceClickListener(new PasswordProtectionClickListener(this));

		// Runs last, once every widget holds its loaded value.
		updateSummaries();
	}

	/**
	 * Maps the checker's status to one of four messages; any status other than the three named,
	 * including null, shows the unknown message.
	 */
	protected void showLicenseStatus() {
		LicenseStatus status = ServiceLocator.get(LicenseChecker.class).getStatus();
		if (status == LicenseStatus.ExpiredOrMissed)
			Dialogs.showMessage(this, Strings.getLicenseExpiredMessage());
		else if (status == LicenseStatus.Invalid)
			Dialogs.showMessage(this, Strings.getLicenseInvalidMessage());
		else if (status == LicenseStatus.Valid)
			Dialogs.showMessage(this, Strings.getLicenseValidMessage());
		else
			Dialogs.showMessage(this, Strings.getLicenseUnknownMessage());
	}

	@SuppressWarnings("unchecked")
	private String[] getAccountNames() {
		AccountsRepository model = ServiceLocator.get(AccountsRepository.class);

		ArrayList<String> l = new ArrayList<String>();
		l.add(allAccountsLabel);
		for (Account account : model.getAll())
			l.add(account.email);

		return ArrayUtils.toStringArray((Collection) l);
	}

	/**
	 * Builds list entries with a leading null, then the names, then the combined-inbox value only
	 * when asked for and more than one name exists. With names a and b and includeCombinedInbox
	 * true the result is null, a, b, "combined-inbox@"; with only a it is null, a. The all flag
	 * picks getAllNames over getNames.
	 */
	final ArrayList<String> getAccountChoices(boolean includeCombinedInbox, boolean all) {
		ArrayList<String> names;
		if (all)
			names = AccountNames.getAllNames();
		else
			names = AccountNames.getNames();
		ArrayList<String> choices = new ArrayList<String>();
		choices.add(null);
		choices.addAll(names);
		if (includeCombinedInbox && names.size() > 1)
			choices.add("combined-inbox@");
		return choices;
	}

	final void updateZebraEnabled() {
		updatingPreferences = true;
		try {
			// Theme 1 enables the checkbox with the stored value; theme 2 disables and unchecks it
			// without changing the stored enableZebraPattern; any other theme throws.
			if (isZebraTheme(preferences.theme)) {
				preferenceFields.zebra.setEnabled(true);
				preferenceFields.zebra.setChecked(preferences.enableZebraPattern);
			} else {
				preferenceFields.zebra.setEnabled(false);
				preferenceFields.zebra.setChecked(false);
			}
		} finally {
			updatingPreferences = false;
		}
	}

	private void updateCombinedInboxEnabled() {
		// Enabled only with more than one account, while the checked state always follows the
		// stored value, even when disabled.
		if (ServiceLocator.get(AccountsRepository.class).count() > 1)
			preferenceFields.showCombinedInbox.setEnabled(true);
		else
			preferenceFields.showCombinedInbox.setEnabled(false);
		preferenceFields.showCombinedInbox.setChecked(preferences.showCombinedInbox);
	}

	/**
	 * Rebuilds each summary from the cached preferences; it throws if the theme is missing from
	 * theme_values or is neither 1 nor 2.
	 */
	final void updateSummaries() {
		preferenceFields.theme.setSummary(getThemeName(preferences.theme));
		preferenceFields.fontSize.setSummary("" + preferences.fontSize);
		preferenceFields.messageTextSize.setSummary(getTextSizeLabel(preferences.messageTextSize));
		preferenceFields.signature.setSummary(preferences.defaultSignature);
		if (isZebraTheme(preferences.theme))
			preferenceFields.zebra.setSummary(getYesNo(preferences.enableZebraPattern));
		else
			preferenceFields.zebra.setSummary(Strings.getZebraDisabledSummary());
		defaultAccountBinder.updateSummary();
		composeAccountBinder.updateSummary();

		preferenceFields.showCombinedInbox.setSummary(getYesNo(preferences.showCombinedInbox));
		preferenceFields.confirmDelete.setSummary(getYesNo(preferences.confirmDelete));
		preferenceFields.confirmSend.setSummary(getYesNo(preferences.confirmSend));
		preferenceFields.autoSaveDrafts.setSummary(getYesNo(preferences.autoSaveDrafts));
		preferenceFields.autoShowCcBcc.setSummary(getYesNo(preferences.autoShowCcBcc));
		preferenceFields.autoShowWebImages.setSummary(getYesNo(preferences.autoShowWebImages));

		String label = null;
		// Sleep modes 1, 2 and 3 map to string resources; any other value leaves label null, which
		// clears the summary.
		if (preferences.sleepMode == 1)
			label = getString(R.string.let_device_sleep);
		else if (preferences.sleepMode == 2)
			label = getString(R.string.wake_up_device);
		else if (preferences.sleepMode == 3)
			label = getString(R.string.prevent_sleep_mode);
		preferenceFields.sleepMode.setSummary(label);

		// Zero shows the disabled text; any other size shows as kilobytes, so 50 becomes "50 KB".
		if (preferences.kilobytePreviewPOP3 == 0)
			preferenceFields.kilobytePreviewPop3.setSummary(Strings.getKilobytePreviewDisabled());
		else
			preferenceFields.kilobytePreviewPop3.setSummary(preferences.kilobytePreviewPOP3 + " KB");

		// after delete goto
		label = ResourceUtils.getLabelForValue(R.array.after_delete_goto_values, R.array.after_delete_goto_labels, preferences.afterDeleteGoto);

		preferenceFields.afterDeleteGoto.setSummary(label);
	}

	/**
	 * Only theme values 1 and 2 are accepted; any other value throws, which the onCreate path
	 * catches and sends to ErrorActivity.
	 */
	private boolean isZebraTheme(int theme) {
		switch (theme) {
		case 1:
			return true;
		case 2:
			return false;
		default:
			throw new RuntimeException("Unexpected theme value: " + theme);
		}
	}

	/**
	 * theme_values and theme_names are parallel arrays matched by index, and the int is compared
	 * in its string form, so theme 1 matches the entry "1" and returns the name at the same index.
	 */
	private String getThemeName(int theme) {
		String[] values = getResources().getStringArray(R.array.theme_values);
		String[] labels = getResources().getStringArray(R.array.theme_names);

		for (int i = 0; i < values.length; i++)
			if (values[i].equals("" + theme))
				return labels[i];

		// Unlike getTextSizeLabel there is no fallback, so a theme value missing from the array
		// fails here.
		throw new RuntimeException("Can't find theme name:" + theme);
	}

	/**
	 * Same parallel lookup as getThemeName, but a size missing from text_size_values is shown
	 * through the format string from Strings, with the number filled in.
	 */
	private String getTextSizeLabel(int textSize) {
		String[] values = getResources().getStringArray(R.array.text_size_values);
		String[] labels = getResources().getStringArray(R.array.text_size_labels);

		for (int i = 0; i < values.length; i++)
			if (values[i].equals("" + textSize))
				return labels[i];

		String customTextSize = String.format(Strings.getTextSizeFormat(), textSize);
		return customTextSize;
	}

	private String getYesNo(boolean b) {
		return BooleanLabels.yesNo(b);
	}

	final Activity getActivity() {
		return this;
	}

	/**
	 * Results go through super first and then to the dispatcher, which routes them by request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityResultHandler.dispatch(requestCode, resultCode, data);
	}

	/**
	 * Shows a confirmation with separate confirm and cancel callbacks, both built on this
	 * activity; the dialog itself does not compact anything.
	 */
	final void confirmCompactDatabase() {
		ConfirmCallback onConfirm = new ConfirmCallback(this);

		CancelCallback onCancel = new CancelCallback(this);

		Dialogs.showConfirmation(this, Strings.getCompactDatabaseConfirmTitle(), Strings.getCompactDatabaseConfirmMessage(), onConfirm, onCancel);
	}

	final void compactDatabase() {
		try {
			// SQLite VACUUM rebuilds the database file to reclaim free space; the toast only
			// appears when it returns without an exception.
			database.getDatabase().execSQL("VACUUM");
			Toaster.show(Strings.getCompactDatabaseDone());
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}
}
