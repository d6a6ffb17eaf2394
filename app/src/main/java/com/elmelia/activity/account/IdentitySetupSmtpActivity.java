/*
 * Screen for editing the outgoing SMTP settings named by the "OutgoingId" extra, with host and
 * username suggestions taken from the "Email" extra. onCreate gets the settings and account caches
 * from the service locator, collects the addresses of accounts whose outgoing settings are SMTP,
 * reads the extras, binds views, fills the form from stored settings, attaches autocomplete
 * adapters and only then binds listeners. Testing and saving both read the form back through
 * collectSettings. The account picker can copy another SMTP account's settings into the form
 * through trace.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ArrayConversions;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountAddresses;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public class IdentitySetupSmtpActivity extends MdActivity {
	private ProviderSettingsCache accountsModel;
	private ArrayList<String> smtpAccountNames;
	/**
	 * index holds the outgoing settings id and value holds the email, both filled from the intent
	 * extras.
	 */
	private SelectedItemHolder extras = new 
			SelectedItemHolder();
	private AccountsCache accountsStore;
	IdentitySetupViews views = new IdentitySetupViews();
	
	/**
	 * Starts the screen with request code 31, which the caller sees in onActivityResult. The extra
	 * keys match the ones readIntent reads.
	 */
	public static void start(Activity context, int protocolId, String email) {
		Intent intent = new Intent(context, IdentitySetupSmtpActivity.class);
		intent.putExtra("OutgoingId", protocolId);
		intent.putExtra("Email", email);
		context.startActivityForResult(intent, 31);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, so it is in effect when the base class runs
		// and the layout inflates.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.identity_setup_smtp);

		ActivityLayoutHelper.apply(this);
		
		// Any exception during setup, such as a missing service or view, sends the user to the
		// error screen.
		try {
			accountsModel = ServiceLocator.get(ProviderSettingsCache.class);
			accountsStore = ServiceLocator.get(AccountsCache.class);
			smtpAccountNames = 
					AccountAddresses.toAddresses(getSmtpAccounts());

			// readIntent must come first, because loadSettings uses extras.index and
			// setupSuggestions uses extras.value. findViews must precede the form filling.
			readIntent();
			
			findViews();
			loadSettings();
			setupSuggestions();

			// Listeners are bound last, so the setChecked call in fillForm does not fire the SSL
			// listener.
			bindListeners();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * Keeps only accounts whose outgoingId resolves to stored settings with the SMTP protocol.
	 * Accounts without stored outgoing settings are skipped.
	 */
	private ArrayList<Account> getSmtpAccounts() {
		ArrayList<Account> names = new ArrayList<Account>();
		for (Account account : accountsStore.getAllAccounts()) {
			ProviderSettings outgoingSettings = accountsModel.get(account.outgoingId);
			if (outgoingSettings == null) continue;
			if (!ProtocolTypes.smtpProtocol.equals(outgoingSettings.protocol)) continue;
			names.add(account);
		}
		return names;
	}

	private void bindListeners() {
		views.testButton.setOnClickListener(new SmtpTestClickListener(this));
		views.saveButton.setOnClickListener(new SmtpSaveClickListener(this));
		views.cancelButton.setOnClickListener(new SmtpCancelClickListener(this));
		views.sslCheckBox.setOnCheckedChangeListener(new SmtpSecurityCheckListener(this));
	}

	protected void showAccountPicker() {
		// The same array goes to the pick listener so that it can map the tapped index back to a
		// name. The -1 leaves no item preselected.
		String[] names = CollectionUtils2.toStringArray(smtpAccountNames);

		Context context = ContextUtils.getThemedContext(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Strings.chooseAccountTitle());
		builder.setSingleChoiceItems(names, -1,
				new SmtpPortPickListener(this, names));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Overwrites the form with the outgoing settings of the account with this email. extras.index
	 * is unchanged, so a later save still writes under this screen's id.
	 */
	protected void trace(String email) {
		Account account = accountsStore.getAccountByEmail(email);
		ProviderSettings pair = accountsModel.get(account.outgoingId);
		fillForm(pair);
	}

	/**
	 * Checks the current form as a one-element settings list against the screen's email, without
	 * saving anything.
	 */
	protected void validateSettings() {
		ProviderSettings settings = collectSettings();

		ArrayList<ProviderSettings> settingsList = ArrayConversions.toArrayList(new ProviderSettings[] { settings });
		ProviderSettingsConnectionChecker checker = new ProviderSettingsConnectionChecker(settingsList);

		new IdentitySmtpCheckTask(this, checker).validate(this, extras.value);
	}

	/**
	 * An id of -1 is saved as it is. Any other id first has connectionType reset to 0. The screen
	 * finishes in both cases.
	 */
	protected void saveSettings() {
		ProviderSettings settings = collectSettings();
		if (settings.id == -1) {
			accountsModel.save(settings);
		} else {
			settings.connectionType = 0;
			accountsModel.save(settings);
		}
		finish();
	}

	/**
	 * Field mapping follows findViews: host comes from userField (outgoing_host), username from
	 * hostField (outgoing_username) and port from emailField (outgoing_port).
	 */
	private ProviderSettings collectSettings() {
		ProviderSettings settings = new ProviderSettings();
		settings.id = extras.index;
		settings.protocol = ProtocolTypes.smtpProtocol;
		settings.host = ViewUtils.getTrimmedText(views.userField);

		settings.ssl = views.sslCheckBox.isChecked();
		settings.username = ViewUtils.getTrimmedText(views.hostField);
		settings.password = ViewUtils.getTrimmedText(views.passwordField);

		// An empty username or password is stored as null rather than as an empty string.
		if (settings.username.trim().length() == 0) {
			settings.username = null;
		}

		if (settings.password.trim().length() == 0) {
			settings.password = null;
		}
		// An empty port field is set to "25" before parsing, so the saved port is 25 and the field
		// shows it.
		if (views.emailField.length() == 0) {
			views.emailField.setText("25");
		}

		settings.port = ViewUtils.getTrimmedInt(views.emailField);

		return settings;
	}
	
	/**
	 * Field names differ from the view ids: hostField is outgoing_username, userField is
	 * outgoing_host, emailField is outgoing_port, testButton is reuse_button and cancelButton is
	 * validate_button.
	 */
	private void findViews() {
		views.testButton = (Button) findViewById(ViewIds.reuse_button);
		views.hostField = (AutoCompleteTextView) findViewById(ViewIds.outgoing_username);
		views.passwordField = (EditText) findViewById(ViewIds.outgoing_password);
		views.userField = (AutoCompleteTextView) findViewById(ViewIds.outgoing_host);
		views.emailField = (AutoCompleteTextView) findViewById(ViewIds.outgoing_port);
		views.sslCheckBox = (CheckBox) findViewById(ViewIds.outgoing_ssl);
		views.saveButton = (Button) findViewById(ViewIds.save_button);
		views.cancelButton = (Button) findViewById(ViewIds.validate_button);
	}
	
	private void loadSettings() {
		// Loads the settings stored under the id taken from the intent.
		ProviderSettings settings = accountsModel.get(extras.index);
		fillForm(settings);
	}

	/**
	 * Mirrors the mapping in collectSettings. The port is rendered by string concatenation, so 587
	 * becomes "587".
	 */
	private void fillForm(ProviderSettings settings) {
		views.hostField.setText(settings.username);
		views.passwordField.setText(settings.password);
		views.userField.setText(settings.host);
		views.emailField.setText(settings.port + "");
		views.sslCheckBox.setChecked(settings.ssl);
	}

	private void readIntent() {
		Intent intent = getIntent();

		// If "OutgoingId" is missing, extras.index keeps its current value. A missing "Email"
		// gives null.
		extras.index = intent.getIntExtra("OutgoingId",
				extras.index);
		extras.value = intent.getStringExtra("Email");
	}

	/**
	 * The port field gets 25, 587 and 465, the host field gets outgoing host guesses, and the
	 * username field gets the email and its local part.
	 */
	private void setupSuggestions() {
		ServerSuggestions ss = new ServerSuggestions();
		ss.suggest(extras.value);
		
		ArrayAdapter<String> smtpAdapter = createAdapter(ss.smtpPorts);
		ArrayAdapter<String> outgoingAdapter = createAdapter(ss.outgoingHosts);
		ArrayAdapter<String> emailAdapter = createAdapter(ss.emailAddresses);

		views.emailField.setAdapter(smtpAdapter);
		views.userField.setAdapter(outgoingAdapter);
		views.hostField.setAdapter(emailAdapter);
	}

	private ArrayAdapter<String> createAdapter(String[] items) {		
		return AdapterFactory.createAutoCompleteAdapter(this, items);
	}
}
