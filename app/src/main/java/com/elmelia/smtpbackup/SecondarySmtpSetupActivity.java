/*
 * Edits one outgoing SMTP server for an account, either a new one or an existing entry from the
 * settings cache, and can test the entered values before saving. onCreate runs its steps in a
 * fixed order: it fetches the cache, reads the server id and email from the intent, finds the
 * views, fills the fields, attaches suggestions and sets the listeners last. readSettings turns
 * the form back into a ProviderSettings for both validation and saving, and it relies on
 * populateFields having already set account.
 */
package com.elmelia.smtpbackup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.CrashReports;
import com.elmelia.ListViews;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.account.AccountErrorDialogs;
import com.elmelia.activity.account.AccountRequestTask;
import com.elmelia.activity.account.ServerSuggestions;
import com.elmelia.activity.account.ProviderSettingsHandler;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public class SecondarySmtpSetupActivity extends MdActivity {

	private AccountRecord account;

	private ProviderSettingsCache settingsCache;
	SetupViews views = new SetupViews();
	private SetupExtras extras = new SetupExtras();

	private ArrayAdapter<String> createAdapter(String[] array) {
		return ListViews.createArrayAdapter(this, array);
	}

	/**
	 * Request code 31 is what the list screen checks in onActivityResult before it reloads. An
	 * outgoingId of -1 opens the form for a new server.
	 */
	public static void launch(Activity context, int outgoingId, String email) {
		Intent intent = new Intent(context, SecondarySmtpSetupActivity.class);
		intent.putExtra("OutgoingId", outgoingId);
		intent.putExtra("Email", email);
		context.startActivityForResult(intent, 31);
	}

	private void setListeners() {
		views.saveButton.setOnClickListener(new SaveClickListener(this));
		views.validateButton.setOnClickListener(new ValidateClickListener(this));
		// Only the stock ports are swapped; any other port the user typed is kept.
		views.sslCheckBox.setOnCheckedChangeListener(new PortSslCheckedListener(this));
	}

	/**
	 * account must already be set by populateFields. p.id stays -1 for a new server, which is how
	 * saveSettings tells the two cases apart.
	 */
	private ProviderSettings readSettings() {
		ProviderSettings p = new ProviderSettings();
		p.accountId = account.id;
		p.id = extras.outgoingId;
		p.protocol = AccountTypes.smtpProtocol;
		p.host = MessageViewUtils.getTrimmedText(views.hostField);
		p.ssl = views.sslCheckBox.isChecked();
		p.username = MessageViewUtils.getTrimmedText(views.usernameField);
		p.password = MessageViewUtils.getTrimmedText(views.passwordField);

		// Blank credentials are stored as null rather than as empty strings.
		if (p.username.trim().length() == 0)
			p.username = null;

		if (p.password.trim().length() == 0)
			p.password = null;

		// An empty port is written back into the field as 25 before parsing, so the user also sees
		// the value that gets saved.
		if (views.portField.length() == 0)
			views.portField.setText("25");

		p.port = MessageViewUtils.getTrimmedTextAsInt(views.portField);
		return p;
	}

	private void findViews() {
		views.reuseButton = (Button) findViewById(R.id.reuse_button);
		views.usernameField = (AutoCompleteTextView) findViewById(R.id.outgoing_username);
		views.passwordField = (EditText) findViewById(R.id.outgoing_password);
		views.hostField = (AutoCompleteTextView) findViewById(R.id.outgoing_host);
		views.portField = (AutoCompleteTextView) findViewById(R.id.outgoing_port);
		views.sslCheckBox = (CheckBox) findViewById(R.id.outgoing_ssl);
		views.saveButton = (Button) findViewById(R.id.save_button);
		views.validateButton = (Button) findViewById(R.id.validate_button);

		views.reuseButton.setVisibility(View.GONE);
	}

	private void populateFields() {
		account = AccountUtils.getAccount(extras.email);
		// -1 means no server id came with the intent. Any other id must be present in the cache,
		// because outgoing is used without a null check.
		if (extras.outgoingId != -1) {
			ProviderSettings outgoing = settingsCache.get(extras.outgoingId);
			views.usernameField.setText(outgoing.username);
			views.passwordField.setText(outgoing.password);
			views.hostField.setText(outgoing.host);
			views.portField.setText(new StringBuilder().append(outgoing.port).toString());
			views.sslCheckBox.setChecked(outgoing.ssl);
		} else {
			views.portField.setText("25");
			// populateFields runs before setListeners in onCreate, so setting the checkbox in
			// either branch does not fire the SSL port listener.
			views.sslCheckBox.setChecked(false);
		}
	}

	private void readIntent() {
		Intent it = getIntent();
		extras.outgoingId = it.getIntExtra("OutgoingId", extras.outgoingId);
		extras.email = it.getStringExtra("Email");
	}

	private void initAutoComplete() {
		ServerSuggestions suggestions = new ServerSuggestions();
		// The port, host and username suggestion lists are all derived from the account email
		// passed to suggest.
		suggestions.suggest(extras.email);
		views.portField.setAdapter(createAdapter(suggestions.smtpPorts));
		views.hostField.setAdapter(createAdapter(suggestions.outgoingHosts));
		views.usernameField.setAdapter(createAdapter(suggestions.usernameCandidates));
	}

	protected boolean requiresAccount() {
		return false;
	}

	protected void validateSettings() {
		// The single form entry is wrapped in a list because the handler takes a list of settings.
		ArrayList<ProviderSettings> settings = ArrayUtils.toArrayList(new ProviderSettings[] { readSettings() });
		ProviderSettingsHandler providerHandler = new ProviderSettingsHandler(settings, true);

		AccountRequestTask task = new AccountRequestTask(providerHandler) {
			@Override
			protected void onComplete(AccountRecord account, ExchangeAccount error) {
				// The task can complete after the user has left, so no dialog is shown on a
				// finishing activity.
				if (SecondarySmtpSetupActivity.this.isFinishing())
					return;

				if (error.connection == ErrorCode.success) {
					AlertUtils.showAlert(SecondarySmtpSetupActivity.this.getContext(), Strings.getSetupSuccessMessage());
				} else {
					AccountErrorDialogs.showAccountError(SecondarySmtpSetupActivity.this.getContext(), account.email, error);
				}
			}
		};
		task.executeWithDialog(this, extras.email);
	}

	protected void saveSettings() {
		ProviderSettings settings = readSettings();
		// An existing server has connectionType reset to 0 before it is saved; a new one is saved
		// exactly as read.
		if (settings.id == -1) {
			settingsCache.save(settings);
		} else {
			settings.connectionType = 0;
			settingsCache.save(settings);
		}

		// finish sets no result, but the list screen reloads on request code 31 whatever the
		// result code is.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it takes effect for the views created
		// afterwards.
		ThemeHelper.applyTheme(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.identity_setup_smtp);

		CrashReports.sendPendingReport(this);

		try {
			settingsCache = ServiceLocator.getService(ProviderSettingsCache.class);
			readIntent();
			findViews();
			populateFields();
			initAutoComplete();
			setListeners();
		} catch (Exception e) {
			// Any failure during setup opens the error screen instead of crashing the activity.
			ErrorActivity.show(this, e);
		}
	}

	static class SetupViews {

		public Button reuseButton;
		public AutoCompleteTextView usernameField;
		public EditText passwordField;
		public AutoCompleteTextView hostField;
		public AutoCompleteTextView portField;
		public CheckBox sslCheckBox;
		public Button saveButton;
		public Button validateButton;

	}

	static class SetupExtras {

		/**
		 * -1 marks a new server and is kept when the intent has no OutgoingId.
		 */
		public int outgoingId = -1;
		public String email;

	}

}
