/*
 * Lets the user enter or change Exchange Web Services server settings for one email address, in
 * two modes picked by the "Action" extra: new (1) and edit (2). onCreate reads the extras and
 * binds the form through bindViews. In edit mode it then loads the stored settings from
 * ProviderLookup and writes them over the form defaults, and it attaches field validation last.
 * testAndSave turns the form into a ProviderSettingsPair and hands it, with a
 * ProviderSettingsAccountChecker, to EwsRequestCallback. onSetupFinished then either passes the
 * account to AccountSetupListener and returns RESULT_OK, or saves the settings through
 * ProviderSettingsCache and calls NotificationHub.stop before finishing.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.PasswordToggle;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AccountSetupListener;
import com.elmelia.AdapterFactory;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.di.AppContext;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.models.Account;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;

import java.util.ArrayList;

public class AccountManualSetupEwsActivity extends MdActivity {
	/**
	 * Values of the "Action" extra. readIntentExtras falls back to -1 when the extra is missing,
	 * and onCreate rejects that with a RuntimeException.
	 */
	private static final int ACTION_NEW = 1;
	private static final int ACTION_EDIT = 2;

	private FieldValidator validator;
	private ProviderLookup providerLookup;
	private ProviderSettingsCache accountStore;
	private NotificationHub accountUpdater;
	/**
	 * Holds the action, email and password read from the launching intent. It is filled once in
	 * onCreate, before any view is bound.
	 */
	private ServerSettings2 extras = new ServerSettings2();
	SetupViewHolder views = new SetupViewHolder();
	private AccountSetupListener accountSaver;

	/**
	 * Starts setup in new mode and expects a result: onSetupFinished sets RESULT_OK for the
	 * caller's requestCode. The email and password prefill the form.
	 */
	public static void startForResult(Activity activity, int requestCode,
			String email, String password) {
		Intent intent = new Intent(activity,
				AccountManualSetupEwsActivity.class);
		intent.putExtra("Action", ACTION_NEW);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts edit mode for an existing address. No password is passed, so the form takes it from
	 * the stored settings instead.
	 */
	public static void start(Context context, String email) {
		Intent intent = new Intent(context,
				AccountManualSetupEwsActivity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated
		// layout uses it.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.account_manual_setup_ews);
		ActivityLayoutHelper.apply(this);
		// Any failure during setup, including an unknown action or a failed lookup, is caught and
		// shown through ErrorActivity.
		try {
			readIntentExtras();

			if (extras.action == ACTION_NEW) {
				this.accountSaver = new AccountSetupListener(AppContext.getAccountStore(), AppContext.getMessageStore());
				bindViews();
			} else if (extras.action == ACTION_EDIT) {

				providerLookup = ServiceLocator.get(ProviderLookup.class);
				accountStore = ServiceLocator.get(ProviderSettingsCache.class);
				accountUpdater = ServiceLocator.get(NotificationHub.class);
				ProviderSettingsPair settingsPair = providerLookup
						.lookup(extras.email);

				// bindViews writes defaults: port 443, SSL on, and the password from the intent,
				// which is null here. The stored values must therefore be set after it so that
				// they win.
				bindViews();

				views.fields.host.setText(settingsPair.incoming.host);
				views.fields.username.setText(settingsPair.incoming.username);
				views.fields.password.setText(settingsPair.incoming.password);
				// Concatenation turns the int port into text, so 993 becomes "993".
				views.fields.port.setText("" + settingsPair.incoming.port);
				views.fields.useSslCheckBox.setChecked(settingsPair.incoming.ssl);
				views.email.setText(extras.email);
			} else {
				throw new RuntimeException("Unknown action: " + extras.action);
			}

			setupValidation();
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	/**
	 * Only the email, host and port fields are registered. Username and password are not checked.
	 * EwsValidityListener is handed to the validator together with these fields.
	 */
	private void setupValidation() {
		ValidatedField[] fields = CollectionUtils.asArray(new ValidatedField[] {
				new ValidatedField(views.email, views.emailLabel),
				new ValidatedField(views.fields.host, views.fields.ownerLabel),
				new ValidatedField(views.fields.port, views.fields.hintLabel),
		});

		this.validator = new FieldValidator();
		this.validator.setup(fields, new EwsValidityListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.accountSaver = null;
	}

	private void bindViews() {
		views.email = findView(ViewIds.email);
		views.emailLabel = findView(ViewIds.email_label);

		views.fields.username = findView(ViewIds.incoming_username);
		views.fields.password = findView(ViewIds.incoming_password);
		// The show-password checkbox is kept in the field named sslCheckBox. The actual SSL option
		// is useSslCheckBox, bound below.
		views.fields.sslCheckBox = findView(ViewIds.show_incoming_password);
		views.fields.host = findView(ViewIds.incoming_host);
		views.fields.ownerLabel = findView(ViewIds.incoming_host_label);
		views.fields.port = findView(ViewIds.incoming_port);
		views.fields.hintLabel = findView(ViewIds.incoming_port_label);
		views.fields.useSslCheckBox = findView(ViewIds.incoming_ssl);
		views.nextButton = findView(ViewIds.next_button);

		views.email.setText(extras.email);
		views.fields.password.setText(extras.password);

		togglePasswordVisibility(views.fields);

		views.nextButton.setOnClickListener(new EwsButtonClickListener(this));
		views.email.addTextChangedListener(new EwsTextWatcher(this));

		// Only digits can be typed into the port. It starts at 443 with SSL checked, and
		// SslPortToggleListener handles later SSL changes.
		views.fields.port
				.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		views.fields.port.setText("443");
		views.fields.useSslCheckBox.setChecked(true);
		views.fields.useSslCheckBox
				.setOnCheckedChangeListener(new SslPortToggleListener(this));

		setupPortAdapter();
		setupHostAdapters();
	}

	private void setupPortAdapter() {
		ServerSuggestions suggestions = new ServerSuggestions();
		views.fields.port.setAdapter(createAdapter(suggestions.httpPorts));
	}

	/**
	 * Rebuilds username and host suggestions from the current email text. It is package-private,
	 * so helper classes in this package can call it again.
	 */
	final void setupHostAdapters() {
		ServerSuggestions suggestions = new ServerSuggestions();
		suggestions.suggest(getEmail());
		views.fields.username.setAdapter(createAdapter(suggestions.usernameCandidates));
		views.fields.host.setAdapter(createAdapter(suggestions.webdavHosts));
	}

	private ArrayAdapter<String> createAdapter(String[] items) {
		return AdapterFactory.createAutoCompleteAdapter(this, items);
	}

	/**
	 * Builds settings from the form and wraps the single incoming entry in a list for the checker.
	 * It then starts validation with the email currently in the field.
	 */
	final void testAndSave() {
		ProviderSettingsPair settingsPair = createOrLoadSettings();

		ProviderSettingsAccountChecker accountChecker = new ProviderSettingsAccountChecker(
				wrapSettings(settingsPair));
		EwsRequestCallback callback = new EwsRequestCallback(this,
				accountChecker, settingsPair);
		callback.validate(this, getEmail());
	}

	/**
	 * In new mode the account is cast to AccountRecord, so callers must pass that type. In edit
	 * mode only the settings pair is used.
	 */
	void onSetupFinished(Account account,
			ProviderSettingsPair settingsPair, ExchangeAccount exchangeAccount) {
		if (extras.action == ACTION_NEW) {
			this.accountSaver.onProviderResolved((AccountRecord) account, exchangeAccount.provider);
			setResult(Activity.RESULT_OK);
			finish();
		} else if (extras.action == ACTION_EDIT) {
			saveSettings(settingsPair);
			notifyAccountsChanged();
			finish();
		}
	}

	private ArrayList<ProviderSettings> wrapSettings(
			ProviderSettingsPair settingsPair) {
		ArrayList<ProviderSettings> settings = new ArrayList<ProviderSettings>();
		settings.add(settingsPair.incoming);
		return settings;
	}

	/**
	 * New mode starts from an empty pair marked with the EWS protocol. Edit mode reloads the
	 * stored pair, so fields that are not on the form keep their values. In both modes the form
	 * then overwrites its own fields.
	 */
	private ProviderSettingsPair createOrLoadSettings() {
		ProviderSettingsPair settingsPair;
		if (extras.action == ACTION_NEW) {
			settingsPair = new ProviderSettingsPair();
			settingsPair.incoming.protocol = ProtocolTypes.ewsProtocol;
		} else if (extras.action == ACTION_EDIT) {
			settingsPair = providerLookup.lookup(extras.email);
		} else {
			throw new RuntimeException("Unexpected");
		}
		copyFormToSettings(settingsPair.incoming, views.fields);
		return settingsPair;
	}

	private void copyFormToSettings(ProviderSettings provider,
			SetupFieldsHolder views) {
		// The host is trimmed, but username and password are kept as typed. The port text must be
		// non-empty digits that fit an int, so "443" gives 443. Empty text makes Integer.parseInt
		// throw NumberFormatException. The login template and Exchange version are fixed values
		// written on every save.
		provider.host = views.host.getText().toString().trim();
		provider.port = Integer.parseInt(views.port.getText().toString());
		provider.ssl = views.useSslCheckBox.isChecked();
		provider.username = views.username.getText().toString();
		provider.password = views.password.getText().toString();
		provider.loginTemplate = "{email}";
		provider.exchangeVersion = 2007;
	}

	private String getEmail() {
		return views.email.getText().toString();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// -1 marks a missing action and matches neither mode.
		extras.action = intent.getIntExtra("Action", -1);
		extras.email = intent.getStringExtra("Email");
		extras.password = intent.getStringExtra("Password");
	}

	private void saveSettings(ProviderSettingsPair settingsPair) {
		accountStore.save(settingsPair.incoming);
	}

	private void notifyAccountsChanged() {
		this.accountUpdater.stop();
	}

	/**
	 * The password toggle receives whether the activity is in edit mode as its third argument.
	 */
	private void togglePasswordVisibility(SetupFieldsHolder views) {
		PasswordToggle.bindPasswordToggle(views.sslCheckBox, views.password,
				isEditing());
	}

	private boolean isEditing() {
		return extras.action == ACTION_EDIT;
	}

	public <TView extends View> TView findView(int id) {
		return CollectionUtils.findView(this, id);
	}
}
