/*
 * Lets the user pick how to set up a new mail account (IMAP, POP3, WebDAV, EWS or Office 365) for
 * the email and password passed to start. Each button opens the matching manual setup screen for a
 * result under one shared request code. When any of them returns RESULT_OK, this screen also
 * returns RESULT_OK and finishes, so the caller sees a single result. onCreate reads the extras
 * before binding the buttons and shows setup errors through ErrorActivity.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountTypes;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.ThemeHelper;

public class AccountSetupChooseProtocolActivity extends AccountSetupBaseActivity {
    /**
     * Shared by all five setup screens; onActivityResult does not tell them apart.
     */
    static final int REQUEST_MANUAL_SETUP = 1;
    static class ProtocolButtons {
        private Button imapButton;
        private Button pop3Button;
        private Button webdavButton;
        private Button ewsButton;
        private Button outlook365Button;
    }
    /**
     * Filled from the start extras by readExtras; isAuthToken marks the password as an auth token.
     */
    static class SetupInfo {
        public String email;
        public String password;
        public boolean isAuthToken;
    }

    /**
     * One value per button; openProtocolSetup maps each to its setup screen.
     */
    enum Protocol2 {
        Imap,
        Pop3,
        WebDav,
        Ews,
        Outlook365
    }

    private ProtocolButtons buttons = new ProtocolButtons();
    private SetupInfo setupInfo = new SetupInfo();

    public static void start(Activity activity, int requestCode, String email, String password,
                             boolean isAuthToken) {
        // Extras use the keys Email, Password and IsAuthToken, which readExtras reads back.
        Intent intent = new Intent(activity, AccountSetupChooseProtocolActivity.class);
        intent.putExtra("Email", email);
        intent.putExtra("Password", password);
        intent.putExtra("IsAuthToken", isAuthToken);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * When the password is an auth token, the WebDAV, EWS and Office 365 screens get a null
     * password. IMAP and POP3 receive the token as their password.
     */
    void openProtocolSetup(Protocol2 protocol) {
        String password = setupInfo.password;
        if (setupInfo.isAuthToken)
            password = null;

        // The chain covers all five values; a null protocol starts nothing.
        if (protocol == Protocol2.WebDav) {
            AccountManualSetupWebDavActivity.startForResult(this, REQUEST_MANUAL_SETUP,
                    setupInfo.email, password);
        } else if (protocol == Protocol2.Ews) {
            AccountManualSetupEwsActivity.startForResult(this, REQUEST_MANUAL_SETUP, setupInfo.email, password);
        } else if (protocol == Protocol2.Outlook365) {
            AccountManualSetupOffice365Activity.startForResult(this, REQUEST_MANUAL_SETUP,
                    setupInfo.email, password);
        } else if (protocol == Protocol2.Imap) {
            // IMAP and POP3 share one screen; the protocol constant selects which.
            AccountManualSetupImapPop3Activity.startNewAccountForResult(this, REQUEST_MANUAL_SETUP, setupInfo.email,
                    setupInfo.password, AccountTypes.imapProtocol);
        } else if (protocol == Protocol2.Pop3) {
            AccountManualSetupImapPop3Activity.startNewAccountForResult(this, REQUEST_MANUAL_SETUP, setupInfo.email,
                    setupInfo.password, AccountTypes.pop3Protocol);
        }
    }

    private void bindButtons() {
        buttons.imapButton = (Button) findViewById(R.id.imap_button);
        buttons.pop3Button = (Button) findViewById(R.id.pop3_button);
        buttons.webdavButton = (Button) findViewById(R.id.webdav_button);
        buttons.ewsButton = (Button) findViewById(R.id.ews_button);
        buttons.outlook365Button = (Button) findViewById(R.id.outlook365_button);

        // Each listener only forwards its protocol; a missing button id makes this throw, which
        // onCreate's catch reports.
        buttons.imapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProtocolSetup(Protocol2.Imap);
            }
        });
        buttons.pop3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProtocolSetup(Protocol2.Pop3);
            }
        });
        buttons.webdavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProtocolSetup(Protocol2.WebDav);
            }
        });
        buttons.ewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProtocolSetup(Protocol2.Ews);
            }
        });

        buttons.outlook365Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProtocolSetup(Protocol2.Outlook365);
            }
        });
    }

    private void readExtras() {
        Intent intent = getIntent();
        setupInfo.email = intent.getStringExtra("Email");
        setupInfo.password = intent.getStringExtra("Password");
        // The default is the field's current value, false on a fresh SetupInfo.
        setupInfo.isAuthToken = intent.getBooleanExtra("IsAuthToken", setupInfo.isAuthToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_MANUAL_SETUP:
                // Cancel or failure from a setup screen keeps this chooser open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate; applyTheme runs after setContentView because it
        // needs the toolbar.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_manual_setup_1);

        CrashReports.sendPendingReport(this);

        applyTheme();

        try {
            readExtras();
            bindButtons();
            // All five buttons get the pressed-state background; array order has no effect.
            View[] buttons = new View[]{
                    this.buttons.imapButton,
                    this.buttons.pop3Button,
                    this.buttons.outlook365Button,
                    this.buttons.webdavButton,
                    this.buttons.ewsButton
            };
            applyPressedStateTo(buttons);
        } catch (Exception e) {
            ErrorActivity.show(this, e);
        }

    }
}
