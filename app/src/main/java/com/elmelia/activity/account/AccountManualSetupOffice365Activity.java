/*
 * Collects an Office 365 account's email, password and server choice (automatic discovery or a
 * typed host), checks that the email is valid, and tests the settings before closing. onCreate
 * reads the intent extras into setupState, and its action picks one of two modes: new mode starts
 * from a fresh pair with the EWS protocol, while edit mode loads the stored pair for the email and
 * fills the form from it. When the menu action is chosen, buildProviderSettings copies the form
 * into the pair's incoming settings and an AccountRequestTask tests them. Its onComplete sends
 * success to handleResult and failures to an error dialog or the certificate chain screen. The
 * views in formViews must be bound by initViews before any method reads them.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetor.certificates.ui.CertificateChainLauncher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountSetupListener;
import com.elmelia.AccountTypes;
import com.elmelia.CrashReports;
import com.elmelia.ListViews;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.di.AppContext;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public class AccountManualSetupOffice365Activity extends AccountSetupBaseActivity {
	/**
	 * Sent in the "Action" extra; readIntent stores -1 when the extra is missing, and onCreate
	 * rejects -1 like any other unknown value.
	 */
	private static final int ACTION_NEW = 1;
	private static final int ACTION_EDIT = 2;

	/**
	 * Copies of the intent extras. In edit mode the email is the key for the stored pair, and no
	 * password extra is sent.
	 */
	static class SetupState {
		public int action;
		public String email;
		public String password;
	}

	/**
	 * Holds references that initViews binds, so every field stays null until initViews has run.
	 */
	static class FormViews {
		public EditText emailField;
		public TextView emailLabel;

		static class ServerViews {
			public EditText passwordField;
			public RadioButton autoDiscoverButton;
			public TextView discoveredServerView;
			public RadioButton specifiedServerButton;
			public AutoCompleteTextView specifiedServerField;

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

	/**
	 * Holds only the incoming settings, so the request task tests exactly one settings object for
	 * this account type.
	 */
	private ArrayList<ProviderSettings> buildSettingsList(ProviderPair pair) {
		ArrayList<ProviderSettings> list = new ArrayList<>();
		list.add(pair.incoming);
		return list;
	}

	/**
	 * Opens new mode with the email and password prefilled; the caller receives RESULT_OK only
	 * after a successful test.
	 */
	public static void startForResult(Activity activity, int code, String email, String password) {
		Intent intent = new Intent(activity, AccountManualSetupOffice365Activity.class);
		intent.putExtra("Action", ACTION_NEW);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * Uses startActivity, so no result goes back. The email must match a stored pair, because
	 * onCreate and buildProviderSettings both look the pair up by it.
	 */
	public static void startEdit(Context context, String email) {
		Intent intent = new Intent(context, AccountManualSetupOffice365Activity.class);
		intent.putExtra("Action", ACTION_EDIT);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * The error object is passed even on success because the new-account path needs its provider selection.
	 * New mode returns RESULT_OK to the caller. Edit mode saves the pair and stops the
	 * notification hub before closing. Any other action value does nothing.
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
	 * The host is trimmed but the password is not. The typed host is read even while auto
	 * discovery is checked, so text left in the disabled field is still stored.
	 */
	private void readForm(ProviderSettings settings, FormViews.ServerViews views) {
		settings.isOffice365 = true;
		settings.password = views.passwordField.getText().toString();
		settings.autoDiscover = views.autoDiscoverButton.isChecked();
		settings.host = views.specifiedServerField.getText().toString().trim();
	}

	private void saveSettings(ProviderPair pair) {
		accountSettingsStore.save(pair.incoming);
	}

	/**
	 * Only the email is validated. Each validity change enables or disables the next menu item,
	 * and the method must run after initViews because it wraps emailField.
	 */
	private void initValidation() {
		ValidatedField[] fields = CommonHelpers.arrayOf(new ValidatedField(formViews.emailField, formViews.emailLabel));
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
		formViews.server.passwordField = (EditText) findView(R.id.incoming_password);
		formViews.server.autoDiscoverButton = (RadioButton) findView(R.id.auto_discover);
		formViews.server.discoveredServerView = (TextView) findView(R.id.discovered_server);
		formViews.server.specifiedServerButton = (RadioButton) findView(R.id.use_specified_server);
		formViews.server.specifiedServerField = (AutoCompleteTextView) findView(R.id.specified_server);

		// In new mode this prefills the form from the extras; edit mode overwrites the password
		// afterwards with the stored one.
		formViews.emailField.setText(setupState.email);
		formViews.server.passwordField.setText(setupState.password);

		// Each edit to the email runs discovery again with the new text.
		formViews.emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				discoverServer();
			}
		});

		// A checked state disables the typed-host field and an unchecked state enables it; either
		// change rebuilds the host suggestion list.
		formViews.server.autoDiscoverButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				formViews.server.specifiedServerField.setEnabled(!isChecked);
				updateHostAdapter();
			}
		});

		// Runs once for the prefilled email, before the user types anything.
		discoverServer();
	}

	void discoverServer() {
		String email = getEmail();
		ServerSuggestions suggestions = new ServerSuggestions();
		suggestions.suggest(email);
	}

	/**
	 * Edit mode reloads the stored pair so that fields the form does not cover keep their saved
	 * values. readForm then overwrites the host, password, auto-discover flag and isOffice365. An
	 * unknown action cannot get here because onCreate already throws on one.
	 */
	private ProviderPair buildProviderSettings() {
		ProviderPair pair;

		if (setupState.action == ACTION_NEW) {
			pair = new ProviderPair();
			pair.incoming.protocol = AccountTypes.ewsProtocol;
		} else if (setupState.action == ACTION_EDIT) {
			pair = providerSettingsStore.findProviderPair(setupState.email);
		} else {
			throw new RuntimeException("Unexpected");
		}

		readForm(pair.incoming, formViews.server);

		return pair;
	}

	private String getEmail() {
		return formViews.emailField.getText().toString();
	}

	/**
	 * A missing "Action" extra gives -1; missing strings give null.
	 */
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
		// An invalid form leaves the screen open and sends no request.
		if (!fieldValidator.updateState()) {
			return;
		}

		final ProviderPair pair = buildProviderSettings();
		ProviderSettingsHandler settingsList = new ProviderSettingsHandler(buildSettingsList(pair));
		AccountRequestTask task = new AccountRequestTask(settingsList) {
			@Override
			protected void onComplete(AccountRecord record, ExchangeAccount error) {
				// The task can finish after the activity is gone, so its result is dropped rather
				// than shown on a dead window.
				if (AccountManualSetupOffice365Activity.this.isDestroyed()) {
					return;
				}

				// A null settings object means the failure happened before configuration, so an
				// account-level dialog is shown. Otherwise a clean status completes the setup, a
				// security error is tracked and opens the certificate chain screen for the EWS
				// protocol, and any other error shows a config error dialog.
				ConfigCollector status = error.settings;
				if (status == null) {
					AccountErrorDialogs.showAccountError(AccountManualSetupOffice365Activity.this.getContext(), record.email, error);
				} else {
					if (status.hasNoError()) {
						handleResult(record, pair, error);
					} else {
						if (AppHelper.isSecurityError(status.error)) {
							Track.it(status.error);
							CertificateChainLauncher.show(AccountManualSetupOffice365Activity.this.getContext(),
									record.email, AccountTypes.ewsProtocol);
						} else {
							AccountErrorDialogs.showConfigError(AccountManualSetupOffice365Activity.this.getContext(), status);
						}
					}
				}
			}
		};
		// Runs the test behind a progress dialog, keyed by the current email.
		task.executeWithDialog(this, getEmail());
	}

	/**
	 * The discovered server text becomes the only suggestion. For example, "  abc  " is trimmed to
	 * a one-item list ["abc"], while empty text gives an empty list and so no suggestions.
	 */
	protected void updateHostAdapter() {
		String discovered = MessageViewUtils.getTrimmedText(formViews.server.discoveredServerView);
		String[] values = StringUtils.isNullOrEmpty(discovered) ? CommonHelpers.<String>arrayOf() : CommonHelpers.<String>arrayOf(discovered);
		ArrayAdapter<String> adapter = ListViews.createArrayAdapter(this, values);
		formViews.server.specifiedServerField.setAdapter(adapter);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_manual_setup_office365);

		CrashReports.sendPendingReport(this);
		applyTheme();

		// Any exception during setup is handed to ErrorActivity instead of ending onCreate
		// abruptly.
		try {
			readIntent();

			if (setupState.action == ACTION_NEW) {
				// Only new mode creates accountCreator; edit mode uses the three looked-up
				// services instead, so each mode's fields are null in the other.
				accountCreator = new AccountSetupListener(AppContext.getAccountStore(), AppContext.getMessageStore());

				initViews();

				// Defaults to auto discovery; the check listener then disables the typed-host
				// field and refreshes the suggestions.
				formViews.server.autoDiscoverButton.setChecked(true);

			} else if (setupState.action == ACTION_EDIT) {
				providerSettingsStore = ServiceLocator.get(ProviderLookup.class);
				accountSettingsStore = ServiceLocator.get(ProviderSettingsCache.class);
				accountService = ServiceLocator.get(NotificationHub.class);

				ProviderPair pair = providerSettingsStore.findProviderPair(setupState.email);

				// The views are bound after the pair loads, and the stored values below then
				// replace the intent prefill.
				initViews();

				formViews.server.specifiedServerField.setText(pair.incoming.host);
				formViews.server.discoveredServerView.setText(pair.incoming.discoveredHost);
				formViews.server.passwordField.setText(pair.incoming.password);

				// A null key listener stops typing in the email field, so the key used to find the
				// stored pair cannot change.
				formViews.emailField.setKeyListener(null);

				// Restores the saved server choice; checking either button runs the listener that
				// sets the typed-host field's enabled state.
				if (pair.incoming.autoDiscover) {
					formViews.server.autoDiscoverButton.setChecked(true);
				} else {
					formViews.server.specifiedServerButton.setChecked(true);
				}

			} else {
				throw new RuntimeException("Unknown action: " + setupState.action);

			}

			AccountErrorDialogs.setupEmailField(isEdit(), formViews.emailField);

			AppHelper.setPasswordVisibilityToggle(formViews.server.passwordField, isEdit());

			// Runs after edit mode has filled discoveredServerView, so the stored discovered host
			// becomes a suggestion.
			updateHostAdapter();

			initValidation();

		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped so the destroyed activity holds no account store reference.
		accountCreator = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
