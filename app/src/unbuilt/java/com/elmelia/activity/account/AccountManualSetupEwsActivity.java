/*
 * Runs a manual setup form for an EWS account with a single server, in new or edit mode as chosen
 * by the Action extra that the static starters send. onCreate binds the widgets and defaults them
 * to port 443 with SSL checked. In edit mode it then overwrites them with the stored incoming
 * settings. themeHolder validates the email, host and port, builds a ProviderSettingsPair from the
 * form and starts an EwsConnectionTest on a list holding only the incoming settings. The extras
 * and views holders are shared by all methods, so the views must be bound before anything reads
 * them.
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

import com.jalnetor.commons.di.Injector;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountCreator;
import com.elmelia.AdapterFactory;
import com.elmelia.CrashReports;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.accounts.AccountStore;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.exceptions.ProviderException;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.ArrayList;

public class AccountManualSetupEwsActivity extends AccountSetupBaseActivity {
	/**
	 * Must equal the literal Action values 1 and 2 written by the two start methods; readIntent's
	 * default of -1 leads to the Unknown action error.
	 */
	private static final int ACTION_NEW = 1;
	private static final int ACTION_EDIT = 2;

	private FormValidator validator;
	private ProviderRegistry providerStore;
	private ProviderSettingsCache accountStore;
	private AccountStore accountRefresher;
	private AccountCreator accountCreator;
	private EwsSetupExtras extras = new EwsSetupExtras();
	EwsSetupViews views = new EwsSetupViews();

	/**
	 * No protocol extra is sent, because buildProviderSettings always sets the protocol to EWS.
	 */
	public static void startNewAccountForResult(Activity activity,
			int requestCode, String email, String password) {
		Intent intent = new Intent(activity,
				AccountManualSetupEwsActivity.class);
		intent.putExtra("Action", 1);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startEditAccount(Context activity, String email) {
		Intent intent = new Intent(activity,
				AccountManualSetupEwsActivity.class);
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
		ThemeHelper.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manual_setup_ews);
		CrashReports.sendPendingCrashReport(this);
		applyTheme();
		// Any exception during setup, the unknown-action error included, is passed to
		// ErrorActivity.
		try {

			readIntent();

			if (extras.action == ACTION_NEW) {
				accountCreator = new AccountCreator(ServiceLocator.getAccounts(),
						ServiceLocator.getPreferences());
				// getThemeId binds the widgets and writes the defaults; in new mode those defaults
				// stay until the user edits them.
				getThemeId();
			} else if (extras.action == ACTION_EDIT) {
				// These services come from Injector only in edit mode and stay null in new mode;
				// buildProviderSettings, saveSettings and refreshAccountList use them only on the
				// edit path.
				providerStore = Injector
						.get(ProviderRegistry.class);
				accountStore = Injector
						.get(ProviderSettingsCache.class);
				accountRefresher = Injector
						.get(AccountStore.class);

				ProviderSettingsPair settings = providerStore
						.findSettingsPair(extras.email);

				// Must come after the lookup and before the setText calls below: it binds the
				// views and writes the defaults (443, SSL on, password from the extras), which the
				// stored values then replace.
				getThemeId();

				views.server.host.setText(settings.incoming.host);
				views.server.username.setText(settings.incoming.username);
				views.server.password.setText(settings.incoming.password);
				views.server.port.setText(settings.incoming.port + "");
				views.server.ssl.setChecked(settings.incoming.ssl);

				views.email.setText(extras.email);
			} else {
				throw new RuntimeException("Unknown action: " + extras.action);
			}

			// The flag is true only in edit mode.
			CommonHelper.attachPasswordToggle(views.server.password, isEditAction());

			initTheme();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * Builds the validator over the email, host and port only; the username and password are never
	 * checked. It runs last, once the views exist.
	 */
	private void initTheme() {
		ValidatedField[] fields = CollectionUtils.asArray(new ValidatedField[] {
				new ValidatedField(views.email, views.emailLabel),
				new ValidatedField(views.server.host, views.server.hostLabel),
				new ValidatedField(views.server.port, views.server.portLabel) });

		validator = new FormValidator();
		validator.attach(this, fields, new EwsAccountListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		accountCreator = null;
	}

	/**
	 * Binds every widget, so it must run before any view is accessed. It also attaches the email
	 * watcher and the SSL listener, both given this activity.
	 */
	private void getThemeId() {

		views.email = (EditText) findTypedView(R.id.email);
		views.emailLabel = (TextView) findTypedView(R.id.email_label);

		views.server.username = (AutoCompleteTextView) findTypedView(R.id.incoming_username);
		views.server.password = (EditText) findTypedView(R.id.incoming_password);
		views.server.host = (AutoCompleteTextView) findTypedView(R.id.incoming_host);
		views.server.hostLabel = (TextView) findTypedView(R.id.incoming_host_label);
		views.server.port = (AutoCompleteTextView) findTypedView(R.id.incoming_port);
		views.server.portLabel = (TextView) findTypedView(R.id.incoming_port_label);
		views.server.ssl = (CheckBox) findTypedView(R.id.incoming_ssl);

		views.email.setText(extras.email);
		views.server.password.setText(extras.password);

		views.email.addTextChangedListener(new EwsTextWatcher(this));
		views.server.port.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));
		// The default is port 443 with SSL checked, and the digit key listener restricts typing in
		// the port field to digits.
		views.server.port.setText("443");
		views.server.ssl.setChecked(true);
		views.server.ssl.setOnCheckedChangeListener(new EwsSslCheckedListener(this));

		setupPortAdapter();
		setupAutoCompletes();
	}

	private void setupPortAdapter() {
		ServerSuggestions suggestions = new ServerSuggestions();
		views.server.port
				.setAdapter(createAdapter(suggestions.webDavPorts));
	}

	/**
	 * Host and username suggestions are computed from the email text at the moment of the call.
	 */
	final void setupAutoCompletes() {
		ServerSuggestions suggestions = new ServerSuggestions();
		suggestions.computeSuggestions(getEmail());

		views.server.username
				.setAdapter(createAdapter(suggestions.usernameSuggestions));
		views.server.host.setAdapter(createAdapter(suggestions.hostsForEws));
	}

	private ArrayAdapter<String> createAdapter(String[] suggestions) {
		return AdapterFactory.create(this, suggestions);
	}

	@Override
	protected boolean initAppState() {
		return true;
	}

	/**
	 * Acts only after validator.validate() passes; the connection test gets this activity, the
	 * settings source and the pair, and is then started with the current email.
	 */
	@Override
	protected void themeHolder() {
		if (validator.validate()) {
			ProviderSettingsPair pair = buildProviderSettings();
			ProviderSettingsSource settingsSource = new ProviderSettingsSource(
					toSettingsList(pair));
			new EwsConnectionTest(this, settingsSource, pair).start(
					this, getEmail());
		}
	}

	private void onTestFinished(Account child, ProviderSettingsPair pair,
			ProviderException error) {
		if (extras.action == ACTION_NEW) {
			accountCreator.create(child, error.details);
			setResult(RESULT_OK);
			finish();
		} else if (extras.action == ACTION_EDIT) {
			saveSettings(pair);
			refreshAccountList();
			finish();
		}
	}

	/**
	 * Only the incoming settings are tested; the pair's outgoing side is left out.
	 */
	private ArrayList<ProviderSettings> toSettingsList(ProviderSettingsPair pair) {
		ArrayList<ProviderSettings> list = new ArrayList<ProviderSettings>();
		list.add(pair.incoming);
		return list;
	}

	/**
	 * New mode creates a fresh pair with protocol EWS; edit mode modifies the stored pair in place
	 * before it is saved.
	 */
	private ProviderSettingsPair buildProviderSettings() {
		ProviderSettingsPair pair;
		if (extras.action == ACTION_NEW) {
			pair = new ProviderSettingsPair();
			pair.incoming.protocol = Protocols.EWS;
		} else if (extras.action == ACTION_EDIT) {
			pair = providerStore.findSettingsPair(extras.email);
		} else {
			throw new RuntimeException("Unexpected");
		}
		copyFormToSettings(pair.incoming, views.server);
		return pair;
	}

	/**
	 * loginTemplate and exchangeVersion are fixed values, not read from the form. Unlike the
	 * IMAP/POP3 form, a blank username or password stays an empty string rather than becoming
	 * null, and an empty port makes parseInt throw NumberFormatException.
	 */
	private void copyFormToSettings(ProviderSettings pair, EwsServerViews form) {
		pair.host = form.host.getText().toString().trim();
		pair.port = Integer.parseInt(form.port.getText().toString());
		pair.ssl = form.ssl.isChecked();
		pair.username = form.username.getText().toString();
		pair.password = form.password.getText().toString();
		pair.loginTemplate = "{email}";
		pair.exchangeVersion = 2007;
	}

	private String getEmail() {
		return views.email.getText().toString();
	}

	private void readIntent() {
		Intent intent = getIntent();
		extras.action = intent.getIntExtra("Action", -1);
		extras.email = intent.getStringExtra("Email");
		extras.password = intent.getStringExtra("Password");
	}

	/**
	 * Only the incoming settings are saved.
	 */
	private void saveSettings(ProviderSettingsPair pair) {
		accountStore.save(pair.incoming);
	}

	private void refreshAccountList() {
		accountRefresher.refresh();
	}

	private boolean isEditAction() {
		return extras.action == ACTION_EDIT;
	}

	public <TView extends View> TView findTypedView(int idRes) {
		return CollectionUtils.findView(this, idRes);
	}
}
