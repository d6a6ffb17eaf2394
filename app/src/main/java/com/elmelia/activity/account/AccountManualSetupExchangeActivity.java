/*
 * Lets the user enter Exchange server settings by hand, either for a new account (create action,
 * started for a result with email and password) or for an existing account found by email (edit
 * action). onCreate reads the intent first, binds the views with default values, and in edit mode
 * overwrites those defaults with the stored settings. A field validator then watches the email,
 * host and port fields. runSetup copies the form into both the incoming and the outgoing settings
 * and checks them through a callback. onSetupResult then either creates the account and returns
 * RESULT_OK, or saves the pair and releases the mail session.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.PasswordToggle;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountSetupHandler;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.injection.AppServices;
import com.elmelia.mailparse.PlaceholderUtils;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;
import com.elmelia.services.MailService;

import java.util.ArrayList;
import java.util.List;

public class AccountManualSetupExchangeActivity extends MdActivity {

    private ProviderLookup providerRepo;
    private ProviderSettingsCache settingsStore;
    private MailService sessionController;
    /**
     * These values travel in the "Action" extra; readIntent yields -1 when the extra is absent,
     * and onCreate rejects -1 as an unknown action.
     */
    private static final int ACTION_CREATE = 1;
    private static final int ACTION_EDIT = 2;
    /**
     * Filled by readIntent before bindViews runs, because bindViews copies the email and password
     * from here into the fields.
     */
    private ExchangeSettingsHolder intentData = new ExchangeSettingsHolder();
    private FieldValidator validator;
    private AccountSetupHandler creator;
    /**
     * The view references stay null until bindViews runs, so every method that reads the form
     * depends on onCreate having reached bindViews.
     */
    ExchangeViews views = new ExchangeViews();

    /**
     * In create mode the password comes in through the extras, and the caller gets RESULT_OK back
     * under requestCode once the account is created.
     */
    public static void startManualSetupForResult(final Activity context,
            final int requestCode, final String email, final String password) {
        final Intent newIntent = new Intent(context,
                AccountManualSetupExchangeActivity.class);
        newIntent.putExtra("Action", ACTION_CREATE);
        newIntent.putExtra("Email", email);
        newIntent.putExtra("Password", password);
        context.startActivityForResult(newIntent, requestCode);
    }

    /**
     * In edit mode no password extra is put, so intentData.password is null; the screen is not
     * started for a result.
     */
    public static void startManualSetup(final Context context, final String email) {
        final Intent newIntent = new Intent(context,
                AccountManualSetupExchangeActivity.class);
        newIntent.putExtra("Action", ACTION_EDIT);
        newIntent.putExtra("Email", email);
        context.startActivity(newIntent);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.account_manual_setup_exchange);
        ActivityLayoutHelper.apply(this);
        // Any failure, including an unknown action or a failed settings lookup, goes to
        // ErrorActivity instead of crashing this screen.
        try {
            readIntent();
            if (intentData.action == ACTION_CREATE) {
                creator = new AccountSetupHandler(
                        AppServices.getAccountsModel(),
                        AppServices.getTaskRunner());
                bindViews();
            } else if (intentData.action == ACTION_EDIT) {
                // These services are resolved only in edit mode; only the edit branches
                // (buildSettings, saveSettings, releaseSession) use them.
                providerRepo = ServiceLocator.get(ProviderLookup.class);
                settingsStore = ServiceLocator.get(ProviderSettingsCache.class);
                sessionController = ServiceLocator.get(MailService.class);
                final ProviderSettingsPair pair = providerRepo
                        .lookup(intentData.email);
                // bindViews must run before the stored values are applied, because it sets
                // defaults (port 443, SSL on, 2003 auth) that these lines then override.
                bindViews();
                views.form.host.setText(pair.incoming.host);
                views.form.password.setText(pair.incoming.password);
                // The stored int port becomes text through string concatenation; for example, 443
                // becomes "443".
                views.form.port.setText("" + pair.incoming.port);
                views.form.ssl.setChecked(pair.incoming.ssl);
                views.form.username.setText(pair.incoming.username);

                // A stored version other than 2003 or 2007 leaves the 2003 option that bindViews
                // checked by default.
                if (pair.incoming.exchangeVersion == 2003) {
                    views.form.auth2003.setChecked(true);
                } else if (pair.incoming.exchangeVersion == 2007) {
                    views.form.auth2007.setChecked(true);
                }
                views.form.behindIsa.setChecked(pair.incoming.behindISA);

                views.email.setText(intentData.email);
            } else {
                throw new RuntimeException("Unknown action: "
                        + intentData.action);
            }
            // Runs for both actions and only after bindViews, because the validated fields and
            // labels come from the views.
            setUpValidator();
        } catch (final Exception ex) {
            ErrorActivity.show(this, ex);
        }
    }

    private void setUpValidator() {
        // Only email, host and port are validated; username and password may be left blank.
        final ValidatedField[] fields = CollectionUtils.toArray(

                new ValidatedField(views.email, views.emailLabel),

                new ValidatedField(views.form.host, views.form.hostLabel),
                new ValidatedField(views.form.port, views.form.portLabel));

        validator = new FieldValidator();
        validator.setup(fields, new ExchangeEnableListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        creator = null;
    }

    private void bindViews() {
        views.email = findView(ViewIds.email);
        views.emailLabel = (TextView) findView(ViewIds.email_label);

        views.form.username = findView(ViewIds.incoming_username);
        views.form.password = findView(ViewIds.incoming_password);
        views.form.showPassword = findView(ViewIds.show_incoming_password);
        views.form.host = findView(ViewIds.incoming_host);
        views.form.hostLabel = (TextView) findView(ViewIds.incoming_host_label);
        views.form.port = findView(ViewIds.incoming_port);
        views.form.portLabel = (TextView) findView(ViewIds.incoming_port_label);
        views.form.ssl = findView(ViewIds.incoming_ssl);
        views.form.auth2003 = findView(ViewIds.auth_path_2003);
        views.form.auth2007 = findView(ViewIds.auth_path_2007);
        views.form.behindIsa = findView(ViewIds.isa);

        views.nextButton = findView(ViewIds.next_button);

        // In edit mode intentData.password is null here, and onCreate later replaces it with the
        // stored password.
        views.email.setText(intentData.email);
        views.form.password.setText(intentData.password);
        views.form.auth2003.setChecked(true);
        setPasswordToggle(views.form);
        views.nextButton.setOnClickListener(new ExchangeNextClickListener(this));

        views.email.addTextChangedListener(new ExchangeTextWatcher(this));

        // Limiting the port field to digits keeps the parseInt in applyFormValues from seeing
        // signs or letters, although an empty field is still possible.
        views.form.port.setKeyListener(DigitsKeyListener
                .getInstance("0123456789"));
        // The defaults are port 443 with SSL on; in edit mode onCreate overwrites both.
        views.form.port.setText("443");
        views.form.ssl.setChecked(true);
        views.form.ssl.setOnCheckedChangeListener(new ExchangePortCheckListener(
                this));
        setUpPortAdapter();
        setUpAdapters();
    }

    private void setUpPortAdapter() {
        final ServerSuggestions serverSuggestions = new ServerSuggestions();
        final ArrayAdapter<String> incomingPortAdapter = createAdapter(serverSuggestions.ports);
        views.form.port.setAdapter(incomingPortAdapter);
    }

    /**
     * Rebuilds the username and host suggestions from the email text as it is now, so calling it
     * again refreshes them after the address changes.
     */
    final void setUpAdapters() {
        final ServerSuggestions serverSuggestions = new ServerSuggestions();
        final String email = getEmail();
        serverSuggestions.suggest(email);
        final ArrayAdapter<String> incomingUsernameAdapter = createAdapter(serverSuggestions.usernames);
        views.form.username.setAdapter(incomingUsernameAdapter);
        final ArrayAdapter<String> incomingHostAdapter = createAdapter(serverSuggestions.hosts);
        views.form.host.setAdapter(incomingHostAdapter);
    }

    private ArrayAdapter<String> createAdapter(final String[] from) {
        return AdapterFactory.createAutoCompleteAdapter(this, from);
    }

    /**
     * The incoming and outgoing settings are handed to the checker in that order, and the same
     * pair is passed on to onSetupResult.
     */
    final void runSetup() {
        final ProviderSettingsPair pair = buildSettings();
        final List<ProviderSettings> accountsToTry = toSettingsList(pair);
        final ProviderSettingsAccountChecker accountChecker = new ProviderSettingsAccountChecker(
                accountsToTry);
        final ExchangeValidateCallback callback = new ExchangeValidateCallback(
                this, accountChecker, pair);
        callback.start(this, getEmail());
    }

    /**
     * In edit mode no result is set, since startManualSetup launches the screen without asking for
     * one.
     */
    protected void onSetupResult(final Account account,
            final ProviderSettingsPair pair, final ExchangeAccount result) {
        if (intentData.action == ACTION_CREATE) {
            creator.createAccount(account, result.provider);
            setResult(android.app.Activity.RESULT_OK);
            finish();
        } else if (intentData.action == ACTION_EDIT) {
            saveSettings(pair);
            releaseSession();
            finish();
        }
    }

    private ArrayList<ProviderSettings> toSettingsList(
            final ProviderSettingsPair pair) {
        final ArrayList<ProviderSettings> accountsToTry = new ArrayList<ProviderSettings>();
        accountsToTry.add(pair.incoming);
        accountsToTry.add(pair.outgoing);
        return accountsToTry;
    }

    private ProviderSettingsPair buildSettings() {
        ProviderSettingsPair pair;
        // Create mode starts from a fresh pair with WebDAV protocols. Edit mode reloads the stored
        // pair, so stored fields that the form does not cover are kept.
        if (intentData.action == ACTION_CREATE) {
            pair = new ProviderSettingsPair();
            pair.incoming.protocol = ProtocolTypes.webdavProtocol;
            pair.outgoing.protocol = ProtocolTypes.webdavSmtpProtocol;
        } else if (intentData.action == ACTION_EDIT) {
            pair = providerRepo.lookup(intentData.email);
        } else {
            throw new RuntimeException("Unexpected");
        }
        // Incoming and outgoing share the same Exchange server settings.
        applyFormValues(pair.incoming, views.form);
        applyFormValues(pair.outgoing, views.form);
        return pair;
    }

    private void applyFormValues(final ProviderSettings settings,
            final ExchangeFormViews views) {
        // Only the host is trimmed; username and password are stored exactly as typed.
        settings.host = views.host.getText().toString()
                .trim();
        // An empty port field makes parseInt throw NumberFormatException.
        settings.port = Integer.parseInt(views.port.getText()
                .toString());
        settings.ssl = views.ssl.isChecked();
        settings.username = views.username.getText().toString();
        settings.password = views.password.getText().toString();
        // The login template is built from the current email text and the username.
        settings.loginTemplate = PlaceholderUtils.toPlaceholder(getEmail(),
                settings.username);

        // If neither option is checked, exchangeVersion keeps whatever value the pair already had.
        if (views.auth2003.isChecked()) {
            settings.exchangeVersion = 2003;
        } else if (views.auth2007.isChecked()) {
            settings.exchangeVersion = 2007;
        }

        settings.behindISA = views.behindIsa.isChecked();
    }

    private String getEmail() {
        return views.email.getText().toString();
    }

    private void readIntent() {
        final Intent intent = getIntent();
        // A missing extra gives -1, which no action matches.
        intentData.action = intent.getIntExtra("Action", -1);
        intentData.email = intent.getStringExtra("Email");
        intentData.password = intent.getStringExtra("Password");
    }

    /**
     * Both halves of the pair are saved, incoming first, since buildSettings gave them the same
     * server values.
     */
    private void saveSettings(final ProviderSettingsPair pair) {
        settingsStore.saveSettings(pair.incoming);
        settingsStore.saveSettings(pair.outgoing);
    }

    private void releaseSession() {
        sessionController.release();
    }

    private void setPasswordToggle(final ExchangeFormViews views) {
        // The third argument is true only in edit mode.
        PasswordToggle.bindPasswordToggle(views.showPassword, views.password,
                isEditAction());
    }

    private boolean isEditAction() {
        return intentData.action == ACTION_EDIT;
    }

    /**
     * The return type is inferred from the assignment target, so assigning to a mismatched view
     * type fails with ClassCastException.
     */
    public <TView extends View> TView findView(int id) {
        return CollectionUtils.findView(this, id);
    }

}
