/*
 * Shows a form for the incoming and outgoing mail server settings of one account, used both to add
 * a new account and to edit a stored one. The Action extra picks the mode: onCreate binds and
 * prefills the views through trace, in edit mode overwrites them with the stored
 * ProviderSettingsPair, then attaches field validation. checkAndSave turns the form into a
 * ProviderSettingsPair through buildSettings and copyFormToSettings and starts a
 * ManualSetupConnectTask to check it. onCheckFinished either hands a new account to
 * AccountSetupHandler and returns RESULT_OK, or saves the edited settings and clears the
 * MailService cache.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.PasswordToggle;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountSetupHandler;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.injection.AppServices;
import com.elmelia.services.MailService;
import com.elmelia.mailparse.PlaceholderUtils;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;

import java.util.ArrayList;

public class AccountManualSetupActivity extends MdActivity {

    /**
     * Values of the Action extra; a missing extra reads as -1 and matches neither.
     */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_EDIT = 2;
    /**
     * Only created in add mode and set back to null in onDestroy.
     */
    private AccountSetupHandler setupHelper;
    /**
     * These three services are only fetched in edit mode and stay null while adding an account.
     */
    private ProviderLookup providerRepository;
    private ProviderSettingsCache accountStore;
    private MailService accountCache;
    private FieldValidator validator;
    /**
     * Filled once by readIntentExtras; startEditAccount puts only Action and Email, so password
     * and protocol read as null in edit mode.
     */
    private ServerSettings intentState = new ServerSettings();
    ManualSetupViews views = new ManualSetupViews();

    /**
     * Starts AccountManualSetupActivity
     *
     * @param parent parent activity
     * @param request request id
     * @param email email address
     * @param password password
     * @param protocol mail protocol
     */
    public static void startAddAccount(Activity parent, int request, String email, String password, String protocol) {
        // The Protocol extra decides the default ports and the port and host suggestions shown by
        // trace.
        Intent i = new Intent(parent, AccountManualSetupActivity.class);
        i.putExtra("Action", ACTION_ADD);
        i.putExtra("Email", email);
        i.putExtra("Password", password);
        i.putExtra("Protocol", protocol);
        parent.startActivityForResult(i, request);
    }

    /**
     * Starts AccountManualSetupActivity
     *
     * @param ctx current context
     * @param email email address
     */
    public static void startEditAccount(Context ctx, String email) {
        // Edit mode is started without expecting a result and sends no password or protocol;
        // onCreate takes the protocol from the stored settings instead.
        Intent i = new Intent(ctx, AccountManualSetupActivity.class);
        i.putExtra("Action", ACTION_EDIT);
        i.putExtra("Email", email);
        ctx.startActivity(i);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.account_manual_setup_2);
        ActivityLayoutHelper.applyLayout(this);

        try {
            readIntentExtras();

            String protocol;
            // In add mode the protocol comes from the intent and trace prefills the email,
            // password and incoming username from the extras.
            if (intentState.action == ACTION_ADD) {
                protocol = intentState.protocol;
                setupHelper = new AccountSetupHandler(AppServices.getAccountsModel(), AppServices.getTaskRunner());
                trace(intentState.protocol);
            } else if (intentState.action == ACTION_EDIT) {
                providerRepository = ServiceLocator.get(ProviderLookup.class);
                accountStore = ServiceLocator.get(ProviderSettingsCache.class);
                accountCache = ServiceLocator.get(MailService.class);
                // The stored pair is looked up by the email extra and supplies the protocol and
                // every form value below.
                ProviderSettingsPair pair = providerRepository.lookup(intentState.email);
                protocol = pair.incoming.protocol;
                // trace runs before the stored values are written, so its defaults (port 143 or
                // 110, port 25, the email as username) are overwritten; in the reverse order the
                // defaults would replace the stored values.
                trace(pair.incoming.protocol);
                views.incomingViews.host.setText(pair.incoming.host);
                views.incomingViews.password.setText(pair.incoming.password);
                // Ports are ints in the settings and become text by concatenation, e.g. 993
                // becomes "993".
                views.incomingViews.port.setText(pair.incoming.port + "");
                views.incomingViews.ssl.setChecked(pair.incoming.ssl);
                views.incomingViews.username.setText(pair.incoming.username);
                views.outgoingViews.host.setText(pair.outgoing.host);
                views.outgoingViews.password.setText(pair.outgoing.password);
                views.outgoingViews.port.setText(pair.outgoing.port + "");
                views.outgoingViews.ssl.setChecked(pair.outgoing.ssl);
                views.outgoingViews.username.setText(pair.outgoing.username);
                // Set for every protocol, even when the check box is hidden just below.
                views.outgoingViews.pop3BeforeSmtp.setChecked(pair.outgoing.pop3beforeSmtp);
                views.emailField.setText(intentState.email);
                // Checked only when both the usernames and the passwords match; trace has already
                // attached its listeners, so these setText and setChecked calls reach them.
                views.sameCredentialsCheckBox.setChecked(isSameCredentials(pair));
            } else {
                // Thrown inside the try, so an unknown or missing action ends up in
                // ErrorActivity.a.
                throw new RuntimeException("Unknown action: " + intentState.action);
            }

            // POP3 before SMTP only applies to POP3 accounts, so the option is hidden for any
            // other protocol.
            if (ProtocolTypes.isPop3(protocol)) {
                views.outgoingViews.pop3BeforeSmtp.setVisibility(View.VISIBLE);
            } else {
                views.outgoingViews.pop3BeforeSmtp.setVisibility(View.GONE);
            }

            // Needs the views bound by trace; calling it earlier would wrap views that are still
            // null.
            setupValidators();

        } catch (Exception e) {
            ErrorActivity.a(this, e);
        }
    }

    private void setupValidators() {
        // Only the email field and the host and port of each server are validated, each paired
        // with its label; usernames and passwords are not.
        ValidatedField[] fields = CollectionUtils.toArray(new ValidatedField[]{
                new ValidatedField(views.emailField, views.emailLabel),
                new ValidatedField(views.incomingViews.host, views.incomingViews.hostLabel),
                new ValidatedField(views.incomingViews.port, views.incomingViews.portLabel),
                new ValidatedField(views.outgoingViews.host, views.outgoingViews.hostLabel),
                new ValidatedField(views.outgoingViews.port, views.outgoingViews.portLabel)});
        validator = new FieldValidator();
        validator.setup(fields, new ManualSetupValidityListener(this));
    }

    private boolean isSameCredentials(ProviderSettingsPair pair) {
        return StringUtils.isEqual(pair.incoming.username, pair.outgoing.username)
                && StringUtils.isEqual(pair.incoming.password, pair.outgoing.password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the add-mode helper; in edit mode it was never set.
        setupHelper = null;
    }


    /**
     * Every view field starts unset and is assigned here, so this must run before anything else in
     * onCreate touches the views.
     */
    private void trace(String protocol) {
        views.emailField = (EditText) findView(ViewIds.email);
        views.emailLabel = (TextView) findView(ViewIds.email_label);
        views.incomingViews.username = (AutoCompleteTextView) findView(ViewIds.incoming_username);
        views.incomingViews.password = (EditText) findView(ViewIds.incoming_password);
        views.incomingViews.showPassword = (CheckBox) findView(ViewIds.show_incoming_password);
        views.incomingViews.label = (TextView) findView(ViewIds.incoming_label);
        views.incomingViews.host = (AutoCompleteTextView) findView(ViewIds.incoming_host);
        views.incomingViews.hostLabel = (TextView) findView(ViewIds.incoming_host_label);
        views.incomingViews.port = (AutoCompleteTextView) findView(ViewIds.incoming_port);
        views.incomingViews.portLabel = (TextView) findView(ViewIds.incoming_port_label);
        views.incomingViews.ssl = (CheckBox) findView(ViewIds.incoming_ssl);
        views.sameCredentialsCheckBox = (CheckBox) findView(ViewIds.use_same_credentials);
        views.outgoingViews.username = (AutoCompleteTextView) findView(ViewIds.outgoing_username);
        views.outgoingViews.password = (EditText) findView(ViewIds.outgoing_password);
        views.outgoingViews.showPassword = (CheckBox) findView(ViewIds.show_outgoing_password);
        views.outgoingViews.label = (TextView) findView(ViewIds.outgoing_label);
        views.outgoingViews.host = (AutoCompleteTextView) findView(ViewIds.outgoing_host);
        views.outgoingViews.hostLabel = (TextView) findView(ViewIds.outgoing_host_label);
        views.outgoingViews.port = (AutoCompleteTextView) findView(ViewIds.outgoing_port);
        views.outgoingViews.portLabel = (TextView) findView(ViewIds.outgoing_port_label);
        views.outgoingViews.ssl = (CheckBox) findView(ViewIds.outgoing_ssl);
        views.outgoingViews.pop3BeforeSmtp = (CheckBox) findView(ViewIds.outgoing_pop3_before_smtp);

        views.nextButton = (Button) findViewById(ViewIds.next_button);
        // Email, password and username are filled before their text watchers are attached below,
        // so these first values do not trigger them.
        views.emailField.setText(intentState.email);
        setProtocolLabel(protocol);
        views.incomingViews.password.setText(intentState.password);
        views.incomingViews.username.setText(intentState.email);
        bindPasswordField(views.incomingViews);
        bindPasswordField(views.outgoingViews);
        views.nextButton.setOnClickListener(new ManualSetupButtonClickListener(this));
        views.sameCredentialsCheckBox.setOnCheckedChangeListener(new ManualSetupSslCheckListener(this));
        views.emailField.addTextChangedListener(new ManualSetupKeyWatcher(this, protocol));
        ManualSetupTextWatcher listener = new ManualSetupTextWatcher(this);
        views.incomingViews.username.addTextChangedListener(listener);
        views.incomingViews.password.addTextChangedListener(listener);

        // Port fields accept digits only, which lets copyFormToSettings parse them with
        // Integer.parseInt as long as they are not empty.
        views.incomingViews.port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        views.outgoingViews.port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        // Exactly "imap" gets 143 and any other protocol string gets 110, the comparison being
        // case-sensitive; outgoing always starts at 25.
        if (protocol.equals("imap")) {
            views.incomingViews.port.setText("143");
        } else {
            views.incomingViews.port.setText("110");
        }
        views.outgoingViews.port.setText("25");

        // The SSL listeners are attached after the default ports are set, so those values do not
        // fire them.
        views.incomingViews.ssl.setOnCheckedChangeListener(new ManualSetupPortCheckListener(this, protocol));
        views.outgoingViews.ssl.setOnCheckedChangeListener(new ManualSetupSmtpPortListener(this));

        setupPortAdapters(protocol);
        setupHostAdapters(protocol);
        // Copies the incoming username and password to outgoing only if the same-credentials box
        // is already checked.
        copyIncomingCredentials();
    }

    private void bindPasswordField(ServerSetupViews v) {
        // The third argument tells the toggle whether the screen is in edit mode.
        PasswordToggle.bindPasswordToggle(v.showPassword, v.password, isEditMode());
    }

    private boolean isEditMode() {
        return intentState.action == ACTION_EDIT;
    }

    private void setProtocolLabel(String protocol) {
        // The protocol is upper-cased and shown as the label, e.g. "pop3" shows as "POP3".
        views.incomingViews.label.setText(String.format(Strings.locale(), protocol.toUpperCase()));
    }

    private void setupPortAdapters(String protocol) {
        ServerSuggestions suggestions = new ServerSuggestions();
        // Same exact "imap" test as the default ports; POP3 suggestions are used for anything
        // else.
        if (protocol.equals("imap")) {
            views.incomingViews.port.setAdapter(createAdapter(suggestions.imapPorts));
        } else {
            views.incomingViews.port.setAdapter(createAdapter(suggestions.pop3Ports));
        }
        views.outgoingViews.port.setAdapter(createAdapter(suggestions.outgoingPorts));
    }

    final void setupHostAdapters(String protocol) {
        ServerSuggestions suggestions = new ServerSuggestions();
        // Suggestions are derived from whatever the email field holds at call time, with a new
        // ServerSuggestions each call.
        suggestions.suggest(getEmail());
        views.incomingViews.username.setAdapter(createAdapter(suggestions.emailAddresses));
        views.outgoingViews.username.setAdapter(createAdapter(suggestions.emailAddresses));
        if (protocol.equals("imap")) {
            views.incomingViews.host.setAdapter(createAdapter(suggestions.incomingHosts));
        } else {
            views.incomingViews.host.setAdapter(createAdapter(suggestions.popHosts));
        }
        views.outgoingViews.host.setAdapter(createAdapter(suggestions.outgoingHosts));
    }

    private ArrayAdapter<String> createAdapter(String[] items) {
        return AdapterFactory.createAutoCompleteAdapter(this, items);
    }

    final void copyIncomingCredentials() {
        // With the box unchecked this does nothing and the outgoing fields keep their text.
        if (views.sameCredentialsCheckBox.isChecked()) {
            views.outgoingViews.username.setText(views.incomingViews.username.getText());
            views.outgoingViews.password.setText(views.incomingViews.password.getText());
        }
    }

    final void checkAndSave() {
        String email = getEmail();
        ProviderSettingsPair pair = buildSettings();
        // Settings are checked incoming first, then outgoing, in the order toProviderList adds
        // them; the email is read once and passed both to the task and to its start call.
        ProviderSettingsAccountChecker checker = new ProviderSettingsAccountChecker(toProviderList(pair));
        new ManualSetupConnectTask(this, checker, pair, email).start(this, email);
    }

    private void onCheckFinished(Account account, ProviderSettingsPair pair, ExchangeAccount e) {
        // Add mode gives the new account and the provider from e to setupHelper and returns
        // RESULT_OK, which AccountChooseProtocolActivity waits for; edit mode saves the settings
        // before clearing the MailService cache and sets no result.
        if (intentState.action == ACTION_ADD) {
            setupHelper.accountCreated(account, e.provider);
            setResult(RESULT_OK);
            finish();
        } else if (intentState.action == ACTION_EDIT) {
            prepareForSave(pair);
            clearAccountCache();
            finish();
        }
    }

    private ArrayList<ProviderSettings> toProviderList(ProviderSettingsPair pair) {
        ArrayList<ProviderSettings> list = new ArrayList<>();
        list.add(pair.incoming);
        list.add(pair.outgoing);
        return list;
    }

    private ProviderSettingsPair buildSettings() {
        ProviderSettingsPair pair;
        if (intentState.action == ACTION_ADD) {
            // A new account starts from an empty pair with the chosen protocol for incoming and
            // SMTP for outgoing.
            pair = new ProviderSettingsPair();
            pair.incoming.protocol = intentState.protocol;
            pair.outgoing.protocol = ProtocolTypes.smtpProtocol;
        } else if (intentState.action == ACTION_EDIT) {
            // Editing reloads the stored pair, so any setting not on the form keeps its stored
            // value while the form fields overwrite the rest.
            pair = providerRepository.lookup(intentState.email);
        } else {
            throw new RuntimeException("Unexpected");
        }
        copyFormToSettings(pair.incoming, views.incomingViews);
        copyFormToSettings(pair.outgoing, views.outgoingViews);
        return pair;
    }

    private void copyFormToSettings(ProviderSettings settings, ServerSetupViews views) {
        settings.host = views.host.getText().toString().trim();
        // An empty port field makes Integer.parseInt throw NumberFormatException.
        settings.port = Integer.parseInt(views.port.getText().toString());
        settings.ssl = views.ssl.isChecked();
        settings.username = views.username.getText().toString();
        settings.password = views.password.getText().toString();
        // Built from the email field and the username as typed, before a blank username is turned
        // into null below.
        settings.loginTemplate = PlaceholderUtils.toPlaceholder(getEmail(), settings.username);
        // trace binds pop3BeforeSmtp only for the outgoing views, so for incoming settings this
        // copy is skipped.
        if (views.pop3BeforeSmtp != null) {
            settings.pop3beforeSmtp = views.pop3BeforeSmtp.isChecked();
        }
        // Blank or whitespace-only usernames and passwords are stored as null, e.g. "  " becomes
        // null, while non-blank ones keep any surrounding spaces, unlike the trimmed host.
        if (settings.username.trim().length() == 0) {
            settings.username = null;
        }
        if (settings.password.trim().length() == 0) {
            settings.password = null;
        }
    }

    private String getEmail() {
        return views.emailField.getText().toString();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing Action extra reads as -1, which onCreate rejects.
        intentState.action = intent.getIntExtra("Action", -1);
        intentState.email = intent.getStringExtra("Email");
        intentState.password = intent.getStringExtra("Password");
        intentState.protocol = intent.getStringExtra("Protocol");
    }

    private void prepareForSave(ProviderSettingsPair pair) {
        // Both directions are reset to connection type 0 and then saved one after the other.
        pair.incoming.connectionType = 0;
        pair.outgoing.connectionType = 0;
        accountStore.saveSettings(pair.incoming);
        accountStore.saveSettings(pair.outgoing);
    }

    private void clearAccountCache() {
        accountCache.clear();
    }

    /**
     * The returned view type is inferred from where the result is assigned.
     */
    public <TView extends View> TView findView(int id) {
        return CollectionUtils.findView(this, id);
    }
}
