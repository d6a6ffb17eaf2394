/*
 * Asks for the address to sign in with for an OAuth provider whose id arrives in the launching
 * intent, then runs the OAuth flow for it. The button click validates the typed address, rejecting
 * empty, already-used and other-provider addresses with a message, and starts OAuthFlow for a
 * result with the provider id and address. An OK result from that flow is passed back to this
 * activity's caller and closes the screen; any other result leaves the screen open.
 */
package com.elmelia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.checks.MailUtils;
import com.elmelia.di.AppContext;
import com.elmelia.oauth.MailAccountStore;
import com.elmelia.oauth.OAuthFlow;

import javax.mail.internet.AddressException;

public class AccountSetupActivity_OAuthAskEmail extends AccountSetupBaseActivity {

    /**
     * Request code for the OAuth flow, matched again in onActivityResult.
     */
    private static final int REQUEST_RANDOM_NUMBER = 43;
    private ScrollView scrollView;
    protected AutoCompleteTextView emailField;

    protected Button autoButton;

    private OAuthState oauthState = new OAuthState();

    static class OAuthState {
        public int providerId;
    }

    private boolean isEmailTaken(String email) {
        return AppContext.getAccountStore().getAccountByEmail(email) != null;
    }

    private void readProviderIdFromIntent() {
        Intent intent = getIntent();
        // Without the extra the id is -1, which then goes into provider checks and the flow
        // extras.
        oauthState.providerId = intent.getIntExtra("OAuthProviderId", -1);
    }

    private void findViews() {
        scrollView = (ScrollView) CommonHelpers.findView(this, R.id.scroll);
        emailField = (AutoCompleteTextView) CommonHelpers.findView(this, R.id.account_email);

        autoButton = (Button) findViewById(R.id.auto_button);
    }

    private void setAutoButtonListener() {
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOAuthFlow();

            }
        });
    }

    private void startOAuthFlow() {
        // Validation shows its own message, so a failed check just returns.
        if (!validateEmail())
            return;

        // Parsed again from the same field, giving the address validateEmail just accepted.
        String email = parseEmail();
        Bundle extras = new Bundle();
        extras.putInt("OAuthProviderId", oauthState.providerId);
        // The address goes under the key YahooEmail whatever the provider id is.
        extras.putString("YahooEmail", email);
        OAuthFlow.create(2).startForResult(this, extras, REQUEST_RANDOM_NUMBER);
    }

    private String getEnteredEmail() {
        return emailField.getText().toString().trim();
    }

    /**
     * Rejects input that yields no address, addresses that already belong to an account, and
     * addresses of another provider than this flow's.
     */
    private boolean validateEmail() {
        boolean valid = false;
        String email = parseEmail();
        if (CommonHelpers.isNullOrEmptyString(email)) {
            showMessageAndFocus(Strings.invalidEmail(), scrollView, emailField);
        } else if (isEmailTaken(email)) {
            showMessageAndFocus(Strings.accountAlreadyExists(), scrollView, emailField);
        } else if (!MailAccountStore.isProvidersAddress(oauthState.providerId, email)) {
            showMessageAndFocus(Strings.anotherProvidersAddress(), scrollView, emailField);
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Takes the first address MailUtils parses from the trimmed input; returns null when that has
     * no "@" or parsing throws AddressException, which is only logged.
     */
    private String parseEmail() {
        String email = null;
        try {
            email = MailUtils.getFirstAddress(getEnteredEmail());
            if (!StringUtils.contains(email, "@"))
                email = null;
        } catch (AddressException e) {
            Track.it(e);
        }

        return email;
    }

    public void showError(String message) {
        DialogUtils.showMessage(this, message);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the OAuth flow is forwarded; cancel or failure keeps this screen
        // open.
        switch (requestCode) {
            case REQUEST_RANDOM_NUMBER:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the activity is created with it; applyTheme
        // below needs the content view and toolbar from setContentView.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_setup_ask_email_for_oauth);

        CrashReports.sendPendingReport(this);

        applyTheme();

        // Setup failures are shown through ErrorActivity instead of crashing the screen.
        try {
            readProviderIdFromIntent();
            findViews();
            setAutoButtonListener();

            setTitle(Strings.oauthEmailTitle());

            View[] buttons = new View[]{
                    autoButton
            };
            applyPressedStateTo(buttons);
        } catch (Exception e) {
            ErrorActivity.show(this, e);
        }

    }
}
