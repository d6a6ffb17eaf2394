/*
 * Dialog that shows a failure's error message chain with clickable web links, a report with the
 * app version that the user can show or hide, a button that opens manual server setup with the
 * details string, and a button that copies a plain-text report to the clipboard. Clicks from these
 * three controls all reach this class's onClick, which tells them apart by view identity. The
 * title, details string and exception are fixed at construction.
 */
package com.elmelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.LayoutIds;
import com.elmelia.activity.account.ManualSetupLauncher;
import com.elmelia.mailparse.MailUtils;

public class AuthFailedDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Passed to ManualSetupLauncher, and also used in the copied report to derive the protocol and
     * host lines.
     */
    private String details;
    private String title;
    private Exception error;
    private AuthFailedViews views = new AuthFailedViews();

    public AuthFailedDialog(Context context, String details, String title, Exception error) {
        super(context);
        this.details = details;
        this.title = title;
        this.error = error;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.auth_failed_dialog);

        try {
            findViews();

            setListeners();

            setCanceledOnTouchOutside(true);
            setTitle(title);
            views.errorMessage.setText(Exceptions.getErrorMessageChain((Throwable) error));
            views.details.setText(Exceptions.getReportWithVersion((Throwable) error, AppVersion.getInstance().versionName));
            // Details start hidden; updateDetailsVisibility then applies that state to the details
            // view.
            views.showDetails.setChecked(false);

            updateDetailsVisibility();

            // Runs after the text is set, because Linkify scans the view's current text for web
            // URLs.
            Linkify.addLinks(views.errorMessage, Linkify.WEB_URLS);
        } catch (Exception ex) {
            ErrorActivity.show(getContext(), ex);
        }
    }

    private void setListeners() {
        views.showDetails.setOnClickListener(this);
        views.serverSettings.setOnClickListener(this);
        views.copyToClipboard.setOnClickListener(this);
    }

    private void findViews() {
        views.errorMessage = (TextView) findViewById(ViewIds.error_message);
        views.showDetails = (CheckBox) findViewById(ViewIds.show_details);
        views.details = (TextView) findViewById(ViewIds.details);
        views.serverSettings = (Button) findViewById(ViewIds.server_settings);
        views.copyToClipboard = (Button) findViewById(ViewIds.copy_to_clipboard);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so only the three registered in setListeners are handled
        // and any other view is ignored.
        if (v == views.serverSettings) {
            openServerSettings();
        } else if (v == views.copyToClipboard) {
            copyReport();
        } else if (v == views.showDetails) {
            // A check box has already toggled its checked state when its click is delivered, so
            // reading it here gives the new state.
            updateDetailsVisibility();
        }
    }

    private void updateDetailsVisibility() {
        // GONE rather than INVISIBLE, so the hidden report takes no space in the layout.
        int visibility = views.showDetails.isChecked() ? View.VISIBLE : View.GONE;
        views.details.setVisibility(visibility);
    }

    private void copyReport() {
        // The report is built from the texts on screen at the moment of copying.
        ClipboardUtils.getClipboardManager(getContext()).setText(buildReport());
        Toasts.show(Strings.copiedToClipboard());
    }

    private StringBuilder buildReport() {
        // Both the protocol and the host come from the details string through helper classes, not
        // from the exception.
        String protocol = MailUtils.getDisplayNameOf(details);
        String host = EmailDomains.getDomain(details);

        StringBuilder sb = new StringBuilder();

        // The sections are title, problem, server and technical details, then an end marker; each
        // header has a newline before it and a blank line after it.
        sb.append("\n- TITLE -\n\n");
        sb.append(String.format("%s\n", title));

        sb.append("\n- PROBLEM -\n\n");
        sb.append(views.errorMessage.getText() + "\n");

        sb.append("\n- SERVER -\n\n");
        sb.append(String.format("Protocol: %s\n", protocol));
        sb.append(String.format("Host: %s\n", host));

        sb.append("\n- TECHNICAL DETAILS -\n\n");
        // Included even when the details view is hidden, since only its visibility changes.
        sb.append(views.details.getText());
        sb.append("\n- END OF REPORT -\n\n");

        return sb;
    }

    private void openServerSettings() {
        // Opens manual setup with the details string, using the dialog's context.
        ManualSetupLauncher.launch(getContext(), details);
    }
}
