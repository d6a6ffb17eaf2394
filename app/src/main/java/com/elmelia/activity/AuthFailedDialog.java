/*
 * Shows an authentication failure for one email account: the exception's message, a
 * hidden-by-default technical report, and buttons that open the account's server settings or copy
 * a plain-text report to the clipboard. The constructor only stores email, title and error;
 * onCreate finds and fills the views and then subscribes to account events, so the other methods
 * rely on onCreate having run. An account event whose key matches the email dismisses the dialog.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupLauncher;
import com.elmelia.checks.MailUtils;
import com.elmelia.events.AccountEventListener;

public class AuthFailedDialog extends BaseDialog implements View.OnClickListener {
    private TextView errorMessage;
    private CheckBox showDetails;
    private TextView details;
    private Button serverSettings;
    private Button copyToClipboard;

    private String email;
    private String title;
    private Exception error;

    public AuthFailedDialog(Activity activityContext, String email, String title, Exception error) {
        super(activityContext);

        this.email = email;
        this.title = title;
        this.error = error;
    }

    /**
     * Subscribes through the service locator with the inherited eventRegistry; events whose key is
     * not this dialog's email are ignored, so events for other accounts leave the dialog open.
     */
    private void listenForAccountChange() {
        AccountEventListener listener = new AccountEventListener() {
            @Override
            public void onEvent(String key) {
                if (!matchesEmail(key)) {
                    return;
                }

                dismissDialog();
            }
        };

        CommonHelpers.getServiceLocator().subscribe(eventRegistry, listener);
    }

    private void bindClickListeners() {
        showDetails.setOnClickListener(this);
        serverSettings.setOnClickListener(this);
        copyToClipboard.setOnClickListener(this);
    }

    private void findViews() {
        errorMessage = (TextView) findViewById(R.id.error_message);
        showDetails = (CheckBox) findViewById(R.id.show_details);
        details = (TextView) findViewById(R.id.details);
        serverSettings = (Button) findViewById(R.id.server_settings);
        copyToClipboard = (Button) findViewById(R.id.copy_to_clipboard);
    }

    /**
     * Re-reads the checkbox on each click; GONE also removes the space the details take.
     */
    private void updateDetailsVisibility() {
        int visibility = showDetails.isChecked() ? View.VISIBLE : View.GONE;
        details.setVisibility(visibility);
    }

    /**
     * Copies the text the views currently show, then confirms with a short toast.
     */
    private void copyReportToClipboard() {
        StringBuilder report = buildReport();
        ClipboardUtils.getClipboardManager(getContext()).setText(report);
        ToastHelper.showShortToast(Strings.copiedToClipboard());
    }

    /**
     * Sections come in a fixed order: title, problem text from the message view, server lines,
     * technical details from the details view, end marker. Details are included even while hidden.
     * The Host line is the domain EmailDomains takes from the email.
     */
    private StringBuilder buildReport() {
        String protocol = MailUtils.encodeText(email);
        String host = EmailDomains.getDomain(email);

        StringBuilder sb = new StringBuilder() //
                .append("\n- TITLE -\n\n") //
                .append(String.format("%s\n", title)) //
                .append("\n- PROBLEM -\n\n") //
                .append(errorMessage.getText()).append("\n")//
                .append("\n- SERVER -\n\n")//
                .append(String.format("Protocol: %s\n", protocol)) //
                .append(String.format("Host: %s\n", host)) //
                .append("\n- TECHNICAL DETAILS -\n\n") //
                .append(details.getText())//
                .append("\n- END OF REPORT -\n\n");

        return sb;
    }

    private void openServerSettings() {
        AccountSetupLauncher.launch(activity, email);
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Protected so subclasses can change which event keys count as this account; the comparison
     * goes through CommonHelpers.equalsIgnoreCase.
     */
    protected boolean matchesEmail(String email) {
        return CommonHelpers.equalsIgnoreCase(this.email, email);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view identity; clicks from any other view do nothing.
        if (v == serverSettings) {
            openServerSettings();
        } else if (v == copyToClipboard) {
            copyReportToClipboard();
        } else if (v == showDetails) {
            updateDetailsVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_failed_dialog);

        // A failure while wiring or filling views is shown through ErrorActivity instead of
        // crashing; steps after the failing one are skipped.
        try {
            findViews();
            bindClickListeners();
            setCanceledOnTouchOutside(true);

            setTitle(title);

            errorMessage.setText(ExceptionUtils2.getMessage(error));
            // The details report carries the app version name along with the exception.
            details.setText(Exceptions.getReportWithVersion(error, AppVersion.getInstance().versionName));

            // Starting unchecked keeps the details hidden when the dialog opens.
            showDetails.setChecked(false);
            updateDetailsVisibility();

            // Runs after setText so web URLs in the message become links.
            Linkify.addLinks(errorMessage, Linkify.WEB_URLS);

            // Reached only if every step above succeeded; otherwise the dialog has no account
            // listener.
            listenForAccountChange();
        } catch (Exception e) {
            ErrorActivity.show(getContext(), e);
        }

    }
}
