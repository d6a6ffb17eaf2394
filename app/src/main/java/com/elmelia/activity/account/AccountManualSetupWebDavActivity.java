/*
 * Collects a WebDAV Exchange account's email, username, password, host, port, SSL flag, server
 * version (2003 or 2007) and ISA flag, and tests them before closing. onCreate reads the intent
 * extras into setupState: new mode starts from a fresh pair with the WebDAV and WebDAV SMTP
 * protocols, and edit mode loads the stored pair for the email and fills the form from its
 * incoming settings. The email, host and port fields must pass validation before the menu action
 * runs. buildProviderSettings then writes the same form values into both the incoming and the
 * outgoing settings, and an AccountRequestTask tests both. A failed test shows the connection
 * report text, and success goes to handleResult. Typing in the email field refreshes the username
 * and host suggestions, and the SSL box switches the port between 80 and 443.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountSetupListener;
import com.elmelia.AccountTypes;
import com.elmelia.CrashReports;
import com.elmelia.ListViews;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.di.AppContext;
import com.elmelia.checks.RecipientMode;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.exchange.ConnectionReport;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public class AccountManualSetupWebDavActivity extends AccountSetupBaseActivity {
	/**
	 * Sent in the "Action" extra; readIntent stores -1 when it is missing, and onCreate then
	 * throws.
	 */
	private static final int ACTION_NEW = 1;
	private static final int ACTION_EDIT = 2;

	/**
	 * Copies of the intent extras; the email is the key for the stored pair in edit mode.
	 */
	static class SetupState {
		public int action;
		public String email;
		public String password;
	}

	/**
	 * Bound in initViews; every field is null until initViews has run.
	 */
	static class FormViews {
		public EditText emailField;
		public TextView emailLabel;

		static class ServerViews {
			public AutoCompleteTextView usernameField;
			public EditText passwordField;
			public CheckBox sslToggle;

			public AutoCompleteTextView hostField;
			public AutoCompleteTextView portField;
			public CheckBox sslCheckBox;
			public RadioButton version2003Button;
			public RadioButton version2007Button;
			public CheckBox isaCheckBox;

			public TextView hostLabel;
			public TextView portLabel;
		}

		public ServerViews server = new ServerViews();
	}

	private SetupState setupState = new SetupState();
	FormViews formViews = new FormViews();
	private FieldValidator fieldValidator;
	private AccountSetupListener accountCreator;
	private ProviderLookup providerSettingsStore;
	private ProviderSettingsCache accountSettingsStore;
	private NotificationHub accountService;

	private ArrayAdapter<String> createAdapter(String[] strings) {
		return ListViews.createArrayAdapter(this, strings);
	}

	/**
	 * Both settings go to the request task, so both the incoming and the outgoing side are tested.
	 */
	private ArrayList<ProviderSettings> buildSettingsList(ProviderPair pair) {
		ArrayList<ProviderSettings> list = new ArrayList<>();
		list.add(pair.incoming);
		list.add(pair.outgoing);
		return list;
	}

	/**
	 * Opens new mode with the email and password prefilled; the caller gets RESULT_OK only after a
	 * successful test.
	 */
	public static void startForResult(Activity activity, int code, String email, String password) {
		Intent intent = new Intent(activity, AccountManualSetupWebDavActivity.class);
		intent.putExtra("Action", ACTION_NEW);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * No password extra is sent and no result comes back. The email must match a stored pair.
	 */
	public static void startEdit(Context context, String email) {
		Intent intent = new Intent(context, AccountManualSetupWebDavActivity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * The error object is passed even on success because the new-account path needs its provider selection.
	 * New mode returns RESULT_OK. Edit mode saves both settings and stops the notification hub
	 * before closing. Any other action value does nothing.
	 */
	private void handleResult(AccountRecord account, ProviderPair pair, ExchangeAccount outError) {
		if (setupState.action == ACTION_NEW) {
			accountCreator.onProviderResolved(account, outError.provider);

			setResult(Activity.RESULT_OK);
			finish();
		} else if (setupState.action == ACTION_EDIT) {
			saveSettings(pair);
			refreshAccounts();
			finish();
		}
	}

	/**
	 * Integer.parseInt throws on empty text or on a digit string beyond int range; the port field
	 * accepts only digits, and this runs only after the validator has passed.
	 */
	private void readForm(ProviderSettings settings, FormViews.ServerViews views) {
		settings.host = views.hostField.getText().toString().trim();
		settings.port = Integer.parseInt(views.portField.getText().toString());
		settings.ssl = views.sslCheckBox.isChecked();
		settings.username = views.usernameField.getText().toString();
		settings.password = views.passwordField.getText().toString();

		String email = getEmail();
		// The login template comes from comparing the email with the username.
		settings.loginTemplate = RecipientMode.detectMode(email, settings.username);

		// If neither version button is checked, exchangeVersion keeps whatever value the settings
		// object already had.
		if (views.version2003Button.isChecked()) {
			settings.exchangeVersion = 2003;
		} else if (views.version2007Button.isChecked()) {
			settings.exchangeVersion = 2007;
		}

		settings.behindISA = views.isaCheckBox.isChecked();
	}

	/**
	 * Saves the two settings separately, in order: incoming first, then outgoing.
	 */
	private void saveSettings(ProviderPair pair) {
		accountSettingsStore.save(pair.incoming);
		accountSettingsStore.save(pair.outgoing);
	}

	/**
	 * Email, host and port are all required before the next menu item is enabled; this must run
	 * after initViews binds these fields.
	 */
	private void initValidation() {
		ValidatedField[] fields = CommonHelpers.arrayOf(new ValidatedField(formViews.emailField, formViews.emailLabel),
				new ValidatedField(formViews.server.hostField, formViews.server.hostLabel),
				new ValidatedField(formViews.server.portField, formViews.server.portLabel));
		fieldValidator = new FieldValidator();
		fieldValidator.setup(fields, new ValidityListener() {
			@Override
			public void onValidityChanged(boolean isValid) {
				menuHelper.setNextEnabled(isValid);
			}
		});
	}

	private void initViews() {
		formViews.emailField = (EditText) findView(R.id.email);
		formViews.emailLabel = (TextView) findView(R.id.email_label);
		formViews.server.usernameField = (AutoCompleteTextView) findView(R.id.incoming_username);
		formViews.server.passwordField = (EditText) findView(R.id.incoming_password);
		formViews.server.hostField = (AutoCompleteTextView) findView(R.id.incoming_host);
		formViews.server.hostLabel = (TextView) findView(R.id.incoming_host_label);
		formViews.server.portField = (AutoCompleteTextView) findView(R.id.incoming_port);
		formViews.server.portLabel = (TextView) findView(R.id.incoming_port_label);
		formViews.server.sslCheckBox = (CheckBox) findView(R.id.incoming_ssl);
		formViews.server.version2003Button = (RadioButton) findView(R.id.auth_path_2003);
		formViews.server.version2007Button = (RadioButton) findView(R.id.auth_path_2007);
		formViews.server.isaCheckBox = (CheckBox) findView(R.id.isa);

		formViews.emailField.setText(setupState.email);
		formViews.server.passwordField.setText(setupState.password);

		// Version 2003 is the default; edit mode later selects the stored version.
		formViews.server.version2003Button.setChecked(true);

		// Each email edit rebuilds the username and host suggestions from the new text.
		formViews.emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateAdapters();
			}
		});

		// Only digit keys are accepted, and the port starts at 443 to match the SSL box, which is
		// checked next.
		formViews.server.portField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		formViews.server.portField.setText("443");

		formViews.server.sslCheckBox.setChecked(true);
		// The listener is attached after the default check, so that first check does not fire it.
		// Toggling swaps only the standard ports: port 80 becomes 443 when SSL is checked, 443
		// becomes 80 when it is unchecked, and a port such as 8080 stays as it is.
		formViews.server.sslCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				String port = formViews.server.portField.getText().toString();
				if (checked) {
					// http --> https
					if (port.equals("80")) {
						port = "443";
					}
				} else {
					// https -> http
					if (port.equals("443")) {
						port = "80";
					}
				}
				formViews.server.portField.setText(port);
			}
		});

		// The port suggestions are a fixed list, independent of the email, so they are set once.
		updatePortAdapter();
		updateAdapters();
	}

	private void updatePortAdapter() {
		ServerSuggestions suggestions = new ServerSuggestions();
		ArrayAdapter<String> adapter = createAdapter(suggestions.httpPorts);
		formViews.server.portField.setAdapter(adapter);
	}

	/**
	 * Username and host suggestions both come from one suggestion pass over the current email.
	 */
	private void updateAdapters() {
		String email = getEmail();

		ServerSuggestions suggestions = new ServerSuggestions();
		suggestions.suggest(email);

		ArrayAdapter<String> adapter = createAdapter(suggestions.usernameCandidates);
		formViews.server.usernameField.setAdapter(adapter);

		adapter = createAdapter(suggestions.webdavHosts);
		formViews.server.hostField.setAdapter(adapter);
	}

	/**
	 * Edit mode reloads the stored pair so that fields the form does not cover keep their values.
	 * readForm fills both sides from the same views, so the outgoing settings mirror the incoming
	 * host, port, credentials and flags.
	 */
	private ProviderPair buildProviderSettings() {
		ProviderPair pair;

		if (setupState.action == ACTION_NEW) {
			pair = new ProviderPair();
			pair.incoming.protocol = AccountTypes.webdavProtocol;
			pair.outgoing.protocol = AccountTypes.webdavSmtpProtocol;
		} else if (setupState.action == ACTION_EDIT) {
			pair = providerSettingsStore.findProviderPair(setupState.email);
		} else {
			throw new RuntimeException("Unexpected");
		}

		readForm(pair.incoming, formViews.server);
		readForm(pair.outgoing, formViews.server);

		return pair;
	}

	private String getEmail() {
		return formViews.emailField.getText().toString();
	}

	private void readIntent() {
		Intent intent = getIntent();
		setupState.action = intent.getIntExtra("Action", -1);
		setupState.email = intent.getStringExtra("Email");
		setupState.password = intent.getStringExtra("Password");
	}

	private void refreshAccounts() {
		accountService.stop();
	}

	private boolean isEdit() {
		return setupState.action == ACTION_EDIT;
	}

	public <TView extends View> TView findView(int id) {
		return CommonHelpers.findView(this, id);
	}

	@Override
	protected boolean hasMenu() {
		return true;
	}

	@Override
	protected void onMenuActionSelected() {
		if (!fieldValidator.updateState()) {
			return;
		}

		final ProviderPair pair = buildProviderSettings();
		ProviderSettingsHandler settingsList = new ProviderSettingsHandler(buildSettingsList(pair));
		AccountRequestTask task = new AccountRequestTask(settingsList) {
			@Override
			protected void onComplete(AccountRecord record, ExchangeAccount error) {
				// A result that arrives after the activity is destroyed is dropped.
				if (AccountManualSetupWebDavActivity.this.isDestroyed()) {
					return;
				}

				// A null report sends the user to the account error dialog. A successful report
				// completes the setup; otherwise the failure text is "connection failed" followed
				// by a blank line and the report.
				ConnectionReport result = error.report;

				if (result == null) {
					AccountErrorDialogs.showAccountError(AccountManualSetupWebDavActivity.this, record.email, error);
				} else {
					if (result.isSuccess()) {
						handleResult(record, pair, error);
					} else {
						String s = Strings.connectionFailed() + "\n\n" + result.toReport(false);
						AlertUtils.showAlert(AccountManualSetupWebDavActivity.this.getContext(), s);
					}
				}
			}
		};
		// Runs the test behind a progress dialog, keyed by the current email.
		task.executeWithDialog(this, getEmail());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_manual_setup_webdav);

		CrashReports.sendPendingReport(this);
		applyTheme();

		// Any setup exception is passed to ErrorActivity.
		try {
			readIntent();

			if (setupState.action == ACTION_NEW) {
				// Only new mode creates accountCreator; edit mode uses the three looked-up
				// services instead.
				accountCreator = new AccountSetupListener(AppContext.getAccountStore(), AppContext.getMessageStore());

				initViews();

			} else if (setupState.action == ACTION_EDIT) {
				providerSettingsStore = ServiceLocator.get(ProviderLookup.class);
				accountSettingsStore = ServiceLocator.get(ProviderSettingsCache.class);
				accountService = ServiceLocator.get(NotificationHub.class);

				ProviderPair pair = providerSettingsStore.findProviderPair(setupState.email);

				initViews();

				// Only the incoming settings fill the form, since readForm later writes the same
				// values to both sides.
				formViews.server.hostField.setText(pair.incoming.host);
				formViews.server.passwordField.setText(pair.incoming.password);

				// Converts the int port to text.
				formViews.server.portField.setText("" + pair.incoming.port);

				formViews.server.sslCheckBox.setChecked(pair.incoming.ssl);
				formViews.server.usernameField.setText(pair.incoming.username);
				// Any other stored version leaves the 2003 default from initViews selected.
				if (pair.incoming.exchangeVersion == 2003) {
					formViews.server.version2003Button.setChecked(true);
				} else if (pair.incoming.exchangeVersion == 2007) {
					formViews.server.version2007Button.setChecked(true);
				}
				formViews.server.isaCheckBox.setChecked(pair.incoming.behindISA);

			} else {
				throw new RuntimeException("Unknown action: " + setupState.action);

			}

			// Runs after both modes have bound the views; edit mode passes true.
			AccountErrorDialogs.setupEmailField(isEdit(), formViews.emailField);

			AppHelper.setPasswordVisibilityToggle(formViews.server.passwordField, isEdit());

			initValidation();

		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped so the destroyed activity keeps no reference to the account store.
		accountCreator = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
