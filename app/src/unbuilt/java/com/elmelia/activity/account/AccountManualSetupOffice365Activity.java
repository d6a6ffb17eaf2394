/*
 * Lets the user enter or edit Office 365 settings for an email address, using either
 * auto-discovery or a specified server. The mode, new or edit, is chosen by the "Action" extra.
 * onCreate reads the extras and binds the form. In edit mode it loads stored settings from
 * ProviderLookup, fills in the server, discovered host and password, locks the email field and
 * selects the matching radio button. testAndSave builds a ProviderSettingsPair from the form and
 * passes it, with a ProviderSettingsAccountChecker, to Office365ValidateCallback. onSetupFinished
 * either adds the account through AccountSetupHandler or saves the settings and calls
 * MailService.update.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.PasswordToggle;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AccountSetupHandler;
import com.elmelia.AdapterFactory;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.injection.AppServices;
import com.elmelia.mail.MailService;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;

import java.util.ArrayList;

public class AccountManualSetupOffice365Activity extends MdActivity {
	/**
	 * Values of the "Action" extra. A missing extra reads as -1, which onCreate rejects.
	 */
	private static final int ACTION_NEW = 1;
	private static final int ACTION_EDIT = 2;

	private FieldValidator validator;
	private ProviderLookup providerLookup;
	private ProviderSettingsCache accountStore;
	private MailService accountUpdater;
	private AccountSetupHandler accountSaver;

	/**
	 * Intent data, read once in onCreate before the views are bound.
	 */
	private Office365SettingsHolder extras = new Office365SettingsHolder();
	Office365Views views = new Office365Views();

	/**
	 * Starts new mode. The email and password prefill the form, and RESULT_OK is set when setup
	 * completes.
	 */
	public static void startForResult(Activity activity, int requestCode,
			String email, String password) {
		Intent intent = new Intent(activity,
				AccountManualSetupOffice365Activity.class);
		intent.putExtra("Action", ACTION_NEW);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void start(Context context, String email) {
		Intent intent = new Intent(context,
				AccountManualSetupOffice365Activity.class);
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
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.account_manual_setup_office365);
		ActivityLayoutHelper.apply(this);
		try {
			readIntentExtras();

			if (extras.action == ACTION_NEW) {
				this.accountSaver = new AccountSetupHandler(
						AppServices.getAccountsModel(),
						AppServices.getTaskRunner());
				bindViews();
				// New accounts start in auto-discover mode.
				views.formViews.autoDiscoverRadio.setChecked(true);
			} else if (extras.action == ACTION_EDIT) {
				providerLookup = ServiceLocator.get(ProviderLookup.class);
				accountStore = ServiceLocator.get(ProviderSettingsCache.class);
				accountUpdater = ServiceLocator.get(MailService.class);
				ProviderSettingsPair settingsPair = providerLookup
						.lookup(extras.email);

				// Stored values are written after bindViews so that they replace the intent-based
				// prefill. The intent carries no password in edit mode.
				bindViews();

				views.formViews.specifiedServer.setText(settingsPair.settings.host);
				views.formViews.discoveredHost
						.setText(settingsPair.settings.discoveredHost);
				views.formViews.password.setText(settingsPair.settings.password);
				views.email.setText(extras.email);
				// Removing the key listener stops typing into the email field, so the address
				// being edited cannot change.
				views.email.setKeyListener(null);

				// The radio choice mirrors the stored autoDiscover flag.
				if (settingsPair.settings.autoDiscover) {
					views.formViews.autoDiscoverRadio.setChecked(true);
				} else {
					views.formViews.useSpecifiedRadio.setChecked(true);
				}
			} else {
				throw new RuntimeException("Unknown action: " + extras.action);
			}
			// This runs after the edit path fills discoveredHost, so a stored discovered host is
			// offered as a server suggestion.
			updateServerAdapter();
			setupValidation();
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	private void setupValidation() {
		// Only the email field is validated. Office365EnableListener is passed to the validator
		// together with it.
		ValidatedField[] fields = CollectionUtils.array(new ValidatedField[] {
				new ValidatedField(views.email, views.emailLabel),
		});

		this.validator = new FieldValidator();
		this.validator.setup(fields, new Office365EnableListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.accountSaver = null;
	}

	private void bindViews() {
		views.email = findView(ViewIds.email);
		views.emailLabel = findView(ViewIds.email_label);

		views.formViews.password = findView(ViewIds.incoming_password);
		views.formViews.showPasswordCheckBox = findView(ViewIds.show_incoming_password);

		views.formViews.autoDiscoverRadio = findView(ViewIds.auto_discover);
		views.formViews.discoveredHost = findView(ViewIds.discovered_server);
		views.formViews.useSpecifiedRadio = findView(ViewIds.use_specified_server);
		views.formViews.specifiedServer = findView(ViewIds.specified_server);
		views.nextButton = findView(ViewIds.next_button);

		views.email.setText(extras.email);
		views.formViews.password.setText(extras.password);

		togglePasswordVisibility(views.formViews);

		views.nextButton
				.setOnClickListener(new Office365NextClickListener(this));
		views.email.addTextChangedListener(new Office365TextWatcher(this));

		// The listener is attached to the auto-discover radio only.
		views.formViews.autoDiscoverRadio
				.setOnCheckedChangeListener(new Office365CheckListener(this));

		applyEmailSuggestions();
	}

	/**
	 * Offers the discovered host as the only suggestion, or no suggestions when its trimmed text
	 * is empty. For example, "  " gives an empty array.
	 */
	protected void updateServerAdapter() {
		String discoveredHost = ViewUtils.getTrimmedText(views.formViews.discoveredHost);
		String[] items = StringUtils.isEmpty(discoveredHost) ? CollectionUtils
				.array(new String[0]) : CollectionUtils
				.array(new String[] { discoveredHost });
		views.formViews.specifiedServer
				.setAdapter(AdapterFactory.createAutoCompleteAdapter(this,
						items));
	}

	final void applyEmailSuggestions() {
		ServerSuggestions suggestions = new ServerSuggestions();
		suggestions.suggest(getEmail());
	}

	/**
	 * Builds settings and wraps the single settings entry in a list for the checker. It then
	 * starts the callback with the current email.
	 */
	final void testAndSave() {
		ProviderSettingsPair settingsPair = createOrLoadSettings();

		ProviderSettingsAccountChecker accountChecker = new ProviderSettingsAccountChecker(
				wrapSettings(settingsPair));
		Office365ValidateCallback callback = new Office365ValidateCallback(
				this, accountChecker, settingsPair);
		callback.execute(this, getEmail());
	}

	/**
	 * In new mode the account goes to AccountSetupHandler and RESULT_OK is set. In edit mode the
	 * updated settings are saved and MailService.update runs. Any other action does nothing.
	 */
	private void onSetupFinished(Account account,
			ProviderSettingsPair settingsPair, ExchangeAccount exchangeAccount) {
		if (extras.action == ACTION_NEW) {
			this.accountSaver.addAccount(account, exchangeAccount.provider);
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
		settings.add(settingsPair.settings);
		return settings;
	}

	/**
	 * New mode starts from an empty pair marked with the EWS protocol. Edit mode reloads the
	 * stored pair, so values not on the form, such as the discovered host, are kept.
	 */
	private ProviderSettingsPair createOrLoadSettings() {
		ProviderSettingsPair settingsPair;
		if (extras.action == ACTION_NEW) {
			settingsPair = new ProviderSettingsPair();
			settingsPair.settings.protocol = ProtocolTypes.ewsProtocol;
		} else if (extras.action == ACTION_EDIT) {
			settingsPair = providerLookup.lookup(extras.email);
		} else {
			throw new RuntimeException("Unexpected");
		}
		copyFormToSettings(settingsPair.settings, views.formViews);
		return settingsPair;
	}

	private void copyFormToSettings(ProviderSettings provider,
			Office365FormViews views) {
		// Marks the settings as Office 365 and copies the password and the auto-discover choice as
		// entered. The specified server is trimmed and stored as host even when auto-discover is
		// selected. No port is written.
		provider.isOffice365 = true;
		provider.password = views.password.getText().toString();
		provider.autoDiscover = views.autoDiscoverRadio.isChecked();

		provider.host = views.specifiedServer.getText().toString().trim();
	}

	private String getEmail() {
		return views.email.getText().toString();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// -1 marks a missing action.
		extras.action = intent.getIntExtra("Action", -1);
		extras.email = intent.getStringExtra("Email");
		extras.password = intent.getStringExtra("Password");
	}

	private void saveSettings(ProviderSettingsPair settingsPair) {
		accountStore.saveSettings(settingsPair.settings);
	}

	private void notifyAccountsChanged() {
		this.accountUpdater.update();
	}

	/**
	 * Edit mode is passed to the password toggle as its third argument.
	 */
	private void togglePasswordVisibility(Office365FormViews views) {
		PasswordToggle.bindPasswordToggle(views.showPasswordCheckBox,
				views.password, isEditing());
	}

	private boolean isEditing() {
		return extras.action == ACTION_EDIT;
	}

	public <TView extends View> TView findView(int id) {
		return CollectionUtils.findView(this, id);
	}
}
