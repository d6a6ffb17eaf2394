/*
 * Handles clicks on the error dialog's two buttons, telling them apart by comparing the clicked
 * view with the ones held in the shared views holder. Both actions close the dialog afterwards.
 */
package com.elmelia.errors;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.jalnetor.commons.utils.CollectionUtils;

class ErrorDialogClickListener implements View.OnClickListener {
    private final ErrorDialogViews views;
    private final ErrorReport report;
    private final Context context;
    private final AlertDialog dialog;

    ErrorDialogClickListener(ErrorDialogViews views, ErrorReport report, Context context, AlertDialog dialog) {
        this.views = views;
        this.report = report;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The support button sends only the stack report. The environment is appended after a
        // blank line when it is not empty.
        if (v == views.supportButton) {
            String text;
            if (!CollectionUtils.isEmpty(report.environment)) {
                text = String.format("%s\n\n%s", report.stack, report.environment);
            } else {
                text = report.stack;
            }

            ErrorDialog.showMessage(context, text, report.attachReport);

            dialog.dismiss();
        } else if (v == views.copyButton) {
            CharSequence text = ErrorReportFormatter.buildReportText(report);

            ErrorDialog.copyToClipboard(context, text);

            dialog.dismiss();
        }
    }
}
