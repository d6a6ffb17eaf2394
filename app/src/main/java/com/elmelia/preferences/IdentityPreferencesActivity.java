/*
 * Edits one mail identity through a preference screen. launch passes the identity id as the
 * "IdentityId" extra; onCreate reads it into params, fetches the identity from the AccountManager
 * supplied by ServiceLocator, inflates the preference XML, attaches a click listener to seven
 * preferences and uses the identity's email as the title. On every onResume and after any
 * non-cancelled activity result, the identity is reloaded or saved and the summaries are redrawn.
 * Listener classes call back into the dialog builders, saveIdentity and refreshSummaries. The back
 * key goes through confirmExit, which asks before leaving when the identity's provider settings
 * have no host.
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
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MessageDialogs;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.InputDialog;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.models.AccountInfo;
import com.elmelia.models.AccountManager;
import com.elmelia.models.ProviderSettingsCache;

public class IdentityPreferencesActivity extends MdPreferenceActivity {
	/**
	 * Holds the id read from the Intent, which is -1 when the extra is missing; loadIdentity
	 * passes it to findById unchanged.
	 */
	private PendingIndexHolder params = new PendingIndexHolder();

	private IdentityPreferenceHolder views = new IdentityPreferenceHolder();
	/**
	 * Package-private so listeners in this package can edit the identity before calling
	 * saveIdentity; each loadIdentity replaces it with a fresh lookup.
	 */
	AccountInfo identity;
	private AccountManager identityManager;
	private ProviderSettingsCache accountStore;

	public static void launch(Context context, AccountInfo ai) {
		Intent i = new Intent(context, IdentityPreferencesActivity.class);
		i.putExtra("IdentityId", ai.id);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and before any content is added, because Android rejects
		// window features requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setup(this);
		// Any failure during lookup, loading or binding goes to ErrorActivity rather than
		// propagating out of onCreate.
		try {
			identityManager = ServiceLocator.get(AccountManager.class);
			accountStore = ServiceLocator.get(ProviderSettingsCache.class);
			readIntent();
			// Must come before bindViews, because bindViews ends in refreshSummaries, which reads
			// identity fields.
			loadIdentity();
			addPreferencesFromResource(LayoutIds.prefs_identity);
			bindViews();
			setTitle(identity.email);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void readIntent() {
		Intent i = getIntent();
		params.index = i.getIntExtra("IdentityId", -1);
	}

	private void bindViews() {
		views.fromPref = findPreference("smtp_settings");
		views.toPref = findPreference("sent_mail_screen");
		views.sentMailPref = findPreference("auto_cc");
		views.signaturePref = findPreference("auto_bcc");
		views.draftPref = findPreference("reply_to");
		views.trashPref = findPreference("email_personal");
		views.folderPref = findPreference("signature");

		// Each listener gets this activity so it can reach identity, the dialog builders and
		// saveIdentity.
		views.fromPref.setOnPreferenceClickListener(new SmtpSetupClickListener(this));
		views.toPref.setOnPreferenceClickListener(new IdentitySentMailClickListener(this));
		views.sentMailPref.setOnPreferenceClickListener(new IdentityOptionClickListener(this));
		views.signaturePref.setOnPreferenceClickListener(new IdentityReplyClickListener(this));
		views.draftPref.setOnPreferenceClickListener(new IdentityFolderClickListener(this));
		views.trashPref.setOnPreferenceClickListener(new IdentityDraftClickListener(this));
		views.folderPref.setOnPreferenceClickListener(new SignatureClickListener2(this));

		refreshSummaries();
	}

	protected Activity getActivity() {
		return this;
	}

	final void refreshSummaries() {
		String fallback = Strings.notSet();
		views.sentMailPref.setSummary(valueOrDefault(identity.autoCc, fallback));
		views.signaturePref.setSummary(valueOrDefault(identity.autoBcc, fallback));
		views.draftPref.setSummary(valueOrDefault(identity.replyTo, fallback));
		views.trashPref.setSummary(valueOrDefault(identity.emailPersonal, fallback));
		PreferenceSummaries.setSummaryFor(views.folderPref, identity.signature);
		updateSentSummary();
	}

	private void updateSentSummary() {
		// Uses the preferences of the account named in accountToReuse, and falls back to the
		// identity's own email when that load returns null. The summary fills two slots,
		// save-on-phone and has-sent-folder, with the labels from ViewUtils.
		AccountPreferences accountPreferences = AccountPreferences.load(identity.accountToReuse);
		if (accountPreferences == null) {
			accountPreferences = AccountPreferences.load(identity.email);
		}
		boolean b1 = accountPreferences.saveSentOnPhone;
		boolean b2 = accountPreferences.hasSentFolder();
		String summary = String.format(Strings.sentMailSummaryFormat(), formatBoolean(b1), formatBoolean(b2));
		views.toPref.setSummary(summary);
	}

	private String formatBoolean(boolean b) {
		return ViewUtils.getPrimaryLabel(b);
	}

	private String valueOrDefault(String value, String def) {
		if (StringUtils.isNullOrEmpty(value)) {
			return def;
		}
		return value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the identity untouched. Any other result saves it and redraws
		// the summaries, and request 18 first copies the "AccountToReuse" extra into it.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 18) {
				identity.accountToReuse = data.getStringExtra("AccountToReuse");
			}
			saveIdentity();
			refreshSummaries();
		}
	}

	/**
	 * Plain single-line dialog with an email-address keyboard and no note or hint.
	 */
	final InputDialog buildDialog(String title, String text) {
		final InputDialog b = new InputDialog(this);
		b.setTitle(title);
		b.setText(text);
		b.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		return b;
	}

	/**
	 * Same as buildDialog, plus a note and a hint showing that several addresses are separated by
	 * commas.
	 */
	final InputDialog buildAddressDialog(String title, String text) {
		final InputDialog b = new InputDialog(this);
		b.setTitle(title);
		b.setText(text);
		b.setErrorText("* " + Strings.addressListNote());
		b.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		b.setHint("foo@mail.com, bar@mail.com");
		return b;
	}

	/**
	 * Personal-name dialog: fixed title, normal text keyboard, a note and a hint.
	 */
	final InputDialog buildFieldDialog(String text) {
		final InputDialog b = new InputDialog(this);
		b.setTitle(Strings.personalName());
		b.setText(text);
		b.setErrorText("* " + Strings.personalNameNote());
		b.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
		b.setHint(Strings.personalNameHint());
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the identity so that changes saved by screens opened from here show up on
		// return.
		loadIdentity();
		refreshSummaries();
	}

	final void saveIdentity() {
		identityManager.save(identity);
	}

	private void loadIdentity() {
		identity = identityManager.findById(params.index);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, even when confirmExit only shows a dialog; every other
		// key gets the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// Asks for confirmation before leaving while no SMTP host is configured.
	private void confirmExit() {
		// The Yes path finishes through FinishActivityRunnable. No is an empty runnable, so the
		// user stays on this screen.
		if (accountStore.get(identity.providerSettingsId).host == null) {
			FinishActivityRunnable yes = new FinishActivityRunnable(this);
			Runnable no = MailConstants.EMPTY_RUNNABLE;
			MessageDialogs.showConfirm(this, Strings.noSmtpTitle(), Strings.noSmtpMessage(), yes, no);
		} else {
			finish();
		}
	}

	/**
	 * Gives callers the concrete activity type rather than a plain Activity.
	 */
	final IdentityPreferencesActivity getSelf() {
		return this;
	}
}
