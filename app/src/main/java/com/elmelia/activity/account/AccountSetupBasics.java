/*
 * The first account-setup screen collects an email address and password and offers automatic
 * setup, manual protocol choice, or import. startAutoSetup validates the input and builds the
 * candidate provider settings. These are either the stored lookups for the address or, for Office
 * 365 addresses, a single EWS autodiscover entry. It passes them to a checker driven by
 * BasicsCallback, whose outcomes arrive in onProviderResult or showSetupError. chooseProtocol
 * opens the protocol chooser for a result, and this screen finishes once that returns RESULT_OK.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.PasswordToggle;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountSetupHandler;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.importexport.ImportExportActivity;
import com.elmelia.injection.AppServices;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.dispatch.NotificationHub;

import java.util.List;

import javax.mail.internet.AddressException;

public class AccountSetupBasics extends MdActivity {

    public static void startAccountSetup(final Context context) {
        final Intent intent = new Intent(context, AccountSetupBasics.class);
        context.startActivity(intent);
    }

    /**
     * These fields are protected or package-visible so the listener and callback classes in this
     * package can reach them.
     */
    protected EditText accountEmail;
    protected EditText accountPassword;
    protected Account account;
    protected Button autoButton;
    private Button manualButton;
    private Button importButton;
    private Button importLegacyButton;
    private CheckBox showPasswordBox;

    AccountSetupHandler creator;

    /**
     * Both stores are resolved when the activity object is constructed, before onCreate runs.
     */
    protected AccountsCache modelStore = AppServices.getAccountsModel();
    private ProviderLookup providerStore = ServiceLocator
            .get(ProviderLookup.class);
    protected NotificationHub appSession;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.account_setup_basics);
        ActivityLayoutHelper.apply(this);
        try {
            appSession = AppServices.getTaskRunner();
            creator = new AccountSetupHandler(modelStore, appSession);
            bindViews();
            bindListeners();
        } catch (final Exception ex) {
            ErrorActivity.show(this, ex);
        }
    }

    private void bindViews() {
        accountEmail = (EditText) findViewById(ViewIds.account_email);
        accountPassword = (EditText) findViewById(ViewIds.account_password);
        autoButton = (Button) findViewById(ViewIds.auto_button);
        manualButton = (Button) findViewById(ViewIds.manual_button);
        importButton = (Button) findViewById(ViewIds.import_button);
        importLegacyButton = ((Button) findViewById(ViewIds.import_legacy_button));
        showPasswordBox = ((CheckBox) findViewById(ViewIds.show_password));
    }

    private void bindListeners() {
        autoButton.setOnClickListener(new BasicsManualClickListener(this));
        manualButton.setOnClickListener(new BasicsNextClickListener(this));
        importButton.setOnClickListener(new BasicsImportClickListener(this));
        importLegacyButton.setOnClickListener(new BasicsImportLegacyClickListener(this));

        PasswordToggle.bindPasswordToggle(showPasswordBox, accountPassword,
                false);
    }

    /**
     * finish() after launching the import, so this screen is closed behind it.
     */
    protected void openImport() {
        ImportExportActivity.launchImportFolder(this);
        finish();
    }

    protected void openImportLegacy() {
        ImportExportActivity.launchImportFile(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        creator = null;
    }

    /**
     * True when the accounts model already holds an account with this address.
     */
    private boolean trace(final String email) {
        return AppServices.getAccountsModel().getAccountByEmail(email) != null;
    }

    /**
     * Checked in onActivityResult to recognise the return from the protocol chooser.
     */
    static final int REQUEST_CHOOSE_PROTOCOL = 0;

    final void chooseProtocol() {
        if (validateInput()) {
            AccountSetupChooseProtocolActivity.start(this, REQUEST_CHOOSE_PROTOCOL,
                    getNormalizedEmail(), getPassword(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves this screen open so the user can change the
        // input.
        if (requestCode == REQUEST_CHOOSE_PROTOCOL
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    final void startAutoSetup() {
        if (validateInput()) {
            final String email = getNormalizedEmail();
            final String password = getPassword();
            // Every looked-up candidate gets the password the user entered before the check.
            List<ProviderSettings> accountsToTry = providerStore.lookupAll(email);
            for (ProviderSettings s : accountsToTry) {
                s.password = password;
            }
            // Microsoft-hosted addresses are tried only through Exchange autodiscover.
            if (CommonHelper.isOffice365Email(email)) {
                ProviderSettings exchangeOnline = new ProviderSettings();
                exchangeOnline.protocol = ProtocolTypes.ewsProtocol;
                exchangeOnline.isOffice365 = true;
                exchangeOnline.password = password;
                exchangeOnline.autoDiscover = true;
                accountsToTry = CollectionUtils.asList(exchangeOnline);
            }
            final ProviderSettingsAccountChecker accountChecker = new ProviderSettingsAccountChecker(
                    accountsToTry);
            final BasicsCallback callback = new BasicsCallback(this,
                    accountChecker, email);
            callback.validate(this, email);
        }
    }

    /**
     * The manual button is shown after a failure. When no provider settings were found, the error
     * dialog also gets BasicsRunnable as a callback.
     */
    protected void showSetupError(final String email, final ExchangeAccount details) {
        manualButton.setVisibility(View.VISIBLE);
        if (details.connection == ErrorCode.providerSettingsNotFound) {
            AccountErrorDialogs.showAccountErrorWithCallback(this, email, details,
                    new BasicsRunnable(this));
        } else {
            AccountErrorDialogs.showAccountError(this, email, details);
        }
    }

    protected void onProviderResult(Account account, ProviderSelection result) {
        // An SMTP error does not create the account here; the dialog offers POP3 instead
        // (BasicsDialogOkListener gets the account and the result) or a retry.
        if (result.smtpError != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setCancelable(true);
            builder.setMessage("Your email and password are OK, but connecting using prefered protocol (IMAP) failed. You can continue with alternative protocol (POP3), or try to connect using IMAP again.");
            builder.setPositiveButton(Strings.continueWithPop3(),
                    new BasicsDialogOkListener(this, account, result));
            builder.setNegativeButton(Strings.tryImapAgain(),
                    new BasicsDialogCancelListener(this));
            builder.create().show();
        } else {
            creator.createAccount(account, result);
            finish();
        }
    }

    private String getPassword() {
        // Trimming drops leading and trailing spaces, so a password that really ends in a space
        // loses it.
        return accountPassword.getText().toString().trim();
    }

    private String getEmail() {
        return accountEmail.getText().toString().trim();
    }

    private void showMessageNow(final String message) {
        Dialogs.showMessage(this, message);
    }

    /**
     * The checks run in order, a missing address first and then an existing account with that
     * address; the first failure shows a message and returns false.
     */
    private boolean validateInput() {
        final String email = getNormalizedEmail();
        if (CollectionUtils.isEmpty(email)) {
            showMessageNow(Strings.emailRequired());
            return false;
        } else if (trace(email)) {
            showMessageNow(Strings.accountAlreadyExists());
            return false;
        }
        return true;
    }

    /**
     * Returns the address that MailUtils extracts from the trimmed input, or null after tracking
     * an AddressException for input it cannot parse.
     */
    private String getNormalizedEmail() {
        String email;
        try {
            email = MailUtils.extractEmailAddress(getEmail());
        } catch (AddressException e) {
            Track.it(e);
            email = null;
        }
        return email;
    }

}
