/*
 * Shows and edits the settings of one account, identified by the "Email" extra that start() puts
 * on the intent. onCreate inflates the prefs_account screen, loads AccountPreferences for that
 * address, looks up each entry by key into preferenceRefs, sets checkbox states and attaches
 * listeners. It then passes some entries to MailUtils.showPreference, depending on the account's
 * protocol. Folder choices come back through onActivityResult, which writes them into
 * accountPreferences, saves them and refreshes the summaries. onResume reloads the stored
 * preferences and redraws every summary, so values saved elsewhere appear when the screen returns.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.InputDialog;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.Toaster;
import com.elmelia.AccountUtils;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.dsn.DsnParser;
import com.elmelia.parsing.MailUtils;
import com.elmelia.spam.SpamTraining;

public class AccountPreferencesActivity extends MdPreferenceActivity {
	final int mode = 1;
	AccountPreferences accountPreferences;
	/**
	 * Holds the account address read from the "Email" extra. It keys AccountPreferences.load and
	 * the folder picker, so readEmailExtra must run before either of them.
	 */
	StringHolder emailHolder = new StringHolder();
	/**
	 * findPreferences sets the key each field is looked up by, and the field names don't follow
	 * those keys. For example, rules holds the trash_folder entry and autoSync holds the
	 * request_delivery_report checkbox.
	 */
	private AccountPreferencesViews preferenceRefs = new AccountPreferencesViews();

	/**
	 * Starts this screen for the given account; the address travels as the "Email" extra that
	 * readEmailExtra reads back.
	 */
	public static void start(Context context, String email) {
		Intent intent = new Intent(context, AccountPreferencesActivity.class);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, which is
		// why this call comes ahead of super.onCreate and applyLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.applyLayout(this);
		// These steps depend on their order. The extra is read before loading. The resource is
		// added before findPreference can find anything. The refs must be filled before
		// syncCheckStates and bindListeners use them.
		try {
			readEmailExtra();

			addPreferencesFromResource(LayoutIds.prefs_account);
			accountPreferences = AccountPreferences.load(emailHolder.text);

			findPreferences();
			syncCheckStates();
			bindListeners();

			// Despite its name, this holds AccountUtils.getProtocol of the address, and the
			// ProtocolTypes and DsnParser checks below test that value.
			String email = getDisplayEmail();
			PreferenceGroup root = (PreferenceGroup) getPreferenceScreen().findPreference("basic_settings_group");
			// For non-IMAP accounts the rules, synchronization and sent-mail entries are passed to
			// showPreference. The preload-index and delivery-report entries are added to that only
			// when the account is also not WebDAV, EWS or POP3.
			if (!ProtocolTypes.isImap(email)) {
				MailUtils.showPreference(root, preferenceRefs.rules);
				if (!ProtocolTypes.isWebDav(email) && !ProtocolTypes.isEws(email) && !ProtocolTypes.isPop3(email)) {
					MailUtils.showPreference(root, preferenceRefs.preloadIndex);
					MailUtils.showPreference(root, preferenceRefs.requestDeliveryReport);
				}
				MailUtils.showPreference(root, preferenceRefs.synchronization);
				MailUtils.showPreference(root, preferenceRefs.sentMailScreen);
			}
			if (ProtocolTypes.isPop3(email)) {
				MailUtils.showPreference(root, preferenceRefs.globalSettings);
			}
			// These two checks don't depend on the protocol. requestDeliveryReport is also passed
			// when SpamTraining is disabled, and autoSync is passed when DsnParser.isBounce is
			// false for the protocol value.
			if (SpamTraining.isDisabled()) {
				MailUtils.showPreference((PreferenceGroup) getPreferenceScreen().findPreference("basic_settings_group"), preferenceRefs.requestDeliveryReport);
			}
			if (!DsnParser.isBounce(email)) {
				MailUtils.showPreference((PreferenceGroup) getPreferenceScreen().findPreference("basic_settings_group"), preferenceRefs.autoSync);
			}

			updateSummaries();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * Copies the loaded flags into the checkboxes: autoSync shows requestDeliveryReport, and the
	 * requestDeliveryReport checkbox shows spamAutoMove. updateSpamFolderEnabled then decides
	 * whether the latter can be changed.
	 */
	private void syncCheckStates() {
		preferenceRefs.autoSync.setChecked(accountPreferences.requestDeliveryReport);
		preferenceRefs.requestDeliveryReport.setChecked(accountPreferences.spamAutoMove);

		updateSpamFolderEnabled();
	}

	/**
	 * The spam_auto_move checkbox is enabled only while CollectionUtils.isNotEmpty reports a spam
	 * folder. onActivityResult calls this again after a spam pick (request code 8), so the enabled
	 * state follows the new choice.
	 */
	private void updateSpamFolderEnabled() {
		boolean enabled = CollectionUtils.isNotEmpty(accountPreferences.spamFolder);
		preferenceRefs.requestDeliveryReport.setEnabled(enabled);
	}

	private void readEmailExtra() {
		Intent intent = getIntent();
		emailHolder.text = intent.getStringExtra("Email");
	}

	/**
	 * Must run after addPreferencesFromResource. A key missing from the resource leaves its field
	 * null, which bindListeners would then dereference.
	 */
	private void findPreferences() {
		preferenceRefs.accountNickname = findPreference("indexing_settings");
		preferenceRefs.signature = findPreference("global_settings");

		preferenceRefs.rules = findPreference("trash_folder");
		preferenceRefs.preloadIndex = findPreference("spam_folder");
		preferenceRefs.requestDeliveryReport = (CheckBoxPreference) findPreference("spam_auto_move");
		preferenceRefs.globalSettings = findPreference("archive_folder");
		preferenceRefs.synchronization = findPreference("drafts_folder");
		preferenceRefs.sentMailScreen = findPreference("sent_mail_screen");
		preferenceRefs.autoCc = findPreference("auto_cc");
		preferenceRefs.autoBcc = findPreference("auto_bcc");
		preferenceRefs.replyTo = findPreference("reply_to");
		preferenceRefs.sentMail = findPreference("email_personal");

		preferenceRefs.accountNicknameEntry = findPreference("account_nickname");
		preferenceRefs.signatureEntry = findPreference("signature");
		preferenceRefs.connectionManagement = findPreference("connection_management");

		preferenceRefs.preferenceScreen = (PreferenceScreen) findPreference("delete_sync");

		preferenceRefs.autoSync = (CheckBoxPreference) findPreference("request_delivery_report");
	}

	/**
	 * Each listener receives this activity. The two checkbox listeners react to value changes and
	 * all the others to clicks.
	 */
	private void bindListeners() {
		preferenceRefs.requestDeliveryReport.setOnPreferenceChangeListener(new SpamAutoMoveListener(this));
		preferenceRefs.autoSync.setOnPreferenceChangeListener(new DeliveryReportChangeListener(this));

		preferenceRefs.accountNickname.setOnPreferenceClickListener(new PreloadIndexClickListener(this));
		preferenceRefs.signature.setOnPreferenceClickListener(new GlobalPreferencesClickListener(this));

		preferenceRefs.rules.setOnPreferenceClickListener(new AccountSection4ClickListener(this));
		preferenceRefs.preloadIndex.setOnPreferenceClickListener(new AccountSection8ClickListener(this));
		preferenceRefs.synchronization.setOnPreferenceClickListener(new AccountSection5ClickListener(this));
		preferenceRefs.globalSettings.setOnPreferenceClickListener(new AccountSection35ClickListener(this));
		preferenceRefs.sentMailScreen.setOnPreferenceClickListener(new SentMailClickListener(this));
		preferenceRefs.autoCc.setOnPreferenceClickListener(new AccountAutoCcClickListener(this));
		preferenceRefs.autoBcc.setOnPreferenceClickListener(new AutoBccClickListener(this));
		preferenceRefs.replyTo.setOnPreferenceClickListener(new ReplyToClickListener(this));
		preferenceRefs.sentMail.setOnPreferenceClickListener(new AccountPreferenceClickListener(this));

		preferenceRefs.accountNicknameEntry.setOnPreferenceClickListener(new AccountNicknameClickListener(this));
		preferenceRefs.signatureEntry.setOnPreferenceClickListener(new SignatureClickListener3(this));
		preferenceRefs.connectionManagement.setOnPreferenceClickListener(new ConnectionRulesClickListener2(this));

		preferenceRefs.preferenceScreen.setOnPreferenceClickListener(new SynchronizationClickListener(this));
	}

	/**
	 * Gives callers an Activity reference to this screen.
	 */
	protected Activity getActivity() {
		return this;
	}

	private String getDisplayEmail() {
		return AccountUtils.getProtocol(emailHolder.text);
	}

	/**
	 * Recomputes every summary from the current accountPreferences. It runs at the end of
	 * onCreate, after each folder pick and on every onResume.
	 */
	final void updateSummaries() {
		String defaultLabel = Strings.getDefaultLabel();

		// Folder entries show the folder's display name, else its path, else the default label
		// (see folderSummary).
		preferenceRefs.rules.setSummary(folderSummary(accountPreferences.trashFolder, accountPreferences.trashName));
		preferenceRefs.preloadIndex.setSummary(folderSummary(accountPreferences.spamFolder, accountPreferences.spamName));
		preferenceRefs.synchronization.setSummary(folderSummary(accountPreferences.draftsFolder, accountPreferences.draftsName));
		preferenceRefs.globalSettings.setSummary(folderSummary(accountPreferences.archiveFolder, accountPreferences.archiveName));

		// Text entries fall back to the default label when their stored value is empty.
		preferenceRefs.autoCc.setSummary(valueOrDefault(accountPreferences.autoCc, defaultLabel));
		preferenceRefs.autoBcc.setSummary(valueOrDefault(accountPreferences.autoBcc, defaultLabel));
		preferenceRefs.replyTo.setSummary(valueOrDefault(accountPreferences.replyTo, defaultLabel));
		preferenceRefs.sentMail.setSummary(valueOrDefault(accountPreferences.emailPersonal, defaultLabel));
		preferenceRefs.accountNicknameEntry.setSummary(valueOrDefault(accountPreferences.accountNickname, defaultLabel));

		preferenceRefs.autoSync.setSummary(formatSecondaryBoolean(accountPreferences.requestDeliveryReport));
		preferenceRefs.requestDeliveryReport.setSummary(formatSecondaryBoolean(accountPreferences.spamAutoMove));

		PreferenceSummaries.setSummaryFor(preferenceRefs.signatureEntry, accountPreferences.signature);

		updateSentSummary();
	}

	/**
	 * Example: an empty name with path "Mail/Trash" gives "Mail/Trash", both empty gives
	 * Strings.getDefaultLabel(), and a non-empty name wins over any path.
	 */
	private CharSequence folderSummary(String path, String name) {
		if (StringUtils.isEmpty(name)) {
			if (!StringUtils.isEmpty(path)) {
				name = path;
			} else {
				name = Strings.getDefaultLabel();
			}
		}
		return name;
	}

	/**
	 * Fills the getSentSummaryFormat pattern with two flags, each rendered by
	 * ViewUtils.getPrimaryLabel: whether copies are saved on the phone, and whether the account
	 * has a sent folder.
	 */
	private void updateSentSummary() {
		boolean saveOnPhone = accountPreferences.saveSentOnPhone;
		boolean saveToServer = accountPreferences.hasSentFolder();

		String boolFormat = Strings.getSentSummaryFormat();
		String result = String.format(boolFormat, formatBoolean(saveOnPhone), formatBoolean(saveToServer));

		preferenceRefs.sentMailScreen.setSummary(result);
	}

	private String formatBoolean(boolean useSsl) {
		return ViewUtils.getPrimaryLabel(useSsl);
	}

	private String formatSecondaryBoolean(boolean useSsl) {
		return ViewUtils.getSecondaryLabel(useSsl);
	}

	/**
	 * Returns value unless StringUtils.isEmpty says it is empty, in which case it returns
	 * defaultLabel.
	 */
	private String valueOrDefault(String value, String defaultLabel) {
		return !StringUtils.isEmpty(value) ? value : defaultLabel;
	}

	/**
	 * Handles folder picks started through openFolderPicker. The request code tells which folder
	 * the result sets.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Folder picks: 4 trash, 8 spam, 6 sent, 5 drafts, 35 archive
		if (resultCode != Activity.RESULT_CANCELED && (requestCode == 4 || requestCode == 8 || requestCode == 6 || requestCode == 5 || requestCode == 35)) {
			// Any result other than RESULT_CANCELED counts as a pick. The picker returns the
			// folder's path and display name in the Path and Name extras.
			String folder = data.getStringExtra("Path");
			String name = data.getStringExtra("Name");

			// Path and name are stored as a pair, so folderSummary can fall back from one to the
			// other.
			if (requestCode == 4) {
				accountPreferences.trashFolder = folder;
				accountPreferences.trashName = name;
			} else if (requestCode == 8) {
				accountPreferences.spamFolder = folder;
				accountPreferences.spamName = name;
				// Spam is the only pick that changes a control's enabled state, so it re-runs the
				// enable check.
				updateSpamFolderEnabled();
			} else if (requestCode == 6) {
				accountPreferences.sentFolder = folder;
				accountPreferences.sentName = name;
			} else if (requestCode == 5) {
				accountPreferences.draftsFolder = folder;
				accountPreferences.draftsName = name;
			} else if (requestCode == 35) {
				accountPreferences.archiveFolder = folder;
				accountPreferences.archiveName = name;
			}

			// Saved before the summaries are redrawn. An empty folder is still stored; only the
			// toast below is skipped for it.
			accountPreferences.save();

			updateSummaries();

			if (!StringUtils.isEmpty(folder))
				Toaster.showToast(Strings.getFolderSetMessage());
		}
	}

	/**
	 * Builds a text dialog with the given title and current value, typed as an email-address field
	 * with a comma-separated example hint. The caller shows it.
	 */
	final InputDialog createEditDialog(String title, String existingValue) {
		InputDialog dialog = new InputDialog(this);
		dialog.setTitle(title);
		dialog.setText(existingValue);
		dialog.setErrorText("* " + Strings.getEditRequiredLabel());
		dialog.setInputType(EditorInfo.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		dialog.setHint("foo@mail.com, bar@mail.com");

		return dialog;
	}

	/**
	 * Same pattern as createEditDialog, but with a fixed address title, hint and error text, and
	 * plain text input.
	 */
	InputDialog createAddressDialog(String existingValue) {
		InputDialog dialog = new InputDialog(this);
		dialog.setTitle(Strings.getAddressDialogTitle());
		dialog.setText(existingValue);
		dialog.setErrorText("* " + Strings.getAddressRequiredLabel());
		dialog.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		dialog.setHint(Strings.getAddressExample());

		return dialog;
	}

	/**
	 * Bcc counterpart of createAddressDialog; it differs only in its strings.
	 */
	InputDialog createBccDialog(String existingValue) {
		InputDialog dialog = new InputDialog(this);
		dialog.setTitle(Strings.getBccDialogTitle());
		dialog.setText(existingValue);
		dialog.setErrorText("* " + Strings.getBccRequiredLabel());
		dialog.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		dialog.setHint(Strings.getBccExample());

		return dialog;
	}

	/**
	 * Opens this account's folder list at the root path "/". The chosen folder comes back to
	 * onActivityResult under requestCode, which must be 4, 8, 6, 5 or 35 to be stored.
	 */
	void openFolderPicker(int requestCode) {
		FoldersListActivity.launchForResult(this, requestCode, emailHolder.text, "/", 1);
	}

	/**
	 * Reloads from storage so values saved elsewhere show. On first start this repeats the load
	 * already done in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		accountPreferences = AccountPreferences.load(emailHolder.text);
		updateSummaries();
	}
}
