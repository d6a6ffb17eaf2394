/*
 * Builds and runs the global settings screen. It works on an in-memory copy of Preferences:
 * onCreate inflates the preference XML and loads the copy, then findPreferences looks up every
 * row, copies the stored values into the widgets and attaches listener objects that receive this
 * activity. updateSummaries redraws every summary from the copy after a change. The spam filter
 * rows are shown or hidden from the billing snapshot and the spam database state. Results from
 * screens started here (survey, subscription flow, color picker) all come back through
 * onActivityResult, and onRestart loads the copy again.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Comparators;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MessageDialogs;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountAddresses;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.BugReportSender;
import com.elmelia.DebugReport;
import com.elmelia.LanguageCodes;
import com.elmelia.LayoutIds;
import com.elmelia.SpinnerResources;
import com.elmelia.Strings;
import com.elmelia.SurveyPrompt;
import com.elmelia.ThemeManager;
import com.elmelia.Toaster;
import com.elmelia.ViewIds;
import com.elmelia.activity.messageslist.OnSubjectColorChanged;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.eventing.EventBus2;
import com.elmelia.holders.Holder;
import com.elmelia.mbox.MboxExportActivity;
import com.elmelia.mbox.MboxImportActivity;
import com.elmelia.models.AccountsCache;
import com.elmelia.parsing.MailUtils;
import com.elmelia.spam.SpamTraining;
import com.elmelia.subscriptions.BillingHelper;
import com.elmelia.subscriptions.StateSnapshot;
import com.elmelia.subscriptions.SubscriptionFlow;

import java.util.ArrayList;

// Work started here (the subscription flow, the index cleanup) reports back to it as an ActivityCallback.
public class GlobalPreferencesActivity extends MdPreferenceActivity implements ActivityCallback {
	/**
	 * Bound to the main looper, so post() always queues the runnable on the UI thread, even when
	 * it is called from the UI thread. runOnUi instead goes through runOnUiThread, which runs at
	 * once when already on that thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until onCreate loads it. Listeners and updateSummaries read this copy, and changes are
	 * written back through its save().
	 */
	Preferences preferences;
	GlobalPreferencesActivity self = this;
	/**
	 * Every field is null until findPreferences fills it. Everything that touches a widget must
	 * run after that.
	 */
	PreferenceHolder widgets = new PreferenceHolder();
	/**
	 * Receives every onActivityResult call before the subscription flow and the color branch do.
	 */
	SurveyPrompt activityResultHandler = new SurveyPrompt();

	/**
	 * Looked up from ServiceLocator in onCreate. compactDatabase uses this database.
	 */
	private DatabaseProvider database;
	/**
	 * Used for the listener registration in registerEventListeners and for the
	 * OnSubjectColorChanged dispatch after a color result.
	 */
	private EventDispatcher commonsServices;
	/**
	 * Stays null until initPluginHandler runs, which is why onActivityResult checks it before
	 * forwarding.
	 */
	private SubscriptionFlow pluginHandler;
	/**
	 * Passed with each listener registration in registerEventListeners, for both the commons
	 * dispatcher and the billing bus.
	 */
	private EventBus2 eventBus = new EventBus2();

	/**
	 * Built in a field initializer, so it gets the activity before onCreate runs. It can only work
	 * on a widget after findPreferences calls bind on it.
	 */
	private SummaryPreferenceBase defaultAccountHelper = new DefaultAccountToOpenPreference(
			this, this);
	private SummaryPreferenceBase composeAccountHelper = new DefaultComposeAccountPreference(
			this, this);

	/**
	 * Explicit intent with no extras. The screen reads all of its state from Preferences rather
	 * than from the intent.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, GlobalPreferencesActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, and super.onCreate of a
		// preference activity may set content, so this call and the theme come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);

		ActivityLayoutHelper.apply(this);

		// A failure anywhere in setup, including a bad cast in findPreferences or a missing label
		// in updateSummaries, is shown on the error screen instead of crashing. The screen may
		// then be only partly bound.
		try {
			commonsServices = ServiceLocator.get(EventDispatcher.class);
			database = ServiceLocator.get(DatabaseProvider.class);

			// Must come before findPreferences, because the key lookups search the hierarchy
			// inflated here and would return null without it.
			addPreferencesFromResource(LayoutIds.prefs_main);

			// Loaded before findPreferences, which copies these fields into the widgets and reads
			// them for the summaries.
			preferences = Preferences.loadCopy();
			findPreferences();
			registerEventListeners();
			// Needs the spam filter widgets that findPreferences has just looked up.
			updateSpamFilterVisibility();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * Two registrations: GlobalPreferencesCallback on the commons dispatcher, and ReloadCallback
	 * on the billing event bus.
	 */
	private void registerEventListeners() {
		commonsServices.addListener(eventBus, new GlobalPreferencesCallback(this));
		BillingHelper.eventBus.addListener(eventBus, new ReloadCallback(this));
	}

	/**
	 * Back from a screen it opened (content cleanup, drafts, ...), which saved its own copy: the
	 * listeners here save this screen's copy, so it is read again before the next change.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		reloadPreferences();
	}

	/**
	 * Only the field is replaced. Widget values and summaries are not redrawn here, so they keep
	 * what they last showed until the next change calls updateSummaries.
	 */
	protected void reloadPreferences() {
		preferences = Preferences.loadCopy();
	}

	/**
	 * Looks up the rows, drops the archive section when there is no matching account, binds the
	 * account helpers, and copies the stored values into the widgets. It then attaches the
	 * listeners and finally sets visibility and summaries. A key missing from the XML gives null,
	 * and a cast to the wrong widget type throws; both end in onCreate's catch.
	 */
	private void findPreferences() {

		// Groups are kept so that child rows can be hidden or shown inside them later, as
		// updateGroupingVisibility does with alwaysShowTime.
		widgets.messagesListScreen = (PreferenceGroup) getPreferenceScreen()
				.findPreference("messages_list_screen");
		widgets.messageScreen = (PreferenceGroup) getPreferenceScreen()
				.findPreference("message_screen");

		// Plain rows that only take a click listener, with no stored value to copy.
		widgets.indexingSettings = findPreference("indexing_settings");
		widgets.attachmentSettings = findPreference("attachment_settings");
		widgets.draftsSettings = findPreference("drafts_settings");
		widgets.contentCleanup = findPreference("content_cleanup");

		widgets.kilobytePreviewPop3 = (ListPreference) findPreference("kilobyte_preview_pop3");
		widgets.afterDeleteGoto = (ListPreference) findPreference("after_delete_goto");
		widgets.theme = (ListPreference) findPreference("theme");
		widgets.fontSize = (ListPreference) findPreference("font_size");
		widgets.splitScreenInLandscape = (CheckBoxPreference) findPreference("split_screen_in_landscape");
		widgets.splitScreenInPortrait = (CheckBoxPreference) findPreference("split_screen_in_portrait");
		widgets.messageTextSize = (ListPreference) findPreference("message_text_size");
		widgets.showGroupingByDate = (CheckBoxPreference) findPreference("show_grouping_by_date");
		widgets.alwaysShowTime = (CheckBoxPreference) findPreference("always_show_time");

		widgets.groupIntoConversation = (CheckBoxPreference) findPreference("group_into_conversation");
		widgets.showSentInConversations = (CheckBoxPreference) findPreference("show_sent_in_conversations");
		widgets.showSentHavingDeliveryReports = findPreference("show_sent_having_delivery_reports");
		widgets.quickResponses = findPreference("quick_responses");
		widgets.composeDefaultColor = findPreference("compose_default_color");

		widgets.showCombinedInbox = (CheckBoxPreference) findPreference("show_combined_inbox");

		// The account rows are handed to the summary helpers at the bind calls, which fill their
		// choices and summaries.
		widgets.defaultAccountToOpen = (MyListPreference) findPreference("default_account_to_open");
		widgets.defaultComposeAccount = (MyListPreference) findPreference("default_compose_account");

		widgets.signature = findPreference("signature");
		widgets.defaultTextMode = (ListPreference) findPreference("default_text_mode");
		widgets.notificationIcon = (ListPreference) findPreference("notification_icon");

		widgets.promptForDeleteOptions = (CheckBoxPreference) findPreference("prompt_for_delete_options");
		widgets.confirmDelete = (CheckBoxPreference) findPreference("confirm_delete");
		widgets.confirmSend = (CheckBoxPreference) findPreference("confirm_send");
		widgets.composeShowDividers = (CheckBoxPreference) findPreference("compose_show_dividers");
		widgets.autoSaveDrafts = (CheckBoxPreference) findPreference("auto_save_drafts");
		widgets.autoShowWebImages = (CheckBoxPreference) findPreference("auto_show_web_images");
		widgets.mobileView = (CheckBoxPreference) findPreference("mobile_view");
		widgets.hideZoomButtons = (CheckBoxPreference) findPreference("hide_zoom_buttons");
		widgets.navigateUsingVolume = (CheckBoxPreference) findPreference("navigate_using_volume");
		widgets.autoExpandReceiversList = (CheckBoxPreference) findPreference("auto_expand_receivers_list");

		widgets.notificationRules = findPreference("notification_rules");
		widgets.connectionManagement = findPreference("connection_management");
		widgets.mailRules = findPreference("mail_rules");

		widgets.identities = findPreference("identities");
		widgets.localhost = findPreference("localhost");

		widgets.exportSettings = findPreference("export_settings");
		widgets.importSettings = findPreference("import_settings");
		widgets.importLegacySettings = findPreference("import_legacy_settings");

		widgets.emailSettingsToSupport = findPreference("email_settings_to_support");

		// Archive
		widgets.archiveSection = (PreferenceGroup) getPreferenceScreen()
				.findPreference("archive_section");
		// Looked up before the section may be removed, so these fields stay non-null and still get
		// their click listeners even when the section is off screen.
		widgets.archiveExport = findPreference("archive_export");
		widgets.archiveImport = findPreference("archive_import");

		// Maintenance
		widgets.cleanupIndex = findPreference("cleanup_index");
		widgets.compactDatabase = findPreference("compact_database");
		widgets.cleanupIndex = findPreference("cleanup_index");

		widgets.passwordProtection = findPreference("password_protection");
		widgets.isLicenseValid = findPreference("is_license_valid");

		widgets.separateNotifications = (CheckBoxPreference) findPreference("separate_notifications");
		widgets.notifyOnce = (CheckBoxPreference) findPreference("notify_once");
		widgets.showSubjectInNotification = (CheckBoxPreference) findPreference("show_subject_in_notification");

		widgets.disableCertsCheck = (CheckBoxPreference) findPreference("disable_certs_check");

		widgets.sPenDevice = (CheckBoxPreference) findPreference("s_pen_device");

		// Internationalisation
		widgets.language = findPreference("language");

		widgets.inboxStyle = findPreference("inbox_style");

		// SpamFilter

		widgets.spamFilterPlugin = (PreferenceGroup) getPreferenceScreen().findPreference(
				"spam_filter_plugin");

		// These rows all sit inside spamFilterPlugin. updateSpamFilterVisibility decides which of
		// them are shown.
		widgets.buy = findPreference("buy");
		widgets.blackWhiteLists = findPreference("black_white_lists");
		widgets.spamPluginAbout = findPreference("spam_plugin_about");
		widgets.spamPluginError = findPreference("spam_plugin_error");
		widgets.isSpamPluginEnabled = (CheckBoxPreference) findPreference("is_spam_plugin_enabled");

		// Cryptography
		widgets.cryptoPlugin = (PreferenceGroup) getPreferenceScreen()
				.findPreference("crypto_plugin");
		widgets.showCryptographyBarOnComposeScreen = (CheckBoxPreference) findPreference("show_cryptography_bar_on_compose_screen");

		// Removes the whole archive group from the screen. Its two rows keep their listeners but
		// can no longer be reached.
		if (!AccountAddresses.hasAnyAccountOfKind()) {
			getPreferenceScreen().removePreference(widgets.archiveSection);
		}

		// From here on each helper holds its widget. attachListener and updateSummary act on the
		// widget bound here, so bind must come first.
		defaultAccountHelper.bind(widgets.defaultAccountToOpen, true, false);
		composeAccountHelper.bind(widgets.defaultComposeAccount, false, true);

		// List widgets store strings, so each int is turned into its decimal text to match the
		// values array. For example, theme 2 becomes "2". afterDeleteGoto is already a string.
		widgets.theme.setValue("" + preferences.theme);
		widgets.fontSize.setValue("" + preferences.fontSize);

		widgets.splitScreenInLandscape.setChecked(preferences.splitInLandscape);
		widgets.splitScreenInPortrait.setChecked(preferences.splitInPortrait);

		widgets.messageTextSize.setValue("" + preferences.messageTextSize);

		widgets.kilobytePreviewPop3.setValue("" + preferences.kilobytePreviewPOP3);
		widgets.afterDeleteGoto.setValue(preferences.afterDeleteGoto);

		widgets.defaultTextMode.setValue("" + preferences.textMode);
		widgets.notificationIcon.setValue("" + preferences.notificationIcon);

		widgets.showGroupingByDate.setChecked(preferences.showGroupingByDate);
		widgets.alwaysShowTime.setChecked(preferences.alwayShowTime);

		// Sets both the enabled state and the checked state, so it needs the accounts cache and
		// the loaded copy.
		updateCombinedInboxPreference();

		widgets.groupIntoConversation.setChecked(preferences.isConversationMode);
		widgets.showSentInConversations.setChecked(preferences.showSentInConversations);

		widgets.promptForDeleteOptions.setChecked(preferences.promptForDeleteOptions);
		widgets.confirmDelete.setChecked(preferences.confirmDelete);
		widgets.confirmSend.setChecked(preferences.confirmSend);
		widgets.composeShowDividers.setChecked(preferences.composeShowDividers);
		widgets.autoSaveDrafts.setChecked(preferences.autoSaveDrafts);
		widgets.autoShowWebImages.setChecked(preferences.autoShowWebImages);
		widgets.mobileView.setChecked(preferences.isMobileView);
		widgets.hideZoomButtons.setChecked(preferences.hideZoomButtons);
		widgets.navigateUsingVolume.setChecked(preferences.navigateUsingVolume);
		widgets.autoExpandReceiversList.setChecked(preferences.autoExpandReceiversInView);

		widgets.separateNotifications.setChecked(preferences.separateNotifications);
		widgets.notifyOnce.setChecked(preferences.notifyOnce);
		widgets.showSubjectInNotification.setChecked(preferences.showTextInNotification);

		widgets.disableCertsCheck.setChecked(preferences.disableCertsCheck);

		widgets.sPenDevice.setChecked(preferences.isSPenDevice);

		widgets.isSpamPluginEnabled.setChecked(preferences.isSpamPluginEnabled);

		widgets.showCryptographyBarOnComposeScreen.setChecked(preferences.showCryptoBarOnComposeScreen);

		// listeners
		widgets.theme
				.setOnPreferenceChangeListener(new ThemeChangeListener(this));
		widgets.splitScreenInLandscape
				.setOnPreferenceChangeListener(new SplitLandscapeChangeListener(
						this));
		widgets.splitScreenInPortrait
				.setOnPreferenceChangeListener(new SplitPortraitChangeListener(
						this));

		defaultAccountHelper.attachListener();
		composeAccountHelper.attachListener();

		widgets.kilobytePreviewPop3
				.setOnPreferenceChangeListener(new KilobytePreviewChangeListener(
						this));
		widgets.afterDeleteGoto
				.setOnPreferenceChangeListener(new AfterDeleteGotoChangeListener(
						this));
		widgets.fontSize
				.setOnPreferenceChangeListener(new FontSizeListener(this));
		widgets.messageTextSize
				.setOnPreferenceChangeListener(new MessageTextSizeListener(this));
		widgets.showGroupingByDate
				.setOnPreferenceChangeListener(new GroupingByDateListener(this));
		widgets.alwaysShowTime
				.setOnPreferenceChangeListener(new AlwaysShowTimeListener(this));
		widgets.groupIntoConversation
				.setOnPreferenceChangeListener(new ConversationModeListener(
						this));
		widgets.showSentInConversations
				.setOnPreferenceChangeListener(new ShowSentInConversationsListener(
						this));

		widgets.showSentHavingDeliveryReports
				.setOnPreferenceClickListener(new GlobalOpenSettingsClickListener(
						this));

		widgets.showCombinedInbox
				.setOnPreferenceChangeListener(new CombinedInboxListener(this));

		widgets.signature
				.setOnPreferenceClickListener(new SignatureClickListener(this));
		widgets.defaultTextMode
				.setOnPreferenceChangeListener(new TextModeListener(this));
		widgets.notificationIcon
				.setOnPreferenceChangeListener(new NotificationIconListener(
						this));
		widgets.promptForDeleteOptions
				.setOnPreferenceChangeListener(new PromptForDeleteListener(
						this));
		widgets.confirmDelete
				.setOnPreferenceChangeListener(new ConfirmDeleteListener(this));
		widgets.confirmSend
				.setOnPreferenceChangeListener(new ConfirmSendListener(this));
		widgets.composeShowDividers
				.setOnPreferenceChangeListener(new ComposeShowDividersListener(
						this));
		widgets.autoSaveDrafts
				.setOnPreferenceChangeListener(new AutoSaveDraftsListener(this));
		widgets.autoShowWebImages
				.setOnPreferenceChangeListener(new AutoShowWebImagesListener(
						this));
		widgets.mobileView
				.setOnPreferenceChangeListener(new MobileViewListener(this));
		widgets.hideZoomButtons
				.setOnPreferenceChangeListener(new HideZoomButtonsListener(this));
		widgets.navigateUsingVolume
				.setOnPreferenceChangeListener(new NavigateUsingVolumeListener(
						this));
		widgets.autoExpandReceiversList
				.setOnPreferenceChangeListener(new AutoExpandReceiversListener(
						this));

		widgets.separateNotifications
				.setOnPreferenceChangeListener(new SeparateNotificationsListener(
						this));
		widgets.notifyOnce
				.setOnPreferenceChangeListener(new NotifyOnceListener(this));
		widgets.showSubjectInNotification
				.setOnPreferenceChangeListener(new ShowTextInNotificationListener(
						this));

		widgets.notificationRules
				.setOnPreferenceClickListener(new NotificationRulesClickListener(
						this));
		widgets.connectionManagement
				.setOnPreferenceClickListener(new ConnectionRulesClickListener(
						this));
		widgets.mailRules
				.setOnPreferenceClickListener(new MailFilteringRulesClickListener(
						this));
		widgets.identities
				.setOnPreferenceClickListener(new IdentitiesClickListener(this));
		widgets.localhost
				.setOnPreferenceClickListener(new LocalhostClickListener(this));

		// Set even when the archive section was removed above, because the fields were filled
		// before the removal.
		widgets.archiveExport.setOnPreferenceClickListener(new MboxExportClickListener(
				this));
		widgets.archiveImport.setOnPreferenceClickListener(new MboxImportClickListener(
				this));

		widgets.compactDatabase
				.setOnPreferenceClickListener(new ClearDatabaseClickListener(this));
		widgets.cleanupIndex
				.setOnPreferenceClickListener(new ShowDialogClickListener(this));

		widgets.isLicenseValid
				.setOnPreferenceClickListener(new LicenseStatusClickListener(this));

		widgets.indexingSettings
				.setOnPreferenceClickListener(new PreloadAndIndexClickListener(
						this));

		widgets.attachmentSettings
				.setOnPreferenceClickListener(new AttachmentsPreloadClickListener2(
						this));

		widgets.draftsSettings
				.setOnPreferenceClickListener(new DraftsClickListener(this));

		widgets.contentCleanup
				.setOnPreferenceClickListener(new ContentCleanupClickListener(
						this));

		widgets.importLegacySettings
				.setOnPreferenceClickListener(new ImportFolderClickListener(
						this));

		widgets.emailSettingsToSupport
				.setOnPreferenceClickListener(new ExportSettingsLogClickListener(this));
		widgets.importSettings
				.setOnPreferenceClickListener(new ImportFileClickListener(
						this));
		widgets.exportSettings
				.setOnPreferenceClickListener(new ExportClickListener(
						this));

		widgets.passwordProtection
				.setOnPreferenceClickListener(new LockClickListener(this));
		widgets.quickResponses
				.setOnPreferenceClickListener(new QuickResponseClickListener(
						this));

		widgets.composeDefaultColor
				.setOnPreferenceClickListener(new ComposeColorClickListener(
						this));

		widgets.language
				.setOnPreferenceClickListener(new LanguageClickListener(this));
		widgets.inboxStyle
				.setOnPreferenceClickListener(new SubjectColorClickListener(this));

		widgets.disableCertsCheck
				.setOnPreferenceChangeListener(new DisableCertsChangeListener(
						this));

		widgets.sPenDevice
				.setOnPreferenceChangeListener(new SPenChangeListener(this));

		widgets.buy
				.setOnPreferenceClickListener(new PluginHandlerClickListener(this));
		widgets.spamPluginAbout
				.setOnPreferenceClickListener(new AboutSpamClickListener(this));
		widgets.spamPluginError
				.setOnPreferenceClickListener(new CopySummaryClickListener(this));
		widgets.isSpamPluginEnabled
				.setOnPreferenceChangeListener(new SpamPluginChangeListener(
						this));
		widgets.showCryptographyBarOnComposeScreen
				.setOnPreferenceChangeListener(new CryptoBarChangeListener(this));
		widgets.blackWhiteLists
				.setOnPreferenceClickListener(new SpamBlacklistClickListener(
						this));

		// Runs after the values are copied, since it reads showGroupingByDate from the copy and
		// needs the message list group.
		updateGroupingVisibility();

		// Last, so every summary reflects the copied values and the account helpers are already
		// bound.
		updateSummaries();
	}

	/**
	 * A failed report does not stop the send. The error's message chain becomes the attachment
	 * text instead, so settings.txt is always sent with some content.
	 */
	protected void exportSettingsLog() {
		String settings = null;

		try {
			settings = new DebugReport().generateReport();
		} catch (Exception e) {
			settings = Exceptions.getErrorMessageChain(e);
		}

		BugReportSender.sendWithAttachment(getContext(), false, "Settings.",
				"settings.txt", settings);
	}

	protected GlobalPreferencesActivity getThisActivity() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Delegates to runOnUiThread. That runs the runnable inline on the UI thread and queues it
	 * from any other thread.
	 */
	@Override
	public void runOnUi(Runnable runnable) {
		runOnUiThread(runnable);
	}

	@Override
	public boolean post(Runnable runnable) {
		// Returns the Handler's result, which is false when the main looper is quitting.
		return uiHandler.post(runnable);
	}

	protected Activity getActivityContext() {
		return this;
	}

	/**
	 * Maps the license status to one message. Any status other than the three named ones falls
	 * into the unknown message.
	 */
	protected void showLicenseStatus() {
		LicenseChecker c = ServiceLocator.get(LicenseChecker.class);
		LicenseStatus s = c.getStatus();

		if (s == LicenseStatus.ExpiredOrMissed) {
			MessageDialogs.showMessage(this, Strings.licenseExpiredOrMissed());
		} else if (s == LicenseStatus.Invalid) {
			MessageDialogs.showMessage(this, Strings.licenseInvalid());
		} else if (s == LicenseStatus.Valid) {
			MessageDialogs.showMessage(this, Strings.licenseValid());
		} else {
			MessageDialogs.showMessage(this, Strings.licenseUnknown());
		}
	}

	/**
	 * Puts null first as the no-account choice, then names or addresses. The combined inbox entry
	 * is added only with more than one account. For example, with two accounts and the flag set:
	 * [null, a, b, "combined-inbox@"]; with one account: [null, a].
	 */
	private ArrayList<String> buildAccountList(boolean addCombinedInbox,
			boolean namesVsEmails) {
		ArrayList<String> names = namesVsEmails ? AccountAddresses
				.getAccountNames() : AccountAddresses.getAccountAddresses();
		ArrayList<String> list = new ArrayList<String>();
		list.add(null);
		list.addAll(names);
		if (addCombinedInbox && names.size() > 1) {
			list.add("combined-inbox@");
		}
		return list;
	}

	/**
	 * The row is enabled only with two or more accounts. The stored checked state is copied either
	 * way, so a disabled row can still show as checked.
	 */
	private void updateCombinedInboxPreference() {
		AccountsCache accountsCache = ServiceLocator.get(AccountsCache.class);

		if (accountsCache.getCount() > 1) {
			widgets.showCombinedInbox.setEnabled(true);
		} else {
			widgets.showCombinedInbox.setEnabled(false);
		}

		widgets.showCombinedInbox.setChecked(preferences.showCombinedInbox);
	}

	/**
	 * The choices of an account setting: null first (no account), then the accounts (the disabled
	 * ones too when includeDisabled), and the combined inbox last when includeHidden.
	 */
	final ArrayList<String> getAddresses(boolean includeDisabled, boolean includeHidden) {
		// Unlike buildAccountList, there is no account-count check here. With includeHidden set
		// and no accounts, the result is [null, "combined-inbox@"]. The includeDisabled flag only
		// chooses between getAccountNames and getAccountAddresses.
		ArrayList<String> choices = new ArrayList<String>();
		choices.add(null);
		choices.addAll(includeDisabled ? AccountAddresses.getAccountNames() : AccountAddresses.getAccountAddresses());
		if (includeHidden) {
			choices.add("combined-inbox@");
		}
		return choices;
	}

	/**
	 * Recomputes every summary from the preferences copy and can be called repeatedly after any
	 * change. getThemeName and lookupLabel throw when a stored value has no entry in their arrays,
	 * and that ends the call.
	 */
	void updateSummaries() {
		// A null language means the app follows the system language, and the summary says so.
		if (preferences.language != null) {
			widgets.language.setSummary(MailUtils
					.localeDisplayName(preferences.language));
		} else {
			widgets.language.setSummary(Strings.systemLanguage());
		}

		// The sent-in-conversations row is usable only while conversation mode is on.
		widgets.showSentInConversations.setEnabled(preferences.isConversationMode);

		widgets.inboxStyle.setSummary("");

		widgets.theme.setSummary(getThemeName(preferences.theme));
		widgets.fontSize.setSummary(preferences.fontSize + "");

		widgets.splitScreenInLandscape.setSummary(formatWithDetail(
				preferences.splitInLandscape, Strings.splitScreenNote()));
		widgets.splitScreenInPortrait.setSummary(formatWithDetail(
				preferences.splitInPortrait, Strings.splitScreenNote()));

		widgets.messageTextSize.setSummary(getTextSizeLabel(preferences.messageTextSize));
		widgets.defaultTextMode.setSummary(getTextModeLabel(preferences.textMode));
		widgets.notificationIcon.setSummary(getNotificationIconLabel(preferences.notificationIcon));

		PreferenceSummaries.setSummaryFor(widgets.signature,
				preferences.defaultSignature);

		widgets.showGroupingByDate.setSummary(yesNo(preferences.showGroupingByDate));
		widgets.alwaysShowTime.setSummary(yesNo(preferences.alwayShowTime));

		defaultAccountHelper.updateSummary();
		composeAccountHelper.updateSummary();

		widgets.groupIntoConversation.setSummary(yesNo(preferences.isConversationMode));
		widgets.showSentInConversations
				.setSummary(yesNo(preferences.showSentInConversations));
		widgets.showCombinedInbox.setSummary(yesNo(preferences.showCombinedInbox));

		widgets.promptForDeleteOptions.setSummary(yesNo(preferences.promptForDeleteOptions));
		widgets.confirmDelete.setSummary(yesNo(preferences.confirmDelete));
		widgets.confirmSend.setSummary(yesNo(preferences.confirmSend));
		widgets.composeShowDividers.setSummary(yesNo(preferences.composeShowDividers));
		widgets.autoSaveDrafts.setSummary(yesNo(preferences.autoSaveDrafts));
		widgets.autoShowWebImages.setSummary(yesNo(preferences.autoShowWebImages));
		widgets.mobileView.setSummary(yesNo(preferences.isMobileView));
		widgets.hideZoomButtons.setSummary(yesNo(preferences.hideZoomButtons));
		widgets.navigateUsingVolume.setSummary(yesNo(preferences.navigateUsingVolume));
		widgets.autoExpandReceiversList
				.setSummary(yesNo(preferences.autoExpandReceiversInView));

		widgets.separateNotifications.setSummary(yesNo(preferences.separateNotifications));
		widgets.notifyOnce.setSummary(yesNo(preferences.notifyOnce));
		widgets.showSubjectInNotification.setSummary(yesNo(preferences.showTextInNotification));

		widgets.disableCertsCheck.setSummary(yesNo(preferences.disableCertsCheck));
		widgets.sPenDevice.setSummary(yesNoShort(preferences.isSPenDevice));

		// Zero means the POP3 preview is off. Any other value is shown in kilobytes, for example
		// 20 becomes "20 KB".
		if (preferences.kilobytePreviewPOP3 == 0) {
			widgets.kilobytePreviewPop3.setSummary(Strings.getKilobytePreviewDisabled());
		} else {
			widgets.kilobytePreviewPop3.setSummary(preferences.kilobytePreviewPOP3 + " KB");
		}

		// This library call takes values, labels, value. The local lookupLabel takes value,
		// labels, values, so the argument order differs between the two.
		String label = ResourceUtils.lookupLabel(
				SpinnerResources.after_delete_goto_values,
				SpinnerResources.after_delete_goto_labels,
				preferences.afterDeleteGoto);

		widgets.afterDeleteGoto.setSummary(label);

		widgets.isSpamPluginEnabled.setSummary(yesNoShort(preferences.isSpamPluginEnabled));

		// Set every time, but it is seen only while updateSpamFilterVisibility shows the error
		// row.
		widgets.spamPluginError
				.setSummary(Strings
						.translate("Failed to create spam database on external storage. Please mount the storage, and reboot the device."));

		widgets.showCryptographyBarOnComposeScreen.setSummary(yesNoShort(preferences.showCryptoBarOnComposeScreen));
	}

	/**
	 * Finds the index of the value's text in theme_values and returns the name at the same index,
	 * so the two arrays must line up. For example, theme 1 matches the entry "1". A value that is
	 * absent throws.
	 */
	private String getThemeName(int value) {
		String[] values = getResources().getStringArray(
				SpinnerResources.theme_values);
		String[] names = getResources().getStringArray(
				SpinnerResources.theme_names);

		for (int k = 0; k < values.length; k++) {
			if (values[k].equals("" + value)) {
				return names[k];
			}
		}

		throw new RuntimeException("Can't find theme name:" + value);
	}

	/**
	 * Unlike the theme lookup, this does not throw. A size missing from text_size_values, such as
	 * 17, is formatted with textSizeFormat instead.
	 */
	private String getTextSizeLabel(int value) {
		String[] values = getResources().getStringArray(
				SpinnerResources.text_size_values);
		String[] labels = getResources().getStringArray(
				SpinnerResources.text_size_labels);

		for (int k = 0; k < values.length; k++) {
			if (values[k].equals("" + value)) {
				return labels[k];
			}
		}

		return String.format(Strings.textSizeFormat(), value);
	}

	private String getTextModeLabel(int textMode) {
		String label = lookupLabel(textMode + "",
				SpinnerResources.text_mode_labels,
				SpinnerResources.text_mode_values);
		return label;
	}

	private String getNotificationIconLabel(int notificationIcon) {
		String label = lookupLabel(notificationIcon + "",
				SpinnerResources.notification_icon_labels,
				SpinnerResources.notification_icon_values);
		return label;
	}

	/**
	 * Both arrays are read by the same index, so their order must match. An unmatched value
	 * throws, with no fallback label.
	 */
	private String lookupLabel(String value, int labelsId, int valuesId) {
		String[] labels = getResources().getStringArray(labelsId);
		String[] values = getResources().getStringArray(valuesId);

		for (int k = 0; k < values.length; k++) {
			if (values[k].equals("" + value)) {
				return labels[k];
			}
		}

		throw new RuntimeException("Can't find value: " + value);
	}

	/**
	 * yesNo uses the secondary label, while yesNoShort below uses the primary one.
	 */
	private String yesNo(boolean value) {
		return ViewUtils.getSecondaryLabel(value);
	}

	/**
	 * Produces "label (detail)", for example the secondary yes label followed by the split-screen
	 * note in brackets.
	 */
	private String formatWithDetail(boolean value, String detail) {
		return String.format("%s (%s)", ViewUtils.getSecondaryLabel(value),
				detail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the survey handler and, once initPluginHandler has run, to the
		// subscription flow. Only the color branch below checks a request code here.
		super.onActivityResult(requestCode, resultCode, data);

		activityResultHandler.onSurveyResult(requestCode, resultCode, data);

		if (pluginHandler != null) {
			pluginHandler.onActivityResult(requestCode, resultCode, data);
		}

		// The color comes from the result intent's color extra, with -1 if it is missing. It is
		// saved before the summaries are redrawn and the listeners are told.
		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
			preferences.subjectColor = data.getIntExtra("org.openintents.extra.COLOR", -1);
			preferences.save();
			updateSummaries();
			// Listeners on OnSubjectColorChanged are told to redraw, so open message lists pick
			// up the new subject color.
			commonsServices.dispatch(OnSubjectColorChanged.class).run();
		}
	}

	/**
	 * The yes button runs RefreshRunnable and the no button runs a no-op. Nothing happens to the
	 * database until the user answers.
	 */
	void confirmClearDatabase() {
		Runnable onYes = new RefreshRunnable(this);

		Runnable onNo = new NoOpRunnable(this);

		MessageDialogs.showConfirm(this, Strings.confirmTitle(), Strings.getCompactDatabaseConfirmMessage(), onYes, onNo);
	}

	/**
	 * SQLite VACUUM rebuilds the database file to reclaim free space. It runs on the calling
	 * thread, and any failure goes to the error screen.
	 */
	void compactDatabase() {
		try {
			database.getDatabase().execute("VACUUM");
			Toaster.showToast(Strings.getCompactDatabaseDone());
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	public boolean isCustomHeader() {
		return true;
	}

	void openSubjectColorPicker() {
		// Started for a result with request code 33.
		Intent intent = new Intent(this, PreviewSubjectColor.class);
		startActivityForResult(intent, 33);
	}

	protected void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(Strings.languagePickerTitle());

		// Builds an index permutation sorted by display name, then applies the same permutation to
		// both codes and names so each code stays paired with its name. For example, if the second
		// name sorts first, both arrays swap their two entries.
		String[] codes = LanguageCodes.languages;
		String[] names = MailUtils.localeDisplayNames(codes);

		Integer[] order = MailUtils.indexArray(codes);
		MailUtils.sortIndexes(order, names, Comparators.STRING_ORDER);
		MailUtils.reorderByIndex(order, codes);
		MailUtils.reorderByIndex(order, names);

		// A null code with the system language label is appended last. Choosing it clears the
		// setting, which matches updateSummaries' null branch.
		codes = MailUtils.concatArrays(codes, new String[] { null });
		names = MailUtils.concatArrays(names,
				new String[] { Strings.systemLanguage() });

		// The position of the current setting in the reordered codes. The dialog listener gets the
		// same codes array, so a click index maps back to a code.
		int selected = MailUtils.indexOfString(codes, preferences.language);
		DialogInterface.OnClickListener listener = new ThemeChoiceDialogListener(this,
				codes, selected);

		builder.setSingleChoiceItems(names, selected, listener);
		builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
		builder.show();
	}

	/**
	 * Saved before updateSummaries, so the language summary shows the new value.
	 */
	protected void setLanguage(String value) {
		preferences.language = value;
		preferences.save();
		updateSummaries();
	}

	/**
	 * Each call replaces any earlier flow, and onActivityResult forwards only to the latest one.
	 */
	protected void initPluginHandler() {
		pluginHandler = new SubscriptionFlow(this);
		pluginHandler.start();
	}

	/**
	 * The about row is always shown. When the spam database has an error, only the error row is
	 * added. Otherwise the enable toggle is shown, and the subscription decides between the buy
	 * row (not subscribed) and the black/white lists (subscribed).
	 */
	void updateSpamFilterVisibility() {
		StateSnapshot snapshot = BillingHelper.state.getSnapshot();

		MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.spamPluginAbout, true);

		if (SpamTraining.databaseError != null) {
			MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.buy, false);
			MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.blackWhiteLists, false);
			MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.isSpamPluginEnabled, false);
			MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.spamPluginError, true);
		} else {
			MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.isSpamPluginEnabled, true);
			MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.spamPluginError, false);

			if (snapshot.subscribed) {
				MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.buy, false);
				MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.blackWhiteLists, true);
			} else {
				MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.buy, true);
				MailUtils.setPreferenceVisible(widgets.spamFilterPlugin, widgets.blackWhiteLists, false);
			}
		}
	}

	/**
	 * Shows the whole chain of exception messages, not just the top one.
	 */
	protected void showError(Exception e) {
		Dialogs.showMessage(this, Exceptions.getErrorMessageChain(e));
	}

	private String yesNoShort(boolean value) {
		return ViewUtils.getPrimaryLabel(value);
	}

	/**
	 * The always-show-time row exists only while grouping by date is on. updateGroupingVisibility
	 * runs at setup and whenever that option changes.
	 */
	void updateGroupingVisibility() {
		if (preferences.showGroupingByDate) {
			MailUtils.showPreference(widgets.messagesListScreen, widgets.alwaysShowTime);
		} else {
			MailUtils.hidePreference(widgets.messagesListScreen, widgets.alwaysShowTime);
		}
	}

	/**
	 * The checkbox starts from the stored value. The same holder, which keeps that starting value,
	 * is shared by the checkbox's change listener and the dialog's dismiss listener.
	 */
	protected void showSentHavingReportsDialog() {
		Context c = ContextUtils.wrap(getContext());

		View v = View.inflate(c, LayoutIds.prefs_show_sent_having_reports, null);
		CheckBox checkBox = (CheckBox) CollectionUtils.findView(v, ViewIds.checkbox);
		checkBox.setChecked(preferences.showSentHavingReports);
		final Holder<Boolean> oldValue = MailUtils.newHolderWith(checkBox
				.isChecked());

		checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, oldValue));

		AlertDialog.Builder d = new AlertDialog.Builder(c);
		d.setTitle(widgets.showSentHavingDeliveryReports.getTitle());
		d.setView(v);

		AlertDialog h = d.show();
		// The dismiss listener is attached after show(), on the dialog that show() returned.
		h.setOnDismissListener(new ShowSentReportsDismissListener(this, oldValue));
	}

	/**
	 * Opens the export screen with no extras. The import screen below opens the same way.
	 */
	protected void openMboxExport() {
		MailUtils.startActivity(this, MboxExportActivity.class);
	}

	protected void openMboxImport() {
		MailUtils.startActivity(this, MboxImportActivity.class);
	}
}
