/*
 * Builds and drives the global settings screen as a list of preference items, including
 * per-account values and actions that open other screens. onCreate looks up the service registry
 * and database, loads the shared Preferences object, builds every item through bindAllPreferences
 * and hands the result to a PreferenceListController attached to the ListView. Values flow from
 * prefs (or from per-account AccountPreferences, cached by email) into the items held in
 * PreferenceHolder, and the listener and action objects attached to them are all given this
 * activity. refreshValues re-derives every summary from prefs and is called after changes such as
 * setLanguage. Folder picks go out to FoldersListActivity and come back through onActivityResult,
 * which hands the result to the single pending ValueConsumer. A restart flag survives recreation
 * through saved state and is acted on in onDestroy.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ListView;

import com.jalnetor.commons.licensing.LicenseManager;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.registry.ServiceRegistry;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Comparators;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ErrorDialogs;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.TextViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.logging.LoggingActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountEmails;
import com.elmelia.BugReportMailer;
import com.elmelia.ConfirmDialog;
import com.elmelia.CrashReports;
import com.elmelia.IconAttributes;
import com.elmelia.LanguageCodes;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.SettingsReport;
import com.elmelia.Strings;
import com.elmelia.SurveyInvitation;
import com.elmelia.ToastHelper;
import com.elmelia.accounts.AccountUtils;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.callbacks.Callback;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mbox.MboxExportActivity;
import com.elmelia.mbox.MboxImportActivity;
import com.elmelia.models.SettingsRepository;
import com.elmelia.spam.SpamClassifierHelper;
import com.elmelia.spamplugin.PluginActivityHelper;
import com.elmelia.spamplugin.PluginState;
import com.elmelia.spamplugin.SpamPlugins;
import com.elmelia.support.ProtocolSupport;

import java.util.List;
import java.util.Map;

/**
 * Also serves as the ItemCallback for items routed through bindItems; clicks on those items arrive
 * in accept.
 */
