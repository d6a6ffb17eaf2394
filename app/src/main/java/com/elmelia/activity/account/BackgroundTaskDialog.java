/*
 * Shows a cancelable "please wait" dialog while a BackgroundAction runs on a worker thread.
 * BackgroundTaskRunner then hands the result to a ResultCallback.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.jalnetor.commons.utils.ContextUtils;
import com.elmelia.Strings;

public class BackgroundTaskDialog {
    private Context context;

    public BackgroundTaskDialog(Context context) {
        this.context = ContextUtils.resolve(context);
    }

    public void runTask(BackgroundAction work, ResultCallback callback) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(Strings.pleaseWait())
                .setCancelable(true)
                .create();

        BackgroundTaskRunner task = new BackgroundTaskRunner(this, dialog, work, callback);

        // Cancelling the dialog cancels the task.
        dialog.setOnCancelListener(new DialogCancelListener(this, task));
        // The dialog is shown before the task starts, so it stays on screen for the whole run. The
        // runner dismisses it when the work returns.
        dialog.show();
        task.execute();
    }

}
