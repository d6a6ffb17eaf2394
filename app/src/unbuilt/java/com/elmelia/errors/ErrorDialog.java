/*
 * Shows an error report in an alert dialog built from a layout, and wires its support and copy
 * buttons to a shared click listener. showError first builds the report from an ErrorInfo.
 * showReport fills the friendly and technical sections and hides empty ones. It shows the support
 * controls only when the report allows the stack.
 */
package com.elmelia.errors;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.BugReportSender;
import com.elmelia.ClipboardHelper;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.ViewIds;
import com.elmelia.parsing.MailUtils;

public class ErrorDialog {
    public static void showError(Context context, ErrorInfo info) {
        ErrorReport report = ErrorReportFactory.createReport(info);

        showReport(context, report);
    }

    public static void showReport(Context context, ErrorReport report) {
        // A null context shows nothing. The unwrapped context is used for the builder, the
        // inflated layout and the listener.
        if (context != null) {
            Context unwrapped = ContextUtils.unwrap(context);

            AlertDialog.Builder alert = new AlertDialog.Builder(unwrapped);
            alert.setTitle(Strings.getErrorDialogTitle());

            View root = View.inflate(unwrapped, LayoutIds.error_layout, null);

            alert.setView(root);

            AlertDialog.Builder b = alert;
            // The dialog is created before the listener so the listener can dismiss it after a
            // click.
            final AlertDialog dlg = b.create();

            ErrorDialogViews views = new ErrorDialogViews();

            views.friendlyMessageContainer = CollectionUtils.findView(root, ViewIds.friendly_message_container);
            views.friendlyMessage = (TextView) CollectionUtils.findView(root, ViewIds.friendly_message);
            views.technicalMessageContainer = CollectionUtils.findView(root, ViewIds.technical_message_container);
            views.technicalMessage = (TextView) CollectionUtils.findView(root, ViewIds.technical_message);
            views.supportContainer = CollectionUtils.findView(root, ViewIds.support_container);

            views.supportButton = (Button) CollectionUtils.findView(root, ViewIds.support_compose);

            views.copyButton = CollectionUtils.findView(root, ViewIds.copy);

            ErrorDialogClickListener handler = new ErrorDialogClickListener(views, report, unwrapped, dlg);
            views.supportButton.setOnClickListener(handler);
            views.copyButton.setOnClickListener(handler);

            setSection(views.friendlyMessageContainer, views.friendlyMessage, report.problem);
            setSection(views.technicalMessageContainer, views.technicalMessage, report.details);
            // Both the support container and its button follow showStack, so reports that hide the
            // stack offer no support action.
            MailUtils.setVisibilityAll(report.showStack, views.supportContainer, views.supportButton);

            dlg.show();
        }
    }

    protected static void sendSupportEmail(Context context, String report, boolean attachMessage) {
        BugReportSender.sendBugReport(context, report, attachMessage);
    }

    /**
     * Hides the section when its text is null or empty, but sets the text either way.
     */
    private static void setSection(View region, TextView tv, String text) {
        MailUtils.setVisible(region, !StringUtils.isEmpty(text));
        tv.setText(text);
    }

    /**
     * Copies the text to the clipboard and confirms with a toast.
     */
    static void copyToClipboard(Context context, CharSequence text) {
        ClipboardHelper.getClipboard(context).setText(text);
        Toaster.showToast(Strings.getCopiedMessage());
    }

}
