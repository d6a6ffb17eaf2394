/*
 * Runs the manual IMAP or POP3 account form, either for a new account or to edit a stored one,
 * chosen by the Action extra that the two static starters put in the intent. onCreate reads the
 * extras and binds and defaults every view through setupForProtocol. It then overwrites those
 * defaults with matching autodiscovery probe results (new) or with the stored incoming and
 * outgoing settings (edit). When the menu action fires and the validator passes, the form is
 * copied into a ProviderSettingsPair and handed to a connection test. onTestFinished then either
 * registers the new account and returns RESULT_OK, or saves both settings and finishes.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountSetupListener;
import com.elmelia.AdapterFactory;
import com.elmelia.CrashReports;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.models.AccountManager2;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.autoconfig.ProbeState;
import com.elmelia.autoconfig.ServerEndpoint;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.checks.RecipientMode;
import com.elmelia.models.Account;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.ArrayList;

public class AccountManualSetupImapPop3Activity extends
		AccountSetupBaseActivity {
	/**
	 * These must equal the literal Action extras 1 and 2 written by startNewAccountForResult and
	 * startEditAccount; any other value, including the -1 default from readIntent, ends in the
	 * Unknown action error.
	 */
	private static final int ACTION_NEW = 1;
	private static final int ACTION_EDIT = 2;

	private FieldValidator validator;
	private ProviderRegistry providerStore;
	private ProviderSettingsCache accountStore;
	private NotificationHub accountRefresher;
	private AccountSetupListener accountCreator;
	private ImapPop3SetupExtras extras = new ImapPop3SetupExtras();
	/**
	 * Package-private, so classes in this package that are given this activity can read the
	 * widgets; every field stays unset until setupForProtocol binds it.
	 */
	ImapPop3SetupViews views = new ImapPop3SetupViews();

	/**
	 * Opens the form in new mode; the password extra prefills the incoming password, and the
	 * caller's requestCode comes back with RESULT_OK once onTestFinished accepts the account.
	 */
	public static void startNewAccountForResult(Activity activity,
			int requestCode, String email, String password, String protocol) {
		Intent intent = new Intent(activity,
				AccountManualSetupImapPop3Activity.class);
		intent.putExtra("Action", 1);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		intent.putExtra("Protocol", protocol);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Edit mode sends only the email; the stored settings are looked up from it in onCreate, and
	 * no result is returned to the caller.
	 */
	public static void startEditAccount(Context activity, String email) {
		Intent intent = new Intent(activity,
				AccountManualSetupImapPop3Activity.class);
		intent.putExtra("Action", 2);
		intent.putExtra("Email", email);
		activity.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manual_setup_2);
		CrashReports.sendPendingCrashReport(this);
		applyTheme();
		// Any exception during setup, including the unknown-action error, is shown through
		// ErrorActivity instead of propagating out of onCreate.
		try {

			readIntent();

			if (extras.action == ACTION_NEW) {
				accountCreator = new AccountSetupListener(ServiceLocator.get(AccountManager2.class),
						ServiceLocator.get(NotificationHub.class));

				// Must run first: it binds the views and writes the default ports (143 or 110, and
				// 25), which the probe results below then replace.
				setupForProtocol(extras.protocol);

				String email = TextUtils2.normalize(extras.email);

				ProbeState imapState = AccountSetupActivity.imapState;
				ProbeState pop3State = AccountSetupActivity.pop3State;
				ProbeState smtpState = AccountSetupActivity.smtpState;

				// A probe is kept only when its recorded email equals this normalized email, so
				// results left over from an attempt with a different address never prefill the
				// form.
				imapState = CollectionUtils.isEqual(email, imapState.email) ? imapState
						: null;
				pop3State = CollectionUtils.isEqual(email, pop3State.email) ? pop3State
						: null;
				smtpState = CollectionUtils.isEqual(email, smtpState.email) ? smtpState
						: null;

				// Picks the incoming probe that matches the protocol; for a protocol that is
				// neither IMAP nor POP3, p stays null and only the defaults remain.
				ProbeState p = null;
				if (Protocols.isImap(extras.protocol)) {
					p = imapState;
				} else if (Protocols.isPop3(extras.protocol)) {
					p = pop3State;
				} else {
					// Unknown incoming protocol: the outgoing server is not prefilled either.
					smtpState = null;
				}

				if (p != null) {
					// When this yields null, the defaults from setupForProtocol stay; only host,
					// port and SSL are prefilled, never credentials.
					ServerEndpoint settings = CommonHelper.getConnectionSettings(p);

					if (settings != null) {
						views.incoming.host.setText(settings.host);
						views.incoming.port.setText(settings.port + "");
						views.incoming.ssl.setChecked(CommonHelper
								.isSsl(settings.security));
					}

				}


				if (smtpState != null) {
					ServerEndpoint settings = CommonHelper.getConnectionSettings(smtpState);

					if (settings != null) {
						views.outgoing.host.setText(settings.host);
						views.outgoing.port.setText(settings.port
								+ "");
						views.outgoing.ssl.setChecked(CommonHelper
								.isSsl(settings.security));
					}
				}

			} else if (extras.action == ACTION_EDIT) {
				// These services are fetched only in edit mode; saveSettings, refreshAccountList
				// and buildProviderSettings use them only on that path, and they stay null in new
				// mode.
				providerStore = ServiceLocator
						.get(ProviderRegistry.class);
				accountStore = ServiceLocator
						.get(ProviderSettingsCache.class);
				accountRefresher = ServiceLocator
						.get(NotificationHub.class);

				ProviderSettingsPair settings = providerStore
						.findSettingsPair(extras.email);

				// The stored incoming protocol replaces the extra, since startEditAccount sends
				// none; the pop3-before-SMTP visibility check below depends on it.
				extras.protocol = settings.incoming.protocol;
				setupForProtocol(settings.incoming.protocol);

				// Written after setupForProtocol, so the stored values overwrite its defaults as
				// well as the email-based username and the null password it set from the extras.
				views.incoming.host.setText(settings.incoming.host);
				views.incoming.password.setText(settings.incoming.password);
				views.incoming.port.setText(settings.incoming.port + "");
				views.incoming.ssl.setChecked(settings.incoming.ssl);
				views.incoming.username.setText(settings.incoming.username);

				views.outgoing.host.setText(settings.outgoing.host);
				views.outgoing.password.setText(settings.outgoing.password);
				views.outgoing.port.setText(settings.outgoing.port + "");
				views.outgoing.ssl.setChecked(settings.outgoing.ssl);
				views.outgoing.username.setText(settings.outgoing.username);
				views.outgoing.pop3BeforeSmtp.setChecked(settings.outgoing.pop3beforeSmtp);

				views.email.setText(extras.email);
				// The checkbox is checked only when both sides currently share the same username
				// and password.
				views.useSameCredentials.setChecked(hasSameCredentials(settings));

			} else {
				throw new RuntimeException("Unknown action: " + extras.action);
			}

			// The pop3-before-SMTP option is shown only for POP3, but copyFormToSettings still
			// copies its checked state when it is hidden.
			if (Protocols.isPop3(extras.protocol)) {
				views.outgoing.pop3BeforeSmtp.setVisibility(View.VISIBLE);
			} else {
				views.outgoing.pop3BeforeSmtp.setVisibility(View.GONE);
			}

			// The second argument is true only in edit mode.
			CommonHelper.attachPasswordToggle(views.incoming.password, getThemeId());
			CommonHelper.attachPasswordToggle(views.outgoing.password, getThemeId());

			initValidator();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}

	}

	/**
	 * Only the email, both hosts and both ports are validated; usernames and passwords may be left
	 * blank, and copyFormToSettings then turns them into null.
	 */
	private void initValidator() {
		ValidatedField[] fields = CollectionUtils.asArray(new ValidatedField[] {
				new ValidatedField(views.email, views.emailLabel),
				new ValidatedField(views.incoming.host, views.incoming.hostLabel),
				new ValidatedField(views.incoming.port, views.incoming.portLabel),
				new ValidatedField(views.outgoing.host, views.outgoing.hostLabel),
				new ValidatedField(views.outgoing.port, views.outgoing.portLabel) });

		validator = new FieldValidator();
		validator.setup(fields, new ImapPop3AccountListener(this));
	}

	/**
	 * True only when both the usernames and the passwords compare equal through
	 * StringUtils.equals; edit mode uses it to preset the same-credentials checkbox.
	 */
	private boolean hasSameCredentials(ProviderSettingsPair pair) {
		boolean equalUsernames = StringUtils.equals(pair.incoming.username,
				pair.outgoing.username);
		boolean equalPasswords = StringUtils.equals(pair.incoming.password,
				pair.outgoing.password);
		return equalUsernames && equalPasswords;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		accountCreator = null;
	}

	/**
	 * Binds every form widget, so nothing may touch views before it runs. It also presets the
	 * email, incoming username and password from the extras and installs the listeners and
	 * watchers.
	 */
	private void setupForProtocol(String protocol) {
		views.email = (EditText) findTypedView(R.id.email);
		views.emailLabel = (TextView) findTypedView(R.id.email_label);

		views.incoming.username = (AutoCompleteTextView) findTypedView(R.id.incoming_username);
		views.incoming.password = (EditText) findTypedView(R.id.incoming_password);
		views.incoming.label = (TextView) findTypedView(R.id.incoming_label);
		views.incoming.host = (AutoCompleteTextView) findTypedView(R.id.incoming_host);
		views.incoming.hostLabel = (TextView) findTypedView(R.id.incoming_host_label);
		views.incoming.port = (AutoCompleteTextView) findTypedView(R.id.incoming_port);
		views.incoming.portLabel = (TextView) findTypedView(R.id.incoming_port_label);
		views.incoming.ssl = (CheckBox) findTypedView(R.id.incoming_ssl);
		views.useSameCredentials = (CheckBox) findTypedView(R.id.use_same_credentials);

		views.outgoing.username = (AutoCompleteTextView) findTypedView(R.id.outgoing_username);
		views.outgoing.password = (EditText) findTypedView(R.id.outgoing_password);
		views.outgoing.label = (TextView) findTypedView(R.id.outgoing_label);
		views.outgoing.host = (AutoCompleteTextView) findTypedView(R.id.outgoing_host);
		views.outgoing.hostLabel = (TextView) findTypedView(R.id.outgoing_host_label);
		views.outgoing.port = (AutoCompleteTextView) findTypedView(R.id.outgoing_port);
		views.outgoing.portLabel = (TextView) findTypedView(R.id.outgoing_port_label);
		views.outgoing.ssl = (CheckBox) findTypedView(R.id.outgoing_ssl);
		views.outgoing.pop3BeforeSmtp = (CheckBox) findTypedView(R.id.outgoing_pop3_before_smtp);

		views.email.setText(extras.email);

		updateLabel(protocol);

		views.incoming.password.setText(extras.password);
		// The incoming username starts out as the email extra.
		views.incoming.username.setText(extras.email);

		views.useSameCredentials.setOnCheckedChangeListener(new SameCredentialsCheckedListener(this));
		findTypedView(R.id.next_button).setOnClickListener(new NextClickListener(menuHelper));
		views.email.addTextChangedListener(new ImapPop3EmailWatcher(this, protocol));

		// One watcher instance is shared by the incoming username and password fields.
		CredentialsWatcher credentialsWatcher = new CredentialsWatcher(this);
		views.incoming.username.addTextChangedListener(credentialsWatcher);
		views.incoming.password.addTextChangedListener(credentialsWatcher);

		// Only digit keys are accepted here; copyFormToSettings later parses these fields with
		// Integer.parseInt, which throws NumberFormatException on an empty or out-of-range value.
		views.incoming.port.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));
		views.outgoing.port.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));

		// Only the exact string "imap" selects 143; every other protocol, a differently cased one
		// included, gets 110. The outgoing default is always 25.
		if (protocol.equals("imap")) {
			views.incoming.port.setText("143");
		} else {
			views.incoming.port.setText("110");
		}
		views.outgoing.port.setText("25");
		views.incoming.ssl.setOnCheckedChangeListener(new IncomingSslCheckedListener(this, protocol));
		views.outgoing.ssl
				.setOnCheckedChangeListener(new OutgoingSslCheckedListener(this));

		setupPortAdapters(protocol);
		setupAutoCompletes(protocol);
		// Runs while the checkbox still has its layout state, so the outgoing credentials are
		// copied at this point only if the layout checks it.
		syncOutgoingCredentials();
	}

	/**
	 * Returns true only in edit mode; onCreate passes it as the second argument to
	 * attachPasswordToggle for both password fields.
	 */
	private boolean getThemeId() {
		return extras.action == ACTION_EDIT;
	}

	/**
	 * Example: protocol "imap" is inserted into Strings.incomingLabelFormat() as "IMAP".
	 */
	private void updateLabel(String protocol) {
		views.incoming.label.setText(String.format(Strings.incomingLabelFormat(), protocol.toUpperCase()));
	}

	private void setupPortAdapters(String protocol) {
		ServerSuggestions suggestions = new ServerSuggestions();

		if (protocol.equals("imap")) {
			views.incoming.port.setAdapter(createAdapter(suggestions.imapPorts));
		} else {
			views.incoming.port.setAdapter(createAdapter(suggestions.pop3Ports));
		}
		views.outgoing.port.setAdapter(createAdapter(suggestions.smtpPorts));
	}

	/**
	 * The suggestions come from the email text at the moment of the call, so this must run again
	 * for a changed email to refresh them; POP3 hosts are offered for any protocol other than
	 * "imap".
	 */
	final void setupAutoCompletes(String protocol) {
		ServerSuggestions suggestions = new ServerSuggestions();
		suggestions.suggest(getEmail());

		views.incoming.username.setAdapter(createAdapter(suggestions.emailAddresses));
		views.outgoing.username.setAdapter(createAdapter(suggestions.emailAddresses));

		if (protocol.equals("imap")) {
			views.incoming.host.setAdapter(createAdapter(suggestions.incomingHosts));
		} else {
			views.incoming.host.setAdapter(createAdapter(suggestions.popHosts));
		}

		views.outgoing.host.setAdapter(createAdapter(suggestions.outgoingHosts));
	}

	private ArrayAdapter<String> createAdapter(String[] suggestions) {
		return AdapterFactory.createAutoCompleteAdapter(this, suggestions);
	}

	/**
	 * Copies only while the checkbox is checked; unchecking it leaves the outgoing fields with
	 * whatever they last held.
	 */
	final void syncOutgoingCredentials() {
		if (views.useSameCredentials.isChecked()) {
			views.outgoing.username.setText(views.incoming.username.getText());
			views.outgoing.password.setText(views.incoming.password.getText());
		}
	}

	@Override
	protected boolean hasMenu() {
		return true;
	}

	/**
	 * Nothing happens until updateState() reports the form valid. Then the pair built from the
	 * form, and a list holding its incoming and outgoing settings, go to the connection test along
	 * with the current email.
	 */
	@Override
	protected void onMenuActionSelected() {
		if (validator.updateState()) {
			String email = getEmail();
			ProviderSettingsPair pair = buildProviderSettings();
			ProviderSettingsConnectionChecker settingsSource = new ProviderSettingsConnectionChecker(
					toSettingsList(pair));
			new ImapPop3ConnectionTest(this, settingsSource, pair, email).validate(this,
					email);
		}
	}

	/**
	 * Package-private and final. New mode hands the account, cast to AccountRecord, together with
	 * error.provider to the creator and returns RESULT_OK. Edit mode saves both settings, calls
	 * refreshAccountList and finishes without setting a result.
	 */
	final void onTestFinished(Account child, ProviderSettingsPair pair,
			ExchangeAccount error) {
		if (extras.action == ACTION_NEW) {
			// Saved into the account list the start and home screens read (AccountManager2).
			accountCreator.onProviderResolved((AccountRecord) child, error.provider);
			setResult(RESULT_OK);
			finish();
		} else if (extras.action == ACTION_EDIT) {
			saveSettings(pair);
			refreshAccountList();
			finish();
		}
	}

	/**
	 * The order is always incoming, then outgoing.
	 */
	private ArrayList<ProviderSettings> toSettingsList(ProviderSettingsPair pair) {
		ArrayList<ProviderSettings> list = new ArrayList<ProviderSettings>();
		list.add(pair.incoming);
		list.add(pair.outgoing);
		return list;
	}

	/**
	 * New mode starts from a fresh pair with the extra's protocol for incoming and SMTP for
	 * outgoing. Edit mode reuses the stored pair, so the form values are written onto it in place.
	 * Both sides get connectionType 0 before the form is copied.
	 */
	private ProviderSettingsPair buildProviderSettings() {
		ProviderSettingsPair pair;
		if (extras.action == ACTION_NEW) {
			pair = new ProviderSettingsPair();
			pair.incoming.protocol = extras.protocol;
			pair.outgoing.protocol = Protocols.SMTP;
		} else if (extras.action == ACTION_EDIT) {
			pair = providerStore.findSettingsPair(extras.email);
		} else {
			throw new RuntimeException("Unexpected");
		}
		if (pair.incoming != null) {
			pair.incoming.connectionType = 0;
		}
		if (pair.outgoing != null) {
			pair.outgoing.connectionType = 0;
		}
		copyFormToSettings(pair.incoming, views.incoming);
		copyFormToSettings(pair.outgoing, views.outgoing);
		return pair;
	}

	private void copyFormToSettings(ProviderSettings settings, ServerSetupViews form) {
		// Only the host is trimmed; the username and password keep surrounding spaces unless they
		// are entirely blank.
		settings.host = form.host.getText().toString().trim();
		settings.port = Integer.parseInt(form.port.getText().toString());
		settings.ssl = form.ssl.isChecked();
		settings.username = form.username.getText().toString();
		settings.password = form.password.getText().toString();
		// The loginTemplate comes from comparing the form's email with this side's username
		// through RecipientMode.detectMode.
		settings.loginTemplate = RecipientMode.detectMode(getEmail(),
				settings.username);
		// setupForProtocol binds pop3BeforeSmtp only on the outgoing form; when the field is null,
		// the settings keep their current pop3beforeSmtp value.
		if (form.pop3BeforeSmtp != null) {
			settings.pop3beforeSmtp = form.pop3BeforeSmtp.isChecked();
		}

		// Blank values become null, so a username of only spaces is stored as null, while a
		// non-blank value keeps its spaces.
		if (settings.username.trim().length() == 0) {
			settings.username = null;
		}
		if (settings.password.trim().length() == 0) {
			settings.password = null;
		}

	}

	private String getEmail() {
		return views.email.getText().toString();
	}

	/**
	 * A missing Action yields -1, which onCreate rejects; missing string extras come back null, as
	 * Password and Protocol do in edit mode.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		extras.action = intent.getIntExtra("Action", -1);
		extras.email = intent.getStringExtra("Email");
		extras.password = intent.getStringExtra("Password");
		extras.protocol = intent.getStringExtra("Protocol");
	}

	/**
	 * connectionType is set to 0 again, then the incoming and outgoing settings are saved one
	 * after the other.
	 */
	private void saveSettings(ProviderSettingsPair pair) {
		pair.incoming.connectionType = 0;
		pair.outgoing.connectionType = 0;
		accountStore.save(pair.incoming);
		accountStore.save(pair.outgoing);
	}

	private void refreshAccountList() {
		accountRefresher.stop();

	}

	/**
	 * The caller's chosen view type decides the cast, so a mismatch between id and type surfaces
	 * as a ClassCastException at the caller's assignment.
	 */
	public <TView extends View> TView findTypedView(int idRes) {
		return CollectionUtils.findView(this, idRes);
	}

}
