/*
 * Screen for editing the outgoing SMTP settings of one identity. start() launches it for a result,
 * passing the settings id and the email as extras. onCreate loads the services, reads those
 * extras, binds the views, fills the form from the stored settings, then attaches suggestion
 * adapters and listeners. initAppState offers other SMTP accounts to copy from, themeHolder tests
 * the form's values, and initTheme saves them and closes the screen. All three read the form
 * through buildSettingsFromForm or fill it through fillForm.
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
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.ListUtils;
import com.jalnetor.commons.utils.TextViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountEmails;
import com.elmelia.AdapterFactory;
import com.elmelia.CrashReports;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.models.SettingsRepository;
import com.elmelia.providers.ProviderSettings;

import java.util.Collection;
import java.util.List;

public class IdentitySetupSmtpActivity extends MdActivity {
	private ProviderSettingsCache providerSettingsManager;
	private SettingsRepository accountStore;

	public static void start(Activity context, int id, String email) {
		Intent intent = new Intent(context, IdentitySetupSmtpActivity.class);
		intent.putExtra("OutgoingId", id);
		intent.putExtra("Email", email);
		// Request code 31 is what the caller sees for this screen's result in onActivityResult.
		context.startActivityForResult(intent, 31);
	}

	private IdentitySmtpState state = new IdentitySmtpState();
	IdentitySmtpViews views = new IdentitySmtpViews();
	private List<String> smtpAccountNames;

	@Override
	protected void onCreate(Bundle icicle) {
		// The theme is set before super.onCreate and setContentView so that the layout is inflated
		// with it.
		ThemeHelper.init(this);
		super.onCreate(icicle);
		setContentView(R.layout.identity_setup_smtp);

		CrashReports.sendPendingCrashReport(this);

		// The order matters. The services must exist before getThemeId runs. readIntent must set
		// the id and email before loadSettings and setupAutoComplete use them. The views must be
		// bound before the form is filled or listeners are attached. Any failure opens the error
		// screen instead.
		try {
			providerSettingsManager = ServiceLocator.get(ProviderSettingsCache.class);
			accountStore = ServiceLocator.get(SettingsRepository.class);
			smtpAccountNames = AccountEmails.getEmails((Collection) getThemeId());
			readIntent();
			bindViews();
			loadSettings();
			setupAutoComplete();
			setClickListeners();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * Collects accounts whose outgoing settings exist and use SMTP. Accounts with no stored
	 * outgoing settings are skipped rather than causing a failure.
	 */
	private List<Account> getThemeId() {
		List<Account> r = CollectionUtils.newList();
		for (Account a : accountStore.getAll()) {
			ProviderSettings s = providerSettingsManager.get(a.outgoingId);
			if (s == null)
				continue;

			if (!Protocols.SMTP.equals(s.protocol))
				continue;

			r.add(a);
		}
		return r;
	}

	private void setClickListeners() {
		views.reuseButton.setOnClickListener(new IdentitySmtpReuseClickListener(this));
		views.saveButton.setOnClickListener(new IdentitySmtpSaveClickListener(this));
		views.validateButton.setOnClickListener(new IdentitySmtpValidateClickListener(this));
		views.ssl.setOnCheckedChangeListener(new IdentitySmtpSslChangeListener(this));
	}

	protected void initAppState() {
		// The dialog starts with nothing checked (-1). The listener receives the same array so it
		// can map a tapped position back to its email.
		final String[] emails = ArrayUtils.toStringArray((Collection) smtpAccountNames);
		Context context = ContextUtils.getDialogContext(this);
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(Strings.chooseAccount());
		b.setSingleChoiceItems(emails, -1, new IdentitySmtpAccountChoiceListener(this, emails));
		b.create().show();
	}

	/**
	 * Copies the chosen account's outgoing settings into the form. Nothing is saved until
	 * initTheme runs.
	 */
	protected void onEmailChosen(String email) {
		Account a = accountStore.getByEmail(email);
		ProviderSettings settings = providerSettingsManager.get(a.outgoingId);
		fillForm(settings);
	}

	/**
	 * Wraps the form's settings in a one-item list so the check runs against exactly these values,
	 * using the identity's email.
	 */
	protected void themeHolder() {
		ProviderSettings[] ps = new ProviderSettings[1];
		ps[0] = buildSettingsFromForm();
		List<ProviderSettings> l = ListUtils.toList(ps);

		SmtpSettingsSource source = new SmtpSettingsSource(l);
		new IdentitySmtpCheckCallback(this, source).start(this, state.email);
	}

	protected void initTheme() {
		ProviderSettings s = buildSettingsFromForm();
		// Settings with id -1 are saved as built. Any other id has connectionType set to 0 first.
		// Either way the screen then closes.
		if (s.id == -1) {
			providerSettingsManager.save(s);
		} else {
			s.connectionType = 0;
			providerSettingsManager.save(s);
		}
		finish();
	}

	private ProviderSettings buildSettingsFromForm() {
		ProviderSettings s = new ProviderSettings();
		s.id = state.outgoingId;
		s.protocol = Protocols.SMTP;
		s.host = TextViewUtils.getText(views.host);
		s.ssl = views.ssl.isChecked();
		s.username = TextViewUtils.getText(views.username);
		s.password = TextViewUtils.getText(views.password);

		// Whitespace-only credentials become null; for example, "  " gives null. Non-blank values
		// are kept untrimmed.
		if (s.username.trim().length() == 0)
			s.username = null;
		if (s.password.trim().length() == 0)
			s.password = null;

		// An empty port is written back into the field as 25, so the user sees the default and
		// getInt parses it.
		if (views.port.length() == 0)
			views.port.setText("25");

		s.port = TextViewUtils.getInt(views.port);
		return s;
	}

	private void bindViews() {
		views.reuseButton = (Button) findViewById(R.id.reuse_button);
		views.username = (AutoCompleteTextView) findViewById(R.id.outgoing_username);
		views.password = (EditText) findViewById(R.id.outgoing_password);
		views.host = (AutoCompleteTextView) findViewById(R.id.outgoing_host);
		views.port = (AutoCompleteTextView) findViewById(R.id.outgoing_port);
		views.ssl = (CheckBox) findViewById(R.id.outgoing_ssl);
		views.saveButton = (Button) findViewById(R.id.save_button);
		views.validateButton = (Button) findViewById(R.id.validate_button);
	}

	private void loadSettings() {
		ProviderSettings settings = providerSettingsManager.get(state.outgoingId);
		fillForm(settings);
	}

	private void fillForm(ProviderSettings settings) {
		views.username.setText(settings.username);
		views.password.setText(settings.password);
		views.host.setText(settings.host);
		// The port is turned into a string because TextView.setText(int) would treat the number as
		// a resource id.
		views.port.setText("" + settings.port);
		views.ssl.setChecked(settings.ssl);
	}

	private void readIntent() {
		Intent i = getIntent();
		// If the OutgoingId extra is missing, the state keeps the id it already holds.
		state.outgoingId = i.getIntExtra("OutgoingId", state.outgoingId);
		state.email = i.getStringExtra("Email");
	}

	private void setupAutoComplete() {
		ServerSuggestions suggestions = new ServerSuggestions();
		// Suggestions come from the email's domain and local part. The port and host fields get
		// the SMTP lists, and the username field gets the email and its local part.
		suggestions.computeSuggestions(state.email);

		views.port.setAdapter(createAdapter(suggestions.smtpPorts));
		views.host.setAdapter(createAdapter(suggestions.hostsForSmtp));
		views.username.setAdapter(createAdapter(suggestions.emailAddresses));
	}

	private ArrayAdapter<String> createAdapter(String[] usernameSuggestions) {
		return AdapterFactory.create(this, usernameSuggestions);
	}
}