public class GlobalPreferencesActivity extends MdActivityStyled implements
		ItemCallback {
	/**
	 * Static formatters, so every instance and any same-package caller share the same objects.
	 */
	static final PreferenceFormatter defaultStringValue = new BooleanFormatter();
	static final PreferenceFormatter defaultBoolValue = new BooleanToStringConverter();
	/**
	 * Set in onCreate and by initAppState. bindAllPreferences, refreshValues and most handlers
	 * dereference it, so they must only run after it has been loaded.
	 */
	Preferences prefs;
	/**
	 * Built with this activity. Its fields supply the PreferenceBinding objects passed to
	 * bindAccountPreference and bindPreference.
	 */
	private PrefBindings prefKeys = new PrefBindings(this);
	final String defaultName = Strings.defaultName();
	GlobalPreferencesActivity self = this;
	/**
	 * Holds every item created in bindAllPreferences. accept and isPreferenceDisabled identify
	 * items by comparing references against these fields, so each field must keep pointing at the
	 * instance that is in the list.
	 */
	PreferenceHolder widgets = new PreferenceHolder();
	/**
	 * Receives every onActivityResult call, whatever the request code.
	 */
	SurveyInvitation activityResultHandler = new SurveyInvitation();
	/**
	 * Passed as the first argument to both the registry registration and the SpamPlugins
	 * subscription in registerListeners.
	 */
	private EventBus2 eventRegistry2 = new EventBus2();
	/**
	 * Null until initStyleHelper runs. onActivityResult checks for null before forwarding results
	 * to it.
	 */
	private PluginActivityHelper styleHelper;
	/**
	 * Bound to the defaultAccountToOpen item in bindAllPreferences, activated after the other
	 * listeners are set, and refreshed in refreshValues.
	 */
	private AccountPreferenceItem themeBinding = new DefaultAccountToOpenPreference(this, this);
	/**
	 * Bound to the defaultComposeAccount item, with the same bind, activate and refresh sequence
	 * as themeBinding.
	 */
	private AccountPreferenceItem fontBinding = new DefaultComposeAccountPreference(this, this);
	private ServiceRegistry eventRegistry;
	private DatabaseProvider database;
	private ListView listView;
	/**
	 * Shows the top-level list and any nested lists pushed by openList. handleBack asks it to pop
	 * a nested list before leaving the screen.
	 */
	PreferenceListController prefsBinder = new PreferenceListController();
	/**
	 * Persisted under "ShouldRestartApplication" in onSaveInstanceState, restored in onCreate, and
	 * read in onDestroy.
	 */
	boolean shouldRestartApplication = false;
	/**
	 * Maps an email to its AccountPreferences. Entries are filled lazily by getAccountPreferences,
	 * and nothing here removes them, so later edits to one account reuse the same instance.
	 */
	private Map<String, AccountPreferences> accountPrefsCache = CollectionUtils
			.newMap();

	/**
	 * Binds an item to a global-only preference. globalReader reads the value from prefs, the
	 * formatter turns it into the summary, and the listener receives the same prefs instance. The
	 * binding's globalReader must be non-null.
	 */
	private void bindPreference(PreferenceItem item, PreferenceBinding binding) {
		// The listener keeps this reference, so it writes to the instance that was read, even if
		// this.prefs is replaced later by initAppState.
		Preferences prefs = this.prefs;

		Object value = binding.globalReader.read(prefs);
		String title = binding.formatter.format(value);

		item.setValue(value);
		item.setSummary(title);

		item.setListener(new GlobalPreferenceChangeListener3(this, item, binding, prefs));
	}

	/**
	 * Decides between editing in place and opening a sub-list. A binding with a globalReader
	 * counts as global, and one without an editor counts as all-accounts. Example: one account, no
	 * globalReader and no editor gives an inline item of type 3 with
	 * AccountPreferenceChangeListener. The same case with an editor gives
	 * AccountPreferenceSaveAction, which receives the value read now. Two accounts, or any binding
	 * with a globalReader, gets a ConditionalAction instead, and no value is read here.
	 */
	private void bindAccountPreference(PreferenceItem item,
			PreferenceBinding binding) {
		boolean isGlobal = binding.globalReader != null;
		boolean isAllAccounts = binding.editor == null;

		List<String> list = AccountEmails.getEmails();

		// An empty account list also takes the else branch, because its size is 0, not 1.
		if (CollectionUtils.size(list) == 1 && !isGlobal) {// single account without a global value
			String email = CollectionUtils.first(list);

			// Unlike the sub-lists, which disable the row, the single-account case hides the item
			// entirely when the protocol does not allow it.
			if (isPreferenceDisabled(email, item)) {
				item.hide();
			} else {
				AccountPreferences accountPreferences = getAccountPreferences(email);

				Object value = binding.accountReader.read(accountPreferences);
				String title = binding.formatter.format(value);

				item.setValue(value);
				item.setSummary(title);

				if (isAllAccounts) {
					item.setType(3);
					item.setListener(new AccountPreferenceChangeListener(this, item,
							binding, accountPreferences));
				} else {
					item.setListener(new AccountPreferenceSaveAction(this, binding,
							email, value, accountPreferences));
				}
			}
		} else {// several accounts or a global value
			item.setListener(new ConditionalAction(this, isAllAccounts, binding));
		}
	}

	/**
	 * Starts the screen with a bare intent; no extras are read in onCreate.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, GlobalPreferencesActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CrashReports.sendPendingCrashReport(this);

		setContentView(R.layout.md_list_screen);

		// Restores the flag only when the activity is recreated; on a fresh start it stays false.
		if (savedInstanceState != null) {
			shouldRestartApplication = savedInstanceState.getBoolean(
					"ShouldRestartApplication", false);
		}

		// Order matters here. The services and prefs must exist before bindAllPreferences reads
		// prefs, and listView must be found before prefsBinder.attach. Any exception in this block
		// shows ErrorActivity, and the steps after the failing one are skipped.
		try {
			eventRegistry = ServiceLocator.get(ServiceRegistry.class);
			database = ServiceLocator.get(DatabaseProvider.class);

			prefs = Preferences.load();

			findViews();

			PreferenceListBuilder items = new PreferenceListBuilder(this);
			bindAllPreferences(items);

			// The controller is attached to the ListView before it receives the top-level items.
			prefsBinder.attach(this, listView);
			prefsBinder.bindItems(items.getItems());

			// Registered after binding, so callbacks fired by these events find the widgets
			// already created.
			registerListeners();

			// Runs after binding because it only toggles the visibility of spam items that
			// bindAllPreferences created.
			updateSpamOptions();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void findViews() {
		listView = (ListView) CollectionUtils.findView(this, R.id.list);
	}

	private void configureList(PreferenceListBuilder items) {
	}

	/**
	 * Registers ActivityRefreshCallback with the service registry and subscribes
	 * GlobalPreferencesCallback to SpamPlugins.changed. Both are keyed by eventRegistry2.
	 */
	private void registerListeners() {
		eventRegistry.register(eventRegistry2, new ActivityRefreshCallback(this));
		SpamPlugins.changed.subscribe(eventRegistry2,
				new GlobalPreferencesCallback(this));
	}

	/**
	 * Only reloads prefs; the items keep showing old values until refreshValues runs.
	 */
	protected void initAppState() {
		prefs = Preferences.load();
	}

	/**
	 * Reached only for items passed to bindItems, which here is just the logging item. Matching
	 * uses reference equality against the stored widget.
	 */
	@Override
	public void accept(PreferenceItem item) {
		if (item == widgets.logging) {
			openLoggingActivity();
		}
	}

	private void openLoggingActivity() {
		CollectionUtils.startActivity(getContext(), LoggingActivity.class);
	}

	/**
	 * Builds a text dialog for a comma-separated list of email addresses. It uses an email-address
	 * input type and a hint showing the expected separator.
	 */
	private ConfirmDialog buildComposeDialog(String title, String text) {
		ConfirmDialog dialog = new ConfirmDialog(getContext());
		dialog.setTitle(title);
		dialog.setText(text);
		dialog.setNote("* "
				+ Strings.emailListNote());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		dialog.setHint("foo@mail.com, bar@mail.com");
		return dialog;
	}

	/**
	 * Opens a nested list for one preference, titled after the tapped item. When globalReader is
	 * present, the list starts with a "default" row backed by prefs, followed by one row per
	 * account, backed by the cached AccountPreferences. Example: a globalReader and two accounts
	 * gives three rows. Accounts whose protocol forbids the item stay visible but disabled. Each
	 * listener receives the parent item and formatter, so a change can be reflected on the
	 * top-level row. handleBack pops this list.
	 */
	private void bindFolderPreference(PreferenceItem folderPrefItem,
			PrefBindingsReader reader, PrefBindingsWriter writer,
			PreferenceFormatter formatter, PreferenceEditor simpleAdapter,
			PreferenceEditor globalLikeAdapter, PreferenceReader globalReader,
			PreferenceWriter globalWriter) {
		String nextView = folderPrefItem.getTitle();

		PreferenceListBuilder items = new PreferenceListBuilder(getContext());
		items.setTitle(nextView);

		boolean hasGlobalSection = globalReader != null;
		List<String> emails = AccountEmails.getEmails();

		if (hasGlobalSection) {
			String title = Strings.defaultLabel();
			Object effectiveValue = globalReader.read(prefs);
			String valueTitle = formatter.format(effectiveValue);

			PreferenceItem item = items.addItem(title);
			item.setValue(effectiveValue);
			item.setSummary(valueTitle);

			item.setListener(new GlobalPreferenceChangeListener(this, globalLikeAdapter,
					simpleAdapter, folderPrefItem, formatter, globalWriter));
		}

		for (String email : emails) {
			AccountPreferences accountPreferences = getAccountPreferences(email);

			// Concatenating with "" guarantees a String title even if the display name is null.
			String title = "" + AccountEmails.getDisplayName(email);
			Object effectiveValue = reader.read(accountPreferences);
			String valueTitle = formatter.format(effectiveValue);

			PreferenceItem item = items.addItem(title);
			item.setValue(effectiveValue);
			item.setSummary(valueTitle);
			item.setAccount(email);

			if (isPreferenceDisabled(email, folderPrefItem)) {
				item.disable();
			} else {
				item.setListener(new GlobalAccountPreferenceChangeListener(this,
						simpleAdapter, folderPrefItem, email, formatter,
						writer, accountPreferences));
			}
		}

		prefsBinder.openList(items.getItems());
	}

	/**
	 * Same pattern as bindFolderPreference, but with one checkbox per account and no default row,
	 * so every value comes from an account's own preferences.
	 */
	private void bindAllAccounts(PreferenceItem folderPrefItem,
			PrefBindingsReader reader, PrefBindingsWriter writer,
			PreferenceFormatter formatter) {
		String nextView = folderPrefItem.getTitle();

		PreferenceListBuilder items = new PreferenceListBuilder(getContext());
		items.setTitle(nextView);

		List<String> emails = AccountEmails.getEmails();

		for (String email : emails) {
			AccountPreferences accountPreferences = getAccountPreferences(email);

			String title = "" + AccountEmails.getDisplayName(email);
			Object effectiveValue = reader.read(accountPreferences);
			String valueTitle = formatter.format(effectiveValue);

			// Uses checkboxes because this variant edits a value that each account holds
			// separately.
			PreferenceItem item = items.addCheckbox(title);
			item.setValue(effectiveValue);
			item.setSummary(valueTitle);
			item.setAccount(email);

			if (isPreferenceDisabled(email, folderPrefItem)) {
				item.disable();
			} else {
				item.setListener(new GlobalPreferenceChangeListener2(this, item,
						formatter, writer, accountPreferences));
			}
		}

		prefsBinder.openList(items.getItems());
	}

	/**
	 * Works in three phases. First it creates the items in display order under their sections.
	 * Then it seeds the values from prefs and attaches the bindings and listeners. Last it applies
	 * the grouping rule and fills the summaries. Every item must be created before the later
	 * phases reference it, and refreshValues comes last because it reads almost every widget.
	 */
	private void bindAllPreferences(PreferenceListBuilder list) {
		IconAttributes iconAttributes = new IconAttributes(this);

		// createItem makes the spam folder item without placing it. It is inserted with list.add
		// at two points further down.
		widgets.spamFolder = list.createItem(Strings.spamFolder());
		list.addSection(Strings.generalSection(),
				Strings.generalSectionSummary(), iconAttributes.generalIcon);
		widgets.theme = list.addList(Strings.theme(),
				R.array.theme_names, R.array.theme_values);
		widgets.styleSettings = list.addItem(Strings.styleSettings());
		widgets.swipeSettings = list.addItem(Strings.swipeSettings());
		widgets.language = list.addItem(Strings.language());

		widgets.lock = list.addItem(Strings.lock());
		widgets.showCombinedInbox = list.addCheckbox(Strings.showCombinedInbox());
		widgets.defaultAccountToOpen = list.addItem(Strings.defaultAccountToOpen());
		widgets.fontSize = list.addList(Strings.fontSize(), R.array.font_size_list,
				R.array.font_size_list);
		widgets.oldCheckboxes = list.addCheckbox(Strings.oldCheckboxes());
		widgets.showNavigationDrawer = list.addCheckbox(Strings.showNavigationDrawer());
		widgets.backTwiceToExit = list.addCheckbox(Strings.backTwiceToExit());

		widgets.cryptoSection = list.addSection(Strings.cryptoSection(),
				Strings.cryptoSectionSummary(), iconAttributes.cryptoIcon);
		widgets.showCryptoBar = list.addCheckbox(Strings.showCryptoBar());
		widgets.cryptoOptions = list.addItem(Strings.cryptoOptions());
		widgets.cryptoMode = list.addItem(Strings.text("Crypto Mode"));
		widgets.spamSection = list.addSection(Strings.spamSection(),
				Strings.spamSectionSummary(), iconAttributes.spamIcon);
		widgets.spamPluginSetup = list.addItem(Strings.spamPluginSetup());
		widgets.spamBlacklist = list.addItem(Strings.spamBlacklist());
		widgets.aboutSpam = list.addItem(Strings.aboutSpam());
		widgets.spamDatabaseError = list.addItem(Strings.spamDatabaseError());

		widgets.spamPluginEnabled = list.addCheckbox(Strings.spamPluginEnabled());

		// The same spamFolder instance appears both here in the spam section and again in the
		// folders section, so both rows share one item's value, summary and listener.
		list.add(widgets.spamFolder);
		widgets.spamFiltering = list.addItem(Strings.spamFiltering());
		widgets.messageListSection = list.addSection(Strings.messageListSection(), Strings
				.messageListSectionSummary(), iconAttributes.messageListIcon);

		widgets.conversationMode = list.addCheckbox(Strings.conversationMode());
		widgets.showSentInConversations = list.addCheckbox(Strings.showSentInConversations());
		widgets.splitInLandscape = list.addCheckbox(Strings.splitInLandscape());

		widgets.splitInPortrait = list.addCheckbox(Strings.splitInPortrait());
		widgets.showGroupingByDate = list.addCheckbox(Strings.showGroupingByDate());

		widgets.alwaysShowTime = list.addCheckbox(Strings.alwaysShowTime());

		widgets.afterDeleteGoto = list.addList(Strings.afterDeleteGoto(), R.array.after_delete_goto_labels,
				R.array.after_delete_goto_values);
		widgets.confirmDelete = list.addCheckbox(Strings.confirmDelete());
		widgets.promptForDeleteOptions = list.addCheckbox(Strings.promptForDeleteOptions());
		widgets.listDisplayMode = list.addItem(Strings.listDisplayMode());
		widgets.listSortMode = list.addItem(Strings.listSortMode());
		widgets.listBehavior = list.addCheckbox(Strings.listBehavior());
		widgets.messageViewSection = list.addSection(Strings.messageViewSection(), Strings
				.messageViewSectionSummary(), iconAttributes.messageViewIcon);
		widgets.autoShowWebImages = list.addCheckbox(Strings.autoShowWebImages());
		widgets.mobileView = list.addCheckbox(Strings.mobileView());
		widgets.hideZoomButtons = list.addCheckbox(Strings.hideZoomButtons());
		widgets.navigateUsingVolume = list.addCheckbox(Strings.navigateUsingVolume());
		widgets.messageTextSize = list.addList(Strings.messageTextSize(), R.array.text_size_labels,
				R.array.text_size_values);
		widgets.autoExpandReceivers = list.addCheckbox(Strings.autoExpandReceivers());

		list.addSection(Strings.composeSection(), Strings
				.composeSectionSummary(), iconAttributes.composeIcon);
		widgets.quickResponses = list.addItem(Strings.quickResponses());
		widgets.groups = list.addItem(Strings.groups());

		widgets.defaultComposeAccount = list.addItem(Strings.defaultComposeAccount());
		widgets.textMode = list.addList(Strings.textMode(), R.array.text_mode_labels,
				R.array.text_mode_values);
		widgets.autoSaveDrafts = list.addCheckbox(Strings.autoSaveDrafts());
		widgets.confirmSend = list.addCheckbox(Strings.confirmSend());
		widgets.composeShowDividers = list.addCheckbox(Strings.composeShowDividers());
		widgets.composeColor = list.addItem(Strings.composeColor());

		widgets.folderName = list.addItem(Strings.folderName());

		widgets.replyPrefix = list.addItem(Strings.replyPrefix());
		widgets.autoCc = list.addItem(Strings.autoCc());
		widgets.autoBcc = list.addItem(Strings.autoBcc());
		widgets.replyTo = list.addItem(Strings.replyTo());
		widgets.saveSentCopy = list.addItem(Strings.saveSentCopy());

		list.addSection(Strings.foldersSection(), Strings
				.foldersSectionSummary(), iconAttributes.foldersIcon);
		widgets.sentFolder = list.addItem(Strings.sentFolder());
		widgets.draftsFolder = list.addItem(Strings.draftsFolder());

		list.add(widgets.spamFolder);
		widgets.trashFolder = list.addItem(Strings.trashFolder());
		widgets.archiveFolder = list.addItem(Strings.archiveFolder());

		widgets.outboxFolder = list.addItem(Strings.outboxFolder());

		list.addSection(Strings.notificationsSection(), Strings
				.notificationsSectionSummary(), iconAttributes.notificationsIcon);
		widgets.notificationIcon = list.addList(Strings.notificationIcon(),
				R.array.notification_icon_labels,
				R.array.notification_icon_values);
		widgets.separateNotifications = list.addCheckbox(Strings.separateNotifications());
		widgets.notifyOnce = list.addCheckbox(Strings.notifyOnce());
		widgets.showTextInNotification = list.addCheckbox(Strings.showTextInNotification());
		widgets.mailSettings = list.addItem(Strings.mailSettings());

		widgets.rulesList = list.addItem(Strings.rulesList());

		list.addSection(Strings.preloadIndex(),
				Strings.preloadIndexSummary(), iconAttributes.preloadIcon);
		widgets.preloadIndex = list.addItem(Strings.preloadIndex());
		widgets.contentCleanup = list.addItem(Strings.contentCleanup());
		widgets.kilobytePreviewPop3 = list.addList(Strings.kilobytePreviewPop3(), R.array.kilobyte_preview_labels,
				R.array.kilobyte_preview_values);
		widgets.attachmentsPreload = list.addItem(Strings.attachmentsPreload());
		widgets.drafts = list.addItem(Strings.drafts());

		list.addSection(Strings.advancedSection(),
				Strings.advancedSectionSummary(), iconAttributes.advancedIcon);
		widgets.connectionRules = list.addItem(Strings.connectionRules());

		widgets.mailFilteringRules = list.addItem(Strings.mailFilteringRules());
		widgets.identities = list.addItem(Strings.identities());
		widgets.disableCertsCheck = list.addCheckbox(Strings.disableCertsCheck());
		widgets.localhostDialog = list.addItem(Strings.localhostDialog());
		widgets.sPenDevice = list.addCheckbox(Strings.sPenDevice());

		widgets.logging = list.addItem(Strings.logging());

		widgets.mboxSection = list.addSection(Strings.mboxSection(),
				Strings.mboxSectionSummary(), iconAttributes.mboxIcon);
		widgets.exportMbox = list.addItem(Strings.exportMbox());
		widgets.importMbox = list.addItem(Strings.importMbox());

		list.addSection(Strings.databaseSection(),
				Strings.databaseSectionSummary(), iconAttributes.databaseIcon);
		widgets.vacuumDatabase = list.addItem(Strings.vacuumDatabase());
		widgets.maintenance = list.addItem(Strings.maintenance());

		list.addSection(Strings.settingsSection(),
				Strings.settingsSectionSummary(), iconAttributes.settingsIcon);

		widgets.importExport = list.addItem(Strings.importExport());
		widgets.importOptions = list.addItem(Strings.importOptions());
		widgets.exportSettings = list.addItem(Strings.exportSettings());
		widgets.importSettings = list.addItem(Strings.importSettings());

		widgets.licenseSection = list.addSection(Strings.licenseSection(),
				Strings.licenseSectionSummary(), iconAttributes.licenseIcon);
		widgets.licenseStatus = list.addItem(Strings.licenseStatus());

		// Hides the mbox section and the POP3 preview size when there are no POP3 accounts.
		if (!AccountEmails.hasPop3Accounts()) {
			widgets.mboxSection.hide();
			widgets.kilobytePreviewPop3.hide();
		}

		// The account chooser bindings attach to their items here. They are activated only after
		// the other listeners are set.
		themeBinding.bind(widgets.defaultAccountToOpen, true, false);
		fontBinding.bind(widgets.defaultComposeAccount, false, true);

		// List values are held as strings, matching the string value arrays, so int settings are
		// converted first. For example, a fontSize of 14 becomes "14".
		widgets.fontSize.setValue((Object) new StringBuilder(String.valueOf(prefs.fontSize)).toString());
		widgets.oldCheckboxes.setChecked(prefs.oldCheckboxes);
		widgets.showNavigationDrawer.setChecked(prefs.showNavigationDrawerOnOpen);
		widgets.backTwiceToExit.setChecked(prefs.backTwiceToExit);
		widgets.splitInLandscape.setChecked(prefs.splitInLandscape);
		widgets.splitInPortrait.setChecked(prefs.splitInPortrait);
		widgets.messageTextSize.setValue((Object) new StringBuilder(String.valueOf(prefs.messageTextSize)).toString());
		widgets.kilobytePreviewPop3.setValue((Object) new StringBuilder(String.valueOf(prefs.kilobytePreviewPOP3)).toString());
		widgets.afterDeleteGoto.setValue((Object) prefs.afterDeleteGoto);

		widgets.textMode.setValue((Object) new StringBuilder(String.valueOf(prefs.textMode)).toString());
		widgets.notificationIcon.setValue((Object) new StringBuilder(String.valueOf(prefs.notificationIcon)).toString());
		widgets.showGroupingByDate.setChecked(prefs.showGroupingByDate);
		widgets.alwaysShowTime.setChecked(prefs.alwayShowTime);

		// Sets both the enabled state and the checked state of the combined inbox item.
		updateCombinedInbox();
		widgets.conversationMode.setChecked(prefs.isConversationMode);
		widgets.showSentInConversations.setChecked(prefs.showSentInConversations);
		widgets.promptForDeleteOptions.setChecked(prefs.promptForDeleteOptions);
		widgets.confirmDelete.setChecked(prefs.confirmDelete);
		widgets.confirmSend.setChecked(prefs.confirmSend);
		widgets.composeShowDividers.setChecked(prefs.composeShowDividers);
		widgets.autoSaveDrafts.setChecked(prefs.autoSaveDrafts);
		widgets.autoShowWebImages.setChecked(prefs.autoShowWebImages);
		widgets.mobileView.setChecked(prefs.isMobileView);

		widgets.hideZoomButtons.setChecked(prefs.hideZoomButtons);
		widgets.navigateUsingVolume.setChecked(prefs.navigateUsingVolume);

		widgets.autoExpandReceivers.setChecked(prefs.autoExpandReceiversInView);

		widgets.separateNotifications.setChecked(prefs.separateNotifications);
		widgets.notifyOnce.setChecked(prefs.notifyOnce);
		widgets.showTextInNotification.setChecked(prefs.showTextInNotification);

		widgets.disableCertsCheck.setChecked(prefs.disableCertsCheck);
		widgets.sPenDevice.setChecked(prefs.isSPenDevice);
		widgets.spamPluginEnabled.setChecked(prefs.isSpamPluginEnabled);
		widgets.showCryptoBar.setChecked(prefs.showCryptoBarOnComposeScreen);

		// The logging item has no value; its clicks go to accept.
		bindItems(widgets.logging);

		// Per-account settings go through bindAccountPreference, which either edits in place or
		// opens a sub-list, depending on the account count and the binding.
		bindAccountPreference(widgets.replyPrefix, prefKeys.replyPrefix);

		bindAccountPreference(widgets.outboxFolder, prefKeys.outboxFolder);
		bindAccountPreference(widgets.draftsFolder, prefKeys.draftsFolder);
		bindAccountPreference(widgets.sentFolder, prefKeys.sentFolder);
		bindAccountPreference(widgets.spamFolder, prefKeys.spamFolder);
		bindAccountPreference(widgets.trashFolder, prefKeys.trashFolder);

		bindAccountPreference(widgets.autoCc, prefKeys.autoCc);
		bindAccountPreference(widgets.autoBcc, prefKeys.autoBcc);
		bindAccountPreference(widgets.replyTo, prefKeys.replyTo);
		bindAccountPreference(widgets.folderName, prefKeys.folderName);

		bindAccountPreference(widgets.listDisplayMode, prefKeys.listDisplayMode);
		bindAccountPreference(widgets.listSortMode, prefKeys.listSortMode);

		bindAccountPreference(widgets.archiveFolder, prefKeys.archiveFolder);
		bindAccountPreference(widgets.spamFiltering, prefKeys.spamFiltering);
		bindAccountPreference(widgets.saveSentCopy, prefKeys.saveSentCopy);

		// listBehavior is the only item bound through the global-only path.
		bindPreference(widgets.listBehavior, prefKeys.listBehavior);

		bindAccountPreference(widgets.cryptoOptions, prefKeys.cryptoOptions);
		bindAccountPreference(widgets.cryptoMode, prefKeys.cryptoMode);

		// Every listener and action below is built with this activity, which gives it access to
		// prefs, widgets and the refresh methods.
		widgets.theme.setListener(new OpenThemesAction(this));
		widgets.groups.setListener(new OpenGroupsAction(this));
		widgets.mailSettings.setListener(new OpenMailSettingsAction(this));
		widgets.splitInLandscape.setListener(new SplitInLandscapeListener(this));
		widgets.splitInPortrait.setListener(new SplitInPortraitListener(this));

		// Activated only after both bindings were bound to their items.
		themeBinding.activate();
		fontBinding.activate();

		widgets.kilobytePreviewPop3.setListener(new PopPreviewSizeListener(this));
		widgets.afterDeleteGoto.setListener(new AfterDeleteGotoListener(this));
		widgets.fontSize.setListener(new FontSizeListener(this));
		widgets.messageTextSize.setListener(new MessageTextSizeListener(this));

		widgets.showGroupingByDate.setListener(new ShowGroupingByDateListener(this));
		widgets.alwaysShowTime.setListener(new AlwaysShowTimeListener(this));
		widgets.conversationMode.setListener(new ConversationModeListener(this));
		widgets.showSentInConversations.setListener(new ShowSentInConversationsListener(this));
		widgets.showCombinedInbox.setListener(new ShowCombinedInboxListener(this));
		widgets.oldCheckboxes.setListener(new OldCheckboxesListener(this));
		widgets.showNavigationDrawer.setListener(new ShowNavigationDrawerListener(this));
		widgets.backTwiceToExit.setListener(new BackTwiceToExitListener(this));
		widgets.textMode.setListener(new TextModeListener(this));
		widgets.notificationIcon.setListener(new NotificationIconListener(this));

		widgets.promptForDeleteOptions.setListener(new PromptForDeleteOptionsListener(this));
		widgets.confirmDelete.setListener(new ConfirmDeleteListener(this));
		widgets.confirmSend.setListener(new ConfirmSendListener(this));
		widgets.composeShowDividers.setListener(new ComposeShowDividersListener(this));
		widgets.autoSaveDrafts.setListener(new AutoSaveDraftsListener(this));
		widgets.autoShowWebImages.setListener(new AutoShowWebImagesListener(this));
		widgets.mobileView.setListener(new IsMobileViewListener(this));

		widgets.hideZoomButtons.setListener(new HideZoomButtonsListener(this));
		widgets.navigateUsingVolume.setListener(new NavigateUsingVolumeListener(this));

		widgets.autoExpandReceivers.setListener(new AutoExpandReceiversListener(this));

		widgets.separateNotifications.setListener(new SeparateNotificationsListener(this));
		widgets.notifyOnce.setListener(new NotifyOnceListener(this));
		widgets.showTextInNotification.setListener(new ShowTextInNotificationListener(this));

		widgets.rulesList.setListener(new OpenRulesListAction(this));
		widgets.connectionRules.setListener(new OpenConnectionRulesAction(this));
		widgets.mailFilteringRules.setListener(new OpenMailFilteringRulesAction(this));
		widgets.identities.setListener(new OpenIdentitiesAction(this));
		widgets.localhostDialog.setListener(new ShowLocalhostDialogAction(this));

		widgets.exportMbox.setListener(new ExportMboxAction(this));
		widgets.importMbox.setListener(new ImportMboxAction(this));

		widgets.vacuumDatabase.setListener(new ShowVacuumDialogAction(this));
		widgets.maintenance.setListener(new MaintenanceAction(this));
		widgets.licenseStatus.setListener(new ShowLicenseStatusAction(this));

		widgets.preloadIndex.setListener(new PreloadIndexAction(this));
		widgets.attachmentsPreload.setListener(new AttachmentsPreloadAction(this));
		widgets.drafts.setListener(new DraftsAction(this));
		widgets.contentCleanup.setListener(new ContentCleanupAction(this));

		widgets.exportSettings.setListener(new ExportAction(this));
		widgets.importSettings.setListener(new ImportAction(this));
		widgets.importOptions.setListener(new ImportOptionsAction(this));
		widgets.importExport.setListener(new ImportExportAction(this));

		widgets.lock.setListener(new LockAction(this));
		widgets.quickResponses.setListener(new QuickResponsesAction(this));
		widgets.composeColor.setListener(new ComposeColorPickerAction(this));

		widgets.language.setListener(new ShowLanguageDialogAction(this));
		widgets.styleSettings.setListener(new OpenStyleSettingsAction(this));
		widgets.swipeSettings.setListener(new SwipeSettingsAction(this));

		widgets.disableCertsCheck.setListener(new DisableCertsChangeListener(this));
		widgets.sPenDevice.setListener(new SPenChangeListener(this));
		widgets.spamPluginSetup.setListener(new InitStyleHelperAction(this));
		widgets.aboutSpam.setListener(new AboutSpamAction(this));
		widgets.spamDatabaseError.setListener(new ExportLogAction(this));
		widgets.spamPluginEnabled.setListener(new SpamPluginChangeListener(this));
		widgets.showCryptoBar.setListener(new CryptoBarChangeListener(this));

		widgets.spamBlacklist.setListener(new SpamBlacklistAction(this));

		// Hides or shows alwaysShowTime to match showGroupingByDate, then fills every summary and
		// refreshes the list.
		updateGroupingByDate();

		refreshValues();
	}

	/**
	 * Makes this activity the listener, so the clicks land in accept.
	 */
	private void bindItems(PreferenceItem... items) {
		for (PreferenceItem item : items) {
			item.setListener(this);
		}
	}

	/**
	 * Builds a settings report and passes it to the mail composer as "settings.txt". If the report
	 * throws, the stack trace becomes the body instead, so an email is still composed.
	 */
	protected void themeHolder() {
		String window = null;
		try {
			window = new SettingsReport().build();
		} catch (Exception e) {
			window = ExceptionUtils2.getStackTrace(e);
		}
		BugReportMailer.composeEmail(getContext(), false, "Settings.", "settings.txt", window);
	}

	protected GlobalPreferencesActivity initTheme() {
		return this;
	}

	protected Activity getThemeId() {
		return this;
	}

	/**
	 * Maps each known LicenseStatus to a message. Any other value, including null, fails every
	 * equality test and shows the unknown message.
	 */
	protected void showLicenseStatus() {
		LicenseStatus status = ServiceLocator.get(LicenseManager.class).getStatus();
		if (status == LicenseStatus.ExpiredOrMissed) {
			DialogUtils.showMessage(this, Strings.licenseExpiredOrMissed());
		} else if (status == LicenseStatus.Invalid) {
			DialogUtils.showMessage(this, Strings.licenseInvalid());
		} else if (status == LicenseStatus.Valid) {
			DialogUtils.showMessage(this, Strings.licenseValid());
		} else {
			DialogUtils.showMessage(this, Strings.licenseUnknown());
		}
	}

	/**
	 * Returns the choices for an account picker. The list always starts with a null entry, then
	 * the emails (all of them when isAllAccounts, otherwise getEmails). Example: folderOnly with
	 * accounts a and b gives [null, a, b, "combined-inbox@"]. With only account a it gives [null,
	 * a], because the combined marker needs more than one email.
	 */
	private List<String> getFolderChoices(boolean folderOnly,
			boolean isAllAccounts) {
		List<String> emails;
		if (isAllAccounts) {
			emails = AccountEmails.getAllEmails();
		} else {
			emails = AccountEmails.getEmails();
		}

		List<String> emailsWithNull;

		emailsWithNull = CollectionUtils.newList();
		emailsWithNull.add(null);
		emailsWithNull.addAll(emails);

		if (folderOnly && emails.size() > 1) {
			emailsWithNull.add("combined-inbox@");
		}
		return emailsWithNull;
	}

	/**
	 * The combined inbox can be toggled only when the repository holds more than one entry. The
	 * checked state still comes from prefs either way.
	 */
	private void updateCombinedInbox() {
		if (ServiceLocator.get(SettingsRepository.class).getCount() > 1) {
			widgets.showCombinedInbox.setEnabled(true);
		} else {
			widgets.showCombinedInbox.setEnabled(false);
		}

		widgets.showCombinedInbox.setChecked(prefs.showCombinedInbox);
	}

	/**
	 * Recomputes every summary from prefs, then refreshes the list controller so the rows redraw.
	 * Lookups through getTextModeLabel and getNotificationIconLabel throw if prefs holds a value
	 * missing from the resource arrays.
	 */
	final void refreshValues() {
		// A null language means no explicit choice, so the default label is shown.
		if (prefs.language != null) {
			widgets.language.setSummary(CommonHelper.getLanguageName(prefs.language));
		} else {
			widgets.language.setSummary(Strings.defaultLabel());
		}

		// showSentInConversations can only be changed while conversation mode is on.
		widgets.showSentInConversations.setEnabled(prefs.isConversationMode);
		widgets.styleSettings.setSummary("");
		widgets.fontSize.setSummary(new StringBuilder(String.valueOf(prefs.fontSize)).toString());
		widgets.splitInLandscape.setSummary(formatWithLabel(prefs.splitInLandscape, Strings.splitNote()));
		widgets.splitInPortrait.setSummary(formatWithLabel(prefs.splitInPortrait, Strings.splitNote()));
		widgets.messageTextSize.setSummary(getTextSizeLabel(prefs.messageTextSize));
		widgets.textMode.setSummary(getTextModeLabel(prefs.textMode));
		widgets.notificationIcon.setSummary(getNotificationIconLabel(prefs.notificationIcon));

		widgets.showGroupingByDate.setSummary(formatBoolean(prefs.showGroupingByDate));
		widgets.alwaysShowTime.setSummary(formatBoolean(prefs.alwayShowTime));

		themeBinding.refresh();
		fontBinding.refresh();

		widgets.conversationMode.setSummary(formatBoolean(prefs.isConversationMode));
		widgets.showSentInConversations.setSummary(formatBoolean(prefs.showSentInConversations));
		widgets.showCombinedInbox.setSummary(formatBoolean(prefs.showCombinedInbox));
		widgets.oldCheckboxes.setSummary(formatBoolean(prefs.oldCheckboxes));
		widgets.showNavigationDrawer.setSummary(formatBoolean(prefs.showNavigationDrawerOnOpen));
		widgets.backTwiceToExit.setSummary(formatBoolean(prefs.backTwiceToExit));

		widgets.promptForDeleteOptions.setSummary(formatBoolean(prefs.promptForDeleteOptions));
		widgets.confirmDelete.setSummary(formatBoolean(prefs.confirmDelete));
		widgets.confirmSend.setSummary(formatBoolean(prefs.confirmSend));
		widgets.composeShowDividers.setSummary(formatBoolean(prefs.composeShowDividers));
		widgets.autoSaveDrafts.setSummary(formatBoolean(prefs.autoSaveDrafts));
		widgets.autoShowWebImages.setSummary(formatBoolean(prefs.autoShowWebImages));
		widgets.mobileView.setSummary(formatBoolean(prefs.isMobileView));

		widgets.hideZoomButtons.setSummary(formatBoolean(prefs.hideZoomButtons));
		widgets.navigateUsingVolume.setSummary(formatBoolean(prefs.navigateUsingVolume));

		widgets.autoExpandReceivers.setSummary(formatBoolean(prefs.autoExpandReceiversInView));

		widgets.separateNotifications.setSummary(formatBoolean(prefs.separateNotifications));
		widgets.notifyOnce.setSummary(formatBoolean(prefs.notifyOnce));
		widgets.showTextInNotification.setSummary(formatBoolean(prefs.showTextInNotification));

		widgets.disableCertsCheck.setSummary(formatBoolean(prefs.disableCertsCheck));
		widgets.sPenDevice.setSummary(formatYesNo(prefs.isSPenDevice));

		// A size of 0 shows the disabled text. Any other size is shown in KB, so 50 becomes "50
		// KB".
		if (prefs.kilobytePreviewPOP3 == 0) {
			widgets.kilobytePreviewPop3.setSummary(Strings.previewDisabled());
		} else {
			widgets.kilobytePreviewPop3.setSummary(new StringBuilder(String.valueOf(prefs.kilobytePreviewPOP3))
					.append(" KB").toString());
		}

		// Maps the stored value to its label through the parallel value and label arrays.
		String afterDeleteGotoLabel = ResourceUtils.getLabel(
				R.array.after_delete_goto_values,
				R.array.after_delete_goto_labels, prefs.afterDeleteGoto);
		widgets.afterDeleteGoto.setSummary(afterDeleteGotoLabel);

		widgets.spamPluginEnabled.setSummary(formatYesNo(prefs.isSpamPluginEnabled));

		// The error text is always set; whether the row shows is decided in updateSpamOptions.
		widgets.spamDatabaseError.setSummary(Strings.message("Failed to create spam database on external storage. Please mount the storage, and reboot the device."));
		widgets.showCryptoBar.setSummary(formatYesNo(prefs.showCryptoBarOnComposeScreen));

		prefsBinder.refresh();
	}

	/**
	 * Finds the value's position in theme_values and returns the name at the same position, so the
	 * two arrays must line up. A value that is not found throws.
	 */
	private String getThemeName(int value) {
		String[] values = getResources().getStringArray(R.array.theme_values);
		String[] names = getResources().getStringArray(R.array.theme_names);
		for (int i = 0; i < values.length; ++i) {
			if (values[i].equals(new StringBuilder(String.valueOf(value)).toString())) {
				return names[i];
			}
		}
		throw new RuntimeException("Can't find theme name:" + value);
	}

	/**
	 * Unlike lookupLabel, a size that is not in the arrays does not throw. It falls back to
	 * Strings.textSizeFormat with the raw number.
	 */
	private String getTextSizeLabel(int value) {
		String[] values = getResources().getStringArray(R.array.text_size_values);
		String[] labels = getResources().getStringArray(R.array.text_size_labels);

		for (int i = 0; i < values.length; ++i) {
			if (values[i].equals(new StringBuilder(String.valueOf(value)).toString())) {
				return labels[i];
			}
		}

		String title = String.format(Strings.textSizeFormat(), value);
		return title;
	}

	private String getTextModeLabel(int value) {
		return lookupLabel(new StringBuilder(String.valueOf(value)).toString(),
				R.array.text_mode_labels, R.array.text_mode_values);
	}

	private String getNotificationIconLabel(int value) {
		return lookupLabel(new StringBuilder(String.valueOf(value)).toString(),
				R.array.notification_icon_labels,
				R.array.notification_icon_values);
	}

	/**
	 * Returns the label at the position where the value matches. The labels array id comes first
	 * here, the reverse of the ResourceUtils.getLabel call in refreshValues.
	 */
	private String lookupLabel(String value, int labelsResourceId,
			int valuesResourceId) {
		String[] labels = getResources().getStringArray(labelsResourceId);
		String[] values = getResources().getStringArray(valuesResourceId);

		for (int i = 0; i < values.length; ++i) {
			if (values[i].equals(new StringBuilder(String.valueOf(value)).toString())) {
				return labels[i];
			}
		}

		throw new RuntimeException("Can't find value: " + value);
	}

	private static String formatBoolean(boolean value) {
		return TextViewUtils.formatBoolean(value);
	}

	/**
	 * Appends the note in parentheses after the formatted boolean, for example the yes/no text
	 * followed by " (" + note + ")".
	 */
	private String formatWithLabel(boolean value, String label) {
		return String.format("%s (%s)", TextViewUtils.formatBoolean(value), label);
	}

	/**
	 * Asks for confirmation first. The two runnables get this activity, and the vacuum itself is
	 * in vacuumDatabase.
	 */
	final void showVacuumDialog() {
		EmptyRunnable yes = new EmptyRunnable(this);
		RefreshRunnable no = new RefreshRunnable(this);

		DialogUtils.showConfirmation(this, Strings.vacuumDatabase(),
				Strings.vacuumDatabaseConfirmation(), yes, no);
	}

	/**
	 * Runs SQLite's VACUUM, which rebuilds the database file, on the calling thread. A failure
	 * opens ErrorActivity instead of showing the toast.
	 */
	final void vacuumDatabase() {
		try {
			database.getDatabase().execSQL("VACUUM");
			ToastHelper.showShort(Strings.vacuumDatabaseDone());
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	public boolean isNavigationEnabled() {
		return true;
	}

	/**
	 * Request code 33 is not among the folder codes in onActivityResult, so its result only
	 * reaches the shared handlers there.
	 */
	final void openStyleSettings() {
		Intent intent = new Intent(this, StyleSettingsActivity.class);
		startActivityForResult(intent, 33);
	}

	/**
	 * Lists every language code with its name, sorted by name, plus a final entry whose value is
	 * null and whose label is the default text. When no language is set, prefs.language is null
	 * and pairs with that last entry. The listener receives the values array and the starting
	 * selection.
	 */
	protected void showLanguageDialog() {
		Context context = ContextUtils.wrap(getContext());
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Strings.language());

		String[] allValues = LanguageCodes.languages;
		String[] allLabels = CommonHelper.getLanguageNames(allValues);

		// Both arrays are reordered with the same sorted indices, so each code stays paired with
		// its name.
		Integer[] indirectValues = CommonHelper.createIndices(allValues);
		CommonHelper.sortIndices(indirectValues, allLabels,
				Comparators.STRINGS);
		CommonHelper.reorder(indirectValues, allValues);
		CommonHelper.reorder(indirectValues, allLabels);

		// The null and default entries are appended after sorting, so they stay at the end.
		String[] values = CommonHelper.concat(allValues,
				new String[] { null });
		String[] labels = CommonHelper.concat(allLabels, new String[] { Strings
				.defaultLabel() });

		int selected = CommonHelper.indexOf(values, prefs.language);

		builder.setSingleChoiceItems(labels, selected,
				new ValueListSelectionListener(this, values, selected));
		builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(
				this));

		builder.show();
	}

	/**
	 * Saves before refreshing, so the summary reflects what was stored.
	 */
	protected void setLanguage(String value) {
		prefs.language = value;
		prefs.save();
		refreshValues();
	}

	/**
	 * Creates the plugin helper and keeps it, so that later activity results reach it through
	 * onActivityResult.
	 */
	protected void initStyleHelper() {
		styleHelper = new PluginActivityHelper(this);
		styleHelper.start();
	}

	/**
	 * Chooses between three states. With a spam database error, only the error row and the about
	 * row show. Otherwise the enabled toggle shows, with the setup row when the plugin is not
	 * installed and the blacklist when it is. The about row is visible in every state.
	 */
	final void updateSpamOptions() {
		PluginState spam = SpamPlugins.manager.getState();
		CommonHelper.setVisible(widgets.aboutSpam, true);

		if (SpamClassifierHelper.lastDatabaseError != null) {
			CommonHelper.setVisible(widgets.spamPluginSetup, false);
			CommonHelper.setVisible(widgets.spamBlacklist, false);
			CommonHelper.setVisible(widgets.spamPluginEnabled, false);
			CommonHelper.setVisible(widgets.spamDatabaseError, true);
		} else {
			CommonHelper.setVisible(widgets.spamPluginEnabled, true);
			CommonHelper.setVisible(widgets.spamDatabaseError, false);

			if (spam.installed) {
				CommonHelper.setVisible(widgets.spamPluginSetup, false);
				CommonHelper.setVisible(widgets.spamBlacklist, true);
			} else {
				CommonHelper.setVisible(widgets.spamPluginSetup, true);
				CommonHelper.setVisible(widgets.spamBlacklist, false);
			}
		}
	}

	protected void showError(Exception e) {
		ErrorDialogs.showError(this, ExceptionUtils2.getStackTrace(e));
	}

	static String formatYesNo(boolean value) {
		return TextViewUtils.formatYesNo(value);
	}

	/**
	 * With grouping by date on, the always-show-time option is hidden.
	 */
	final void updateGroupingByDate() {
		if (prefs.showGroupingByDate) {
			widgets.alwaysShowTime.hide();
		} else {
			widgets.alwaysShowTime.show();
		}
	}

	protected void exportMbox() {
		CommonHelper.startActivity(this, MboxExportActivity.class);
	}

	protected void importMbox() {
		CommonHelper.startActivity(this, MboxImportActivity.class);
	}

	/**
	 * A nested list is closed first; only at the top level does back leave the screen.
	 */
	@Override
	protected boolean handleBack() {
		if (prefsBinder.goBack()) {
			return true;
		}

		return super.handleBack();
	}

	/**
	 * Returns value1 unless it is null or empty, otherwise value2, which may itself be empty.
	 */
	final String chooseNonEmpty(String value1, String value2) {
		String result;
		if (!StringUtils.isNullOrEmpty(value1)) {
			result = value1;
		} else {
			result = value2;
		}
		return result;
	}

	/**
	 * Prefers name2, then name1, then the default name. Example: ("a", "") returns "a", and ("",
	 * null) returns Strings.defaultName(). The priority is the reverse of chooseNonEmpty's
	 * argument order.
	 */
	static String firstNonEmpty(String name1, String name2) {
		String result;
		if (StringUtils.isNullOrEmpty(name2)) {
			if (!StringUtils.isNullOrEmpty(name1)) {
				result = name1;
			} else {
				result = Strings.defaultName();
			}
		} else {
			result = name2;
		}
		return result;
	}

	/**
	 * Folder name dialog prefilled with the given name, with plain text input.
	 */
	private ConfirmDialog createFolderDialog(String defaultName) {
		ConfirmDialog dialog = new ConfirmDialog(getContext());
		dialog.setTitle(Strings.folderName());
		dialog.setText(defaultName);
		dialog.setNote("* "
				+ Strings.folderNameNote());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setHint(Strings.folderNameHint());
		return dialog;
	}

	/**
	 * A single slot. A second chooseFolder before the first result overwrites it, and it is not
	 * saved in instance state, so after recreation it is null.
	 */
	private ValueConsumer pendingFolderCallback;

	/**
	 * Starts the folder picker at "/" for the given account. onActivityResult hands the picked
	 * folder to the stored callback only when callCode is one of its folder request codes.
	 */
	private void chooseFolder(String email, int callCode, ValueConsumer callback) {
		pendingFolderCallback = callback;
		FoldersListActivity.launchForResult(this, callCode, email, "/", 1);
	}

	/**
	 * Every result first goes to the survey handler and the style helper. Cancelled results stop
	 * there. The folder request codes 4, 8, 6, 5 and 35 then deliver the picked path and name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The callback is taken and cleared before anything else, so a cancelled pick or another
		// request code never leaves it set for a later result.
		ValueConsumer callback = pendingFolderCallback;
		pendingFolderCallback = null;

		super.onActivityResult(requestCode, resultCode, data);

		activityResultHandler.onSurveyResult(requestCode, resultCode, data);

		if (styleHelper != null) {
			styleHelper.onActivityResult(requestCode, resultCode, data);
		}

		// 0 is Activity.RESULT_CANCELED, so nothing below runs for a cancelled picker.
		if (resultCode == 0) {
			return;
		}

		if (requestCode == 4 || requestCode == 8
				|| requestCode == 6 || requestCode == 5
				|| requestCode == 35) {
			// For these codes a non-cancelled result is expected to carry an intent with the
			// Email, Path and Name extras.
			String accountEmail = data.getStringExtra("Email");
			String folderPath = data.getStringExtra("Path");
			String folderName = data.getStringExtra("Name");

			if (callback != null) {
				callback.accept(new KeyValuePair(folderPath, folderName));
			} else {
				// A null callback means the activity was recreated while the picker was open.
				DialogUtils.showMessage(getContext(), "Failed to choose folder. Settings activity is unloaded.");
			}

			// The toast appears only when a non-empty path came back; the callback was called
			// either way.
			if (!StringUtils.isNullOrEmpty(folderPath)) {
				ToastHelper.showShort(Strings.folderChosen());
			}

			return;
		}
	}

	// Whether the item can't be edited for the account's protocol.
	private boolean isPreferenceDisabled(String email, PreferenceItem item) {
		String protocol = AccountUtils.getProtocol(email);

		// These flags are true when the protocol lacks the matching feature. For example,
		// imapItems is true for any protocol that is not IMAP.
		boolean isPop3 = !Protocols.hasFolders(protocol);
		boolean oldItems = item == widgets.sentFolder;
		boolean imapItems = !Protocols.isImap(protocol);
		boolean owaItems = imapItems && !Protocols.isExchange(protocol) && !Protocols.isOwa(protocol)
				&& (item == widgets.spamFolder || item == widgets.spamFiltering);
		boolean pop3Items = item == widgets.draftsFolder || item == widgets.trashFolder;

		// Example: on an account whose protocol has no folders, the sent, drafts and trash items
		// are disabled, and so are the spam items unless the protocol is IMAP, Exchange or OWA. An
		// OWA account disables outboxFolder whatever its folder support. spamFiltering is also
		// disabled while the spam classifier is active, and saveSentCopy is disabled when
		// ProtocolSupport does not support the protocol.
		boolean disabled = (isPop3 && (oldItems || owaItems || pop3Items))
				|| ((Protocols.isOwa(protocol) && item == widgets.outboxFolder)
						|| (SpamClassifierHelper.isActive() && item == widgets.spamFiltering) 
							|| (!ProtocolSupport.isSupported(protocol) && item == widgets.saveSentCopy));

		return disabled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Restarts only after the activity is torn down for good (not recreated for a configuration
		// change), and only when a change set the flag.
		if (shouldRestartApplication && !isChangingConfigurations()) {
			CommonHelper.restartApplication();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the restart request across recreation, so it is not lost before onDestroy acts on
		// it.
		super.onSaveInstanceState(outState);
		outState.putBoolean("ShouldRestartApplication",
				shouldRestartApplication);
	}

	/**
	 * Loads an email's preferences once and reuses them. Lookup and insert happen under the map's
	 * lock, so concurrent callers cannot load the same email twice. A null result is stored too,
	 * but the null check reloads it on the next call.
	 */
	private AccountPreferences getAccountPreferences(String email) {
		synchronized (accountPrefsCache) {
			AccountPreferences result = accountPrefsCache.get(email);
			if (result == null) {
				result = AccountPreferences.getByEmail(email);
				accountPrefsCache.put(email, result);
			}
			return result;
		}
	}

	/**
	 * The label list and the mode list are matched by position, so they must be the same length
	 * and in the same order.
	 */
	public PreferenceEditor createChoiceAdapter(
			List<CharSequence> stringChoices,
			List<CryptoMode> modes) {
		return new PreferenceDialogLauncher(this, stringChoices, modes);
	}

	/**
	 * Adapts a ValueConsumer to the Callback interface, with the activity passed along.
	 */
	private Callback<Object> createFolderListener(final ValueConsumer folderConsumer) {
		return new ValueCallbackAdapter(this, folderConsumer);
	}

	/**
	 * Labels are built from the same mode list, so label i describes mode i. The cast to
	 * List<CharSequence> is unchecked.
	 */
	private PreferenceEditor createAccountAdapter(CryptoMode... modes) {
		List<CryptoMode> list = CollectionUtils.asList(modes);
		return createChoiceAdapter(
				(List<CharSequence>) CollectionUtils.cast((Object) CommonHelper.formatEncryptionStatuses(list)), list);
	}
}
