/*
 * Shows an error dialog built from ErrorDetails, with a friendly message, a technical message and
 * support and copy buttons. showException builds the details through ErrorDetailsFactory and then
 * calls showError. Either button formats the full report with ErrorFormatter at click time. The
 * report is then sent through BugReportSender or copied to the clipboard, and the dialog closes.
 */
package com.elmelia.errors;

import static com.jalnetor.commons.utils.CommonHelpers.findView;
import static com.jalnetor.commons.utils.CommonHelpers.stringOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ClipboardHelper;
import com.elmelia.ErrorMessages;
import com.elmelia.R;
import com.elmelia.BugReportSender;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

public class ErrorDialog {

    /**
     * Holds the views found in error_layout so the click listener can tell which button was
     * pressed.
     */
    private static class ErrorDialogViews {
        public View friendlyContainer;
        public TextView friendlyText;
        public View technicalContainer;
        public TextView technicalText;
        public View supportContainer;
        public Button supportCompose;
        public View copyButton;
    }

    public static void showError(Context context, final ErrorDetails details) {
        // With no context, nothing is shown and the error is dropped without notice.
        if (context == null) {
            return;
        }

        // The builder and all views use the themed dialog context, and the same context is passed
        // on to sending and copying.
        final Context dialogContext = ContextThemes.createDialogContext(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(Strings.errorDialogTitle());

        View view = View.inflate(dialogContext, R.layout.error_layout, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final ErrorDialogViews views = new ErrorDialogViews();
        views.friendlyContainer = findView(view, R.id.friendly_message_container);
        views.friendlyText = findView(view, R.id.friendly_message);
        views.technicalContainer = findView(view, R.id.technical_message_container);
        views.technicalText = findView(view, R.id.technical_message);
        views.supportContainer = findView(view, R.id.support_container);
        views.supportCompose = findView(view, R.id.support_compose);
        views.copyButton = findView(view, R.id.copy);

        // One listener serves both buttons. Clicks from other views do nothing, and the dialog is
        // dismissed only after a compose or copy action.
        OnClickListener l = new OnClickListener() {
            public void onClick(View v) {
                if (v == views.supportCompose || v == views.copyButton) {
                    CharSequence report = ErrorFormatter.formatErrorInfo(details);

                    if (v == views.supportCompose) {
                        // The notify flag is passed to BugReportSender.sendBugReport as it stands.
                        showMessage(dialogContext, stringOf(report), details.notify);
                    } else if (v == views.copyButton) {
                        copyToClipboard(dialogContext, report);
                    }

                    dialog.dismiss();
                }
            }
        };

        views.supportCompose.setOnClickListener(l);
        views.copyButton.setOnClickListener(l);

        setSection(views.friendlyContainer, views.friendlyText, details.problem);
        setSection(views.technicalContainer, views.technicalText, details.details);

        // supportVisible controls both the support container and the compose button itself.
        AppHelper.setViewsVisibility(details.supportVisible,
                views.supportContainer,
                views.supportCompose
        );

        dialog.show();
    }

    public static void showException(Context context, ErrorContext errorContext) {
        ErrorDetails errorInfo = ErrorDetailsFactory.buildErrorInfo(errorContext);
        showError(context, errorInfo);
    }

    protected static void showMessage(Context context, String text, boolean notify) {
        BugReportSender.sendBugReport(context, text, notify);
    }

    /**
     * An empty or null text hides the whole container; for example, a server error whose details
     * were cleared shows no technical section. The text is still set either way.
     */
    private static void setSection(View view, TextView textView, String text) {
        AppHelper.setVisibleOrGone(view, !StringUtils.isNullOrEmpty(text));
        textView.setText(text);
    }

    /**
     * Puts the report on the clipboard, then shows a confirmation message.
     */
    static void copyToClipboard(Context context, CharSequence text) {
        ClipboardHelper.getClipboard(context).setText(text);

        ErrorMessages.showMessage(Strings.copiedToClipboardMessage());
    }
}
