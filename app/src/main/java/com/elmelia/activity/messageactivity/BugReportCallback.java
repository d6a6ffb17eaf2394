/*
 * Receives the result of a bug report job. The progress dialog is always dismissed first; then it
 * either shows the job's error message or sends the report email with the subject and file given
 * at construction.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.Task;
import com.elmelia.errors.ErrorFormatter;
import com.elmelia.operations.ResultListener;

import java.io.File;

class BugReportCallback implements ResultListener {
    final MessageFragment rs;
    private final String subject;
    private final File file;

    BugReportCallback(MessageFragment fragment, String subject, File file) {
        this.rs = fragment;
        this.subject = subject;
        this.file = file;
    }

    @Override
    public void onResult(Task job) {
        rs.hideProgressDialog();

        // A non-null error wins, so the email is only attempted after a job that finished without
        // error.
        if (job.error != null) {
            Dialogs.showError(rs.getHostActivity(), job.error.getMessage());
        } else {
            ErrorFormatter.sendReportEmail(rs.getHostActivity(), "Bug report.", subject, file);
        }
    }
}
