/*
 * Sets up a mail account from an address and password by one of several routes: manual protocol
 * choice, an OAuth sign-in, an Office 365 check, or automatic discovery. Automatic discovery first
 * looks up server settings in the provider table. If that gives nothing, it parses an online
 * autoconfig document, then starts background tasks and signals tied to one completion listener.
 * detectSettings logs in for one protocol and records the outcome in a static ProbeState shared
 * across attempts. finishDetection reads the three states and either saves the account through
 * AccountSetupListener and closes the screen, or shows why detection failed.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountSetupListener;
import com.elmelia.CrashReports;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.autoconfig.AutoConfigParser;
import com.elmelia.autoconfig.ServerEndpoint;
import com.elmelia.autoconfig.AutoConfigProbe;
import com.elmelia.autoconfig.ImapProbe;
import com.elmelia.autoconfig.Pop3Probe;
import com.elmelia.autoconfig.ProbeState;
import com.elmelia.autoconfig.ProviderConfig;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.autoconfig.ServerSettings;
import com.elmelia.autoconfig.SmtpProbe;
import com.elmelia.autoconfig.LabeledValue;
import com.elmelia.concurrent.CompletionGroup;
import com.elmelia.concurrent.Signal;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.holder.ValueHolder;
import com.elmelia.importexport.ImportExportActivity;
import com.elmelia.mail.EmailAddresses;
import com.elmelia.checks.ConnectionSettings;
import com.elmelia.checks.RecipientMode;
import com.elmelia.checks.SmtpConnection;
import com.elmelia.checks.StoreConnector2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Account;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.helpers.HttpFetcher;
import com.elmelia.theme.TabColors;

import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;

public class AccountSetupActivity
        extends AccountSetupBaseActivity {
    protected Button autoButton;
    private Button manualButton;
    private Button importButton;
    private Button importLegacyButton;
    private CheckBox allowLocalSettingsCheckBox;
    private CheckBox allowRemoteSettingsCheckBox;

    protected EditText emailEdit;
    protected EditText passwordEdit;
    private ScrollView scrollView;
    protected AccountStore providerRegistry;

    protected Account accountModel;

    private View statusContainer;
    private TextView statusText;

    /**
     * Rebuilt by each runAutoConfig call from that run's three signals; null until the first
     * automatic setup.
     */
    CompletionGroup discoveryGroup;

    protected AccountStore settingsRepository = ServiceLocator.get(AccountStore.class);
    private ProviderRegistry providerSettingsDao = ServiceLocator.get(ProviderRegistry.class);
    AccountSetupListener accountSaver;



    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSetupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_0);
        CrashReports.sendPendingCrashReport(this);
        applyTheme();
        // Any exception while wiring the screen is shown on the error screen instead of crashing
        // the activity.
        try {
            this.providerRegistry = ServiceLocator.get(AccountStore.class);
            // Accounts are saved into the list the start and home screens read (AccountManager2).
            this.accountSaver = new AccountSetupListener(ServiceLocator.get(AccountManager2.class), ServiceLocator.get(NotificationHub.class));

            findViews();
            setListeners();

            applyPressedStateTo(new View[]{
                    autoButton,
                    manualButton,
                    importButton,
                    importLegacyButton
            });

            // The two settings-source checkboxes and the status line start hidden; finishDetection
            // shows the status line only when detection fails.
            CollectionUtils.hide(new View[]{
                    allowLocalSettingsCheckBox,
                    allowRemoteSettingsCheckBox
            });

            CollectionUtils.hide(new View[]{
                    statusContainer
            });
        } catch (Exception e) {
            ErrorActivity.show(this, e);
        }
    }

    private void findViews() {
        scrollView = (ScrollView) CollectionUtils.findView(this, R.id.scroll);
        emailEdit = (EditText) findViewById(R.id.account_email);
        passwordEdit = (EditText) findViewById(R.id.account_password);
        autoButton = (Button) findViewById(R.id.auto_button);
        manualButton = (Button) findViewById(R.id.manual_button);
        importButton = (Button) findViewById(R.id.import_button);
        importLegacyButton = (Button) findViewById(R.id.import_legacy_button);

        allowLocalSettingsCheckBox = (CheckBox) findViewById(R.id.auto_setup_allow_local_settings_usage);
        allowRemoteSettingsCheckBox = (CheckBox) findViewById(R.id.auto_setup_allow_remote_settings_usage);

        statusContainer = CollectionUtils.findView(this, R.id.status_container);
        statusText = (TextView) CollectionUtils.findView(this, R.id.status);
    }

    private void setListeners() {
        autoButton.setOnClickListener(new AccountSetupSaveClickListener(this));
        manualButton.setOnClickListener(new AccountSetupTestClickListener(this));
        importButton.setOnClickListener(new AccountSetupOkClickListener(this));
        importLegacyButton.setOnClickListener(new AccountSetupNextClickListener(this));

        CommonHelper.attachPasswordToggle(passwordEdit, false);
    }

    protected void openImport() {
        ImportExportActivity.launchImportFolder(this);
    }

    protected void openSettingsRestore() {
        ImportExportActivity.launchImportFile(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the saver reference once the screen is gone.
        this.accountSaver = null;
    }


    /**
     * Looks the normalized address up in the account store; a non-null match means the address
     * already has an account.
     */
    private boolean accountExists(String email) {
        return ServiceLocator.get(AccountStore.class).findByEmail(email) != null;
    }


    /**
     * Request code 38 makes onActivityResult finish this screen once the protocol chooser returns
     * RESULT_OK.
     */
    final void startManualSetup() {
        if (validateInput()) {
            AccountSetupChooseProtocolActivity.start(this, 38, getNormalizedEmail(),
                    getPassword(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Manual setup and OAuth sign-in both use code 38; code 15 is also closed on RESULT_OK,
        // and any other result leaves this screen open for another try.
        if (requestCode == 38) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 15
                && resultCode == RESULT_OK) {
            finish();
        }

    }


    /**
     * Order matters: an Office 365 address goes to runOffice365Setup even when the table lists an
     * OAuth provider for it; only otherwise does an OAuth match win over discovery.
     */
    final void startAutoSetup() {
        if (!validateInput())
            return;

        String email = getNormalizedEmail();
        int oauthProviderId = findOAuthProvider(email);
        if (CommonHelper.isOffice365Email(email)) {
            runOffice365Setup();
        } else if (oauthProviderId != -1) {
            // A provider that signs in with OAuth: the sign-in asks for the address. Request code
            // 38 closes this screen once an account is saved.
            Intent intent = new Intent(this, AccountSetupActivity_OAuthAskEmail.class);
            intent.putExtra("OAuthProviderId", oauthProviderId);
            startActivityForResult(intent, 38);
        } else {
            // A status message left by an earlier failed run is hidden before a new run starts.
            CollectionUtils.hide(new View[]{
                    statusContainer
            });

            Dialog dialog = CommonHelper.createProgressDialog(this);
            dialog.show();

            BackgroundTasks.run(new DismissDialogRunnable(this, dialog, email));
        }
    }

    /**
     * The OAuth provider the provider table gives the address's servers, or -1.
     */
    private int findOAuthProvider(String email) {
        // The first default setting that uses OAuth decides. For example, defaults [IMAP with
        // password, SMTP with OAuth id 3] give 3, and an empty defaults list gives -1.
        for (ProviderSettings settings : providerSettingsDao.findDefaults(email)) {
            if (settings.usesOAuth()) {
                return settings.oauthProviderId;
            }
        }
        return -1;
    }

    /**
     * Fetches over HTTP when the table has nothing, so it must be called off the main thread.
     */
    void runAutoConfig(Dialog dialog, final String email) {
        ServerConfig imapEntry = null;
        ServerConfig pop3Entry = null;
        ServerConfig smtpEntry = null;

        ServerSettings imapSettings = null;
        ServerSettings pop3Settings = null;
        ServerSettings smtpSettings = null;
        String password = getPassword();

        String domain = TextUtils2.getDomain(email);
        providerSettingsDao.findSettingsList(email);

        List<ProviderSettings> list;
        // userProviderDb always returns true here, so the table is always consulted first.
        if (userProviderDb()) {
            list = providerSettingsDao.findSettingsList(email);
        } else {
            list = CollectionUtils.emptyList();
        }

        // Table entries are sorted by protocol; a later entry for the same protocol replaces an
        // earlier one, and entries of other protocols are ignored.
        if (CollectionUtils.isNotEmpty(list)) {
            for (ProviderSettings settings : list) {
                if (Protocols.isImap(settings.protocol)) {
                    imapSettings = CommonHelper.fromProviderSettings(settings);
                } else if (Protocols.isPop3(settings.protocol)) {
                    pop3Settings = CommonHelper.fromProviderSettings(settings);
                } else if (Protocols.isSmtp(settings.protocol)) {
                    smtpSettings = CommonHelper.fromProviderSettings(settings);
                }
            }
        } else if (useAutoconfigOnline()) {
            // Online autoconfig is tried only when the table gave nothing for the address.
            List<ProviderConfig> configs = CollectionUtils.newArrayList();

            try {
                // The autoconfig service is named by the "autoconfig.url" setting where one is set.
                String url = System.getProperty("autoconfig.url", "https://autoconfig.thunderbird.net/v1.1/") + domain;

                // The stream is closed even when parsing throws. Any failure, including the fetch,
                // is tracked and leaves configs empty, so the settings stay null and the protocols
                // are probed instead.
                InputStream inputStream = HttpFetcher.fetchStream(url);
                try {
                    AutoConfigParser.parse(configs, inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                Track.it(e);
            }

            if (CollectionUtils.isNotEmpty(configs)) {
                // Only the first provider config is used; within it, the first SSL entry of each
                // protocol is kept.
                ProviderConfig config = CollectionUtils.first(configs);

                for (ServerConfig entry : config.incomingServers) {
                    if (imapEntry == null
                            && matchesProtocol(entry, Protocols.IMAP)) {
                        imapEntry = entry;
                    }

                    if (pop3Entry == null
                            && matchesProtocol(entry, Protocols.POP3)) {
                        pop3Entry = entry;
                    }
                }

                for (ServerConfig entry : config.outgoingServers) {
                    if (smtpEntry == null
                            && matchesProtocol(entry, Protocols.SMTP)) {
                        smtpEntry = entry;
                    }
                }


                imapSettings = CommonHelper.fromProviderEntry(imapEntry);
                pop3Settings = CommonHelper.fromProviderEntry(pop3Entry);
                smtpSettings = CommonHelper.fromProviderEntry(smtpEntry);
            }
        }

        // These static states are what detectSettings reads as known settings; null there means
        // that protocol must be probed.
        imapState.settings = imapSettings;
        pop3State.settings = pop3Settings;
        smtpState.settings = smtpSettings;

        // Example: the table gives IMAP and SMTP only, so imapExclusively is true and
        // pop3Exclusively is false. Both are false when both incoming protocols or neither were
        // found.
        boolean imapExclusively = imapSettings != null && pop3Settings == null;
        boolean pop3Exclusively = pop3Settings != null && imapSettings == null;

        // The IMAP task gets ewsSignal, the POP3 task gets pop3Signal and the WebDAV task gets
        // webdavSignal.
        Signal pop3Signal = new Signal();
        Signal webdavSignal = new Signal();
        Signal ewsSignal = new Signal();

        discoveryGroup = new CompletionGroup(pop3Signal, webdavSignal, ewsSignal);

        // The completion listener is attached before any task starts and before either signal
        // below is set directly; it carries the dialog, address and password.
        discoveryGroup.setOnComplete(new AccountSetupCertificateListener(this, dialog, email, password));

        BackgroundTasks.run(new ImapSetupRunnable(this, ewsSignal, email, password));

        // When only POP3 settings were found, the POP3 signal is set at once and Pop3SetupRunnable
        // is not started; the IMAP state an earlier setup left is cleared.
        if (pop3Exclusively) {
            imapState.reset();
            pop3Signal.set(true);
        } else {
            BackgroundTasks.run(new Pop3SetupRunnable(this, pop3Signal, email, password));
        }

        // Likewise, IMAP-only settings clear the POP3 state, set the WebDAV signal at once and skip
        // WebDavSetupRunnable.
        if (imapExclusively) {
            pop3State.reset();
            webdavSignal.set(true);
        } else {
            BackgroundTasks.run(new WebDavSetupRunnable(this, webdavSignal, email, password));
        }
    }

    /**
     * An entry matches only with an SSL socket type and an equal protocol name, so non-SSL entries
     * are never selected.
     */
    private boolean matchesProtocol(ServerConfig entry, String protocol) {
        return CommonHelper.isSsl(entry.socketType) && CollectionUtils.areEqual(entry.protocolType, protocol);
    }

    /**
     * Success needs SMTP plus IMAP or POP3 to have logged in. Otherwise it shows either a 'nothing
     * found' message or an authentication failure. Example: IMAP host resolved but login failed,
     * and SMTP succeeded, so foundIMAP and foundSMTP are true and the IMAP and SMTP errors are
     * reported.
     */
    protected void finishDetection(String email, String password) {
        if (!(imapState.succeeded || pop3State.succeeded) || !smtpState.succeeded) {
            // A protocol counts as found when its prober resolved an endpoint or settings were
            // known beforehand, even if the login failed.
            boolean foundIMAP = toConnectionSettings(imapState.prober) != null || imapState.settings != null;
            boolean foundPop3 = toConnectionSettings(pop3State.prober) != null || pop3State.settings != null;
            boolean foundSMTP = toConnectionSettings(smtpState.prober) != null || smtpState.settings != null;

            if (!(foundIMAP || foundPop3) || !foundSMTP) {
                CollectionUtils.showAll(new View[]{
                        statusContainer
                });
                CollectionUtils.setTextIfChanged(statusText, "Can't auto detect servers.");
            } else {
                String text;
                List<Exception> errors = CollectionUtils.newArrayList();
                // Only one incoming protocol's errors are used, IMAP before POP3, together with
                // the SMTP errors.
                if (foundIMAP) {
                    errors.addAll(imapState.errors);
                } else if (foundPop3) {
                    errors.addAll(pop3State.errors);
                } else {
                    throw new UnexpectedException();
                }
                errors.addAll(smtpState.errors);

                // A network error anywhere in the list wins and is the one handed to the retry
                // link; otherwise the first collected error is.
                Exception e = CommonHelper.findNetworkError(errors);
                if (e != null) {
                    text = "Network error. Authentication failed";
                } else {
                    text = "Check your credentials. Authentication failed";
                    e = CollectionUtils.first(errors);
                }

                final Exception error = e;

                ErrorRetryClickListener listener = new ErrorRetryClickListener(this, error);

                CollectionUtils.showAll(new View[]{
                        statusContainer
                });
                // The link reads on the accent applyTheme paints: white, or black where white
                // reads under 4.5:1 (accent 7's olive).
                statusText.setLinkTextColor(ColorUtils.calculateContrast(Color.WHITE, TabColors.tabIndicatorColor) < 4.5 ? Color.BLACK : Color.WHITE);
                CommonHelper.setLinkText(statusText, text, listener);
            }
        } else {
            // All needed logins succeeded, so the account is built from the address alone and the
            // protocol settings from the states.
            AccountRecord accountModel = new AccountRecord();
            accountModel.email = email;

            ProviderSelection providerSelection = new ProviderSelection();
            // IMAP is stored when it succeeded, even if POP3 also did. An account never gets both.
            // The selection holds IMAP in smtpSettings and SMTP in imapSettings, as classify fills it.
            if (imapState.succeeded) {
                providerSelection.smtpSettings = CommonHelper.buildProviderSettings(Protocols.IMAP, email, password, imapState);
            } else {
                providerSelection.pop3Settings = CommonHelper.buildProviderSettings(Protocols.POP3, email, password, pop3State);
            }
            providerSelection.imapSettings = CommonHelper.buildProviderSettings(Protocols.SMTP, email, password, smtpState);

            // The account is saved before the screen finishes.
            accountSaver.onProviderResolved(accountModel, providerSelection);
            finish();
        }
    }

    protected void reportError(Exception e) {
        UiHelper.reportError(this, e, "M011");
    }


    private ServerEndpoint toConnectionSettings(AutoConfigProbe source) {
        return CommonHelper.resolveConnectionSettings(source);
    }

    public static final Object msgNoSecureAuthMechanism = new LabeledValue("No secure auth mechanism over plain socket were found");
    public static final Object msgNoSecureSocket = new LabeledValue("No secure socket were found");
    public static final Object msgLoginOk = new LabeledValue("Login OK");
    public static final Object msgLoginError = new LabeledValue("Error on login stage");


    /**
     * These are static, so they outlive the activity between attempts. detectSettings resets one
     * only when the address's domain changes, so a retry for the same domain reuses its prober.
     */
    public static ProbeState imapState = new ProbeState();
    public static ProbeState pop3State = new ProbeState();
    public static ProbeState smtpState = new ProbeState();

    /**
     * Logs in with one protocol and records the outcome in protocolState. On success it stores the
     * username pattern that worked and sets succeeded; when every pattern fails it clears
     * succeeded and stores the collected errors.
     */
    final void detectSettings(String protocol, ProbeState protocolState, String email, String password) {
        // Example: after probing for one domain, an address at a different domain resets the state
        // before anything else is read.
        String domain = TextUtils2.normalize(TextUtils2.getDomain(email));
        if (!CollectionUtils.areEqual(domain, protocolState.domain)) {
            protocolState.reset();
            protocolState.domain = domain;
        }

        ServerEndpoint settings;
        String[] nameSources;
        ServerSettings serverSettings = protocolState.settings;
        // Known settings from the table or autoconfig skip probing and give a single username
        // pattern, taken from their authentication field.
        if (serverSettings != null) {
            settings = CommonHelper.fromServerSettings(serverSettings);
            nameSources = new String[]{serverSettings.authentication};
        } else {
            // A prober that already resolved an endpoint is reused; otherwise a new prober for the
            // protocol probes the domain.
            if (toConnectionSettings(protocolState.prober) == null) {
                AutoConfigProbe source;
                if (Protocols.isImap(protocol)) {
                    source = new ImapProbe();
                } else if (Protocols.isPop3(protocol)) {
                    source = new Pop3Probe();
                } else if (Protocols.isSmtp(protocol)) {
                    source = new SmtpProbe();
                } else {
                    throw new UnexpectedException(protocol);
                }

                protocolState.prober = source;
                protocolState.prober.probe(domain);
            }

            settings = toConnectionSettings(protocolState.prober);
            // No endpoint found: returns without recording a result or errors.
            if (settings == null) {
                return;
            }

            // Without known settings, the full address is tried as the username first, then the
            // local part.
            nameSources = new String[]{"{email}", "{local-part}"};
        }

        List<Exception> errors = CollectionUtils.newArrayList();

        for (String nameSource : nameSources) {
            ConnectionSettings request = new ConnectionSettings();
            request.email = email;
            request.password = password;
            request.username = RecipientMode.applyMode(nameSource, email);
            request.host = settings.host;
            request.port = settings.port;
            // Security mode maps to the SSL flag and the connector's connection type.
            request.ssl = CommonHelper.isSsl(settings.security);
            request.connectionType = AppHelper.toConnectionTypeCode(settings.security);

            // Only MessagingException moves on to the next pattern; any other exception leaves the
            // method without recording a result.
            try {
                // IMAP and POP3 share StoreConnector2, which is told the protocol name.
                if (Protocols.isImap(protocol) || Protocols.isPop3(protocol)) {
                    ValueHolder<Store> valueHolder = new ValueHolder<>();
                    StoreConnector2 probe = new StoreConnector2(protocol);
                    probe.connect(request, valueHolder);
                } else if (Protocols.isSmtp(protocol)) {
                    ValueHolder<Transport> valueHolder = new ValueHolder<>();
                    SmtpConnection probe = new SmtpConnection(protocol);
                    probe.connect(request, valueHolder);
                } else {
                    throw new UnexpectedException(protocol);
                }

                // The first pattern that connects wins, and later patterns are not tried.
                protocolState.loginPattern = nameSource;
                protocolState.succeeded = true;
                return;
            } catch (MessagingException e) {
                errors.add(e);
            }
        }

        // Reached only when every pattern failed; errors then holds one exception per pattern, in
        // try order.
        protocolState.loginPattern = null;
        protocolState.succeeded = false;
        protocolState.errors = errors;
    }

    public void showToast(String message) {
        Toasts.show(this, message);
    }

    /**
     * Builds the list to check: the table's entries for the address, each given the typed
     * password, or, for an Office 365 address, a single EWS entry with autodiscover in their
     * place.
     */
    private void runOffice365Setup() {
        if (!validateInput())
            return;

        String email = getNormalizedEmail();
        String password = getPassword();

        List<ProviderSettings> list = providerSettingsDao.findSettingsList(email);
        for (ProviderSettings settings : list)
            settings.password = password;

        if (CommonHelper.isOffice365Email(email)) {
            ProviderSettings settings = new ProviderSettings();
            settings.protocol = Protocols.EWS;
            settings.isOffice365 = true;
            settings.password = password;
            settings.autoDiscover = true;

            list = CollectionUtils.listOf(new ProviderSettings[]{settings});
        }


        ProviderSettingsAccountChecker source = new ProviderSettingsAccountChecker(list);

        AccountSetupCheckCallback callback = new AccountSetupCheckCallback(this, source, email);
        callback.validate(this, email);
    }

    /**
     * The manual button is made visible as a way out; only a missing-provider-settings error gets
     * a dialog with a follow-up action.
     */
    protected void showProviderError(String email, ExchangeAccount e) {
        manualButton.setVisibility(View.VISIBLE);
        if (e.connection == ErrorCode.providerSettingsNotFound) {
            AccountErrorDialogs.showAccountErrorWithCallback(this, email, e, new AccountSetupRunnable(this));
        } else {
            AccountErrorDialogs.showAccountError(this, email, e);
        }
    }

    protected void saveAccount(Account account, ProviderSelection providerSelection) {
        // An IMAP error with otherwise valid credentials asks first: the positive button gets the
        // account and selection, and the negative button gets the retry listener.
        if (providerSelection.imapError != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true);
            builder
                    .setMessage("Your email and password are OK, but connecting using prefered protocol (IMAP) failed. You can continue with alternative protocol (POP3), or try to connect using IMAP again.");

            builder.setPositiveButton(Strings.continueLabel(), new AccountSaveDialogListener(this, account, providerSelection));
            builder.setNegativeButton(Strings.tryAgainLabel(), new AccountSetupRetryDialogListener(this));
            builder.create().show();
        } else {
            // The cast requires the account to be an AccountRecord.
            accountSaver.onProviderResolved((AccountRecord) account, providerSelection);
            finish();
        }
    }


    private String getPassword() {
        // Surrounding whitespace is removed, so the password is used trimmed.
        return passwordEdit.getText().toString().trim();
    }

    private String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    /**
     * Returns false and focuses the address field when the address is empty, unparsable or already
     * has an account; otherwise returns true.
     */
    private boolean validateInput() {
        boolean success = false;
        String email = getNormalizedEmail();
        if (CollectionUtils.isNullOrEmpty(email)) {
            showMessageAndFocus(Strings.emailRequired(), scrollView, emailEdit);
        } else if (accountExists(email)) {
            showMessageAndFocus(Strings.accountAlreadyExists(), scrollView, emailEdit);
        } else
            success = true;
        return success;
    }

    private String getNormalizedEmail() {
        String email;
        try {
            // An unparsable address is tracked and gives null, which validateInput reports as a
            // missing address.
            email = EmailAddresses.normalize(getEmail());
        } catch (AddressException e) {
            Track.it(e);
            email = null;
        }
        return email;
    }


    /**
     * Both source switches return true, so runAutoConfig always reads the table and, when it gives
     * nothing, the online service.
     */
    private boolean userProviderDb() {
        return true;
    }

    private boolean useAutoconfigOnline() {
        return true;
    }
}
