/*
 * Edits one identity, chosen by the id in the "IdentityId" extra, through a preference screen.
 * onCreate gets the identity store and the provider settings from ServiceLocator, loads the
 * identity, inflates the preference list, attaches a click listener to each row and fills the row
 * summaries from the identity's fields. onResume and onActivityResult reload or save the identity
 * and refresh the summaries, so changes made in other screens or dialogs appear. The back key is
 * intercepted to check that the identity's provider has a host before leaving.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.BoolFormat;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.EmptyRunnable;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ConfirmDialog;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.models.Identity;
import com.elmelia.models.IdentityStore;
import com.elmelia.models.ProviderSettingsCache;

public class IdentityPreferencesActivity extends MdPreferenceActivity {

	public static void start(Context context, Identity identity) {
		Intent intent = new Intent(context, IdentityPreferencesActivity.class);
		intent.putExtra("IdentityId", identity.id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ThemeHelper.init(this);

		super.onCreate(savedInstanceState);

		CrashReports.sendPendingCrashReport(this);

		try {

			accountStore = ServiceLocator.get(IdentityStore.class);
			serverStore = ServiceLocator.get(ProviderSettingsCache.class);

			readIdentityId();
			loadAccount();

			// Inflated only after the identity is loaded, because bindPreferences fills summaries
			// from its fields.
			addPreferencesFromResource(R.layout.prefs_identity);

			bindPreferences();
			setTitle(account.email);

		} catch (Exception e) {
			ErrorActivity.a(this, e);
		}
	}

	// /////////////////////////////////////////////////

	private SelectedIndexHolder identityArgs = new SelectedIndexHolder();

	private void readIdentityId() {
		Intent intent = getIntent();
		// The index is -1 when the extra is missing, and loadAccount then asks the store for that
		// index.
		identityArgs.index = intent.getIntExtra("IdentityId", -1);
	}

	// /////////////////////////////////////////////////

	private IdentityPreferenceViews preferenceViews = new IdentityPreferenceViews();

	private void bindPreferences() {

		// Listeners and summaries follow the key bound to each field, for example identityReply
		// holds the auto_cc row and shows autoCc.
		preferenceViews.identityName = //
				findPreference("smtp_settings");

		preferenceViews.identityEmail = //
				findPreference("sent_mail_screen");

		preferenceViews.identityReply = //
				findPreference("auto_cc");

		preferenceViews.identitySignature = //
				findPreference("auto_bcc");

		preferenceViews.identityColor = //
				findPreference("reply_to");

		preferenceViews.identityBcc = //
				findPreference("email_personal");

		preferenceViews.identityLanguage = //
				findPreference("signature");

		// ///////////////////////////////////////

		preferenceViews.identityName.setOnPreferenceClickListener( //
				new IdentitySmtpClickListener(this));

		preferenceViews.identityEmail.setOnPreferenceClickListener( //
				new SentMailClickListener(this));

		preferenceViews.identityReply.setOnPreferenceClickListener( //
				new IdentityFieldClickListener(this));

		preferenceViews.identitySignature.setOnPreferenceClickListener( //
				new IdentityHeaderClickListener(this));

		preferenceViews.identityColor.setOnPreferenceClickListener( //
				new IdentityNoteClickListener(this));

		preferenceViews.identityBcc.setOnPreferenceClickListener( //
				new IdentityColorClickListener(this));

		preferenceViews.identityLanguage.setOnPreferenceClickListener( //
				new SignaturePreferenceClickListener(this));

		refreshSummaries();

	}

	// ///////////////////////////////////////

	protected Activity getActivity() {
		return this;
	}

	// ///////////////////////////////////////

	final void refreshSummaries() {
		// A null or empty value in any of the four rows below falls back to the localized not-set
		// text instead of a blank summary.
		String notSet = Strings.notSet();

		preferenceViews.identityReply.setSummary( //
				firstNonEmpty(account.autoCc, notSet));

		preferenceViews.identitySignature.setSummary( //
				firstNonEmpty(account.autoBcc, notSet));

		preferenceViews.identityColor.setSummary( //
				firstNonEmpty(account.replyTo, notSet));

		preferenceViews.identityBcc.setSummary( //
				firstNonEmpty(account.personal, notSet));

		SummaryUtils.bindSummary(preferenceViews.identityLanguage, account.signature);

		updateSentMailSummary();
	}

	private void updateSentMailSummary() {
		// Prefers the account chosen for sent mail, and falls back to the identity's own email
		// when no preferences exist for that account.
		AccountPreferences p = AccountPreferences.getByEmail(account.sentMailAccount);
		if (p == null)
			p = AccountPreferences.getByEmail(account.email);
		boolean saveSentOnPhone = p.saveSentOnPhone;
		boolean hasSentFolder = p.hasSentFolder();
		String format = Strings.sentMailSummaryFormat();
		String saveSentOnPhoneVal = formatBool(saveSentOnPhone);
		String hasSentFolderVal = formatBool(hasSentFolder);
		// The format takes two strings, the save-on-phone flag first and the has-sent-folder flag
		// second, each turned into text by BoolFormat.
		String summary = String.format(format, saveSentOnPhoneVal, hasSentFolderVal);
		preferenceViews.identityEmail.setSummary(summary);
	}

	private String formatBool(boolean v) {
		return BoolFormat.format(v);
	}

	private String firstNonEmpty(String value, String defaultValue) {
		if (!StringUtils.isNullOrEmpty(value))
			return value;
		return defaultValue;
	}

	// ///////////////////////////////////////

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result changes nothing.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// ------------------------------------

		if (requestCode == 18) {
			account.sentMailAccount = data.getStringExtra("AccountToReuse");
		}

		saveAccount();
		refreshSummaries();
	}

	final IdentityPreferencesActivity getSelf() {
		return this;
	}

	final ConfirmDialog buildDialog(String title, String message) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setCaption((CharSequence) title);
		dialog.setValue(message);
		dialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		return dialog;
	}

	/**
	 * Like buildDialog, but adds a note and a hint showing two comma-separated addresses, for
	 * fields that take a list.
	 */
	final ConfirmDialog buildExampleDialog(String title, String message) {
		ConfirmDialog dialog = new ConfirmDialog(this);

		dialog.setCaption((CharSequence) title);
		dialog.setValue(message);
		dialog.setNote("* " + Strings.addressListNote());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		String example = "foo@mail.com, bar@mail.com";
		dialog.setHint(example);

		return dialog;
	}

	/**
	 * Uses plain text input, not the email variant used by the other two builders.
	 */
	private ConfirmDialog buildAccountDialog(String email) {
		ConfirmDialog dialog = new ConfirmDialog(this);

		dialog.setCaption((CharSequence) Strings.accountDialogTitle());
		dialog.setValue(email);
		dialog.setNote("* " + Strings.accountDialogNote());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setHint(Strings.accountDialogHint());

		return dialog;
	}

	// ///////////////////////////////////////////////////////////////////////////////

	private IdentityStore accountStore;
	private ProviderSettingsCache serverStore;
	Identity account;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the store each time the screen comes back, so the identity object here can
		// be replaced; on first start onCreate has already loaded it once.
		loadAccount();
		refreshSummaries();
	}

	final void saveAccount() {
		accountStore.save(account);
	}

	private void loadAccount() {
		account = accountStore.get(identityArgs.index);
	}

	// ///////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// Back never goes straight to super; confirmExit decides what happens, and returning true
		// marks the key as handled.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			confirmExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	private void confirmExit() {
		// A provider with no host gets a confirm dialog whose "no" does nothing and keeps the
		// screen open; otherwise the screen simply finishes.
		if (serverStore.get(account.providerKey).host == null) {
			ActivityFinishRunnable yes = new ActivityFinishRunnable(this);
			Runnable no = EmptyRunnable.INSTANCE;
			Dialogs.confirm(this, Strings.missingServerTitle(), Strings.missingServerMessage(), yes, no);
		} else
			finish();
	}

	// ///////////////////////////////////////////////////////////////////////////////

}
