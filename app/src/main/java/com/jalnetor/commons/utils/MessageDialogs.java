/*
 * Shows AlertDialog prompts that hand control back through Runnables: a two-button confirmation, a
 * plain cancelable message, and a message with one OK button. Each method resolves its context
 * through ContextUtils first. The callback then runs either from a button click or from the
 * dismiss listener.
 */
package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elmelia.Strings;

public class MessageDialogs {
    public static void showConfirm(Context context, String title, CharSequence message, final Runnable d, final Runnable c) {
        context = ContextUtils.getContext(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(true);

        {
            // RunOnClick skips a null Runnable, so d or c may be null; a cancel with the back key
            // runs neither.
            builder.setPositiveButton(Strings.positiveButtonText(), new RunOnClick(d));
        }

        {
            builder.setNegativeButton(Strings.negativeButtonText(), new RunOnClick(c));
        }

        builder.create().show();
    }

    public static void showMessage(Context context, String message) {
        showMessageWithCallback(context, message, new NoOpTask());
    }

    public static void showMessageWithCallback(Context context, String message, final Runnable runnable) {
        context = ContextUtils.getContext(context);
        // The dialog has no buttons, so it closes only by being cancelled. runnable runs on that
        // dismissal and must be non-null.
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(true).create();
        dialog.setOnDismissListener(new DismissRunner(runnable));
        dialog.show();
    }

    public static void showOkMessage(Context context, String message, final Runnable runOnOk) {
        context = ContextUtils.getContext(context);
        DialogInterface.OnClickListener clickListener = new NoOpClickListener();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(Strings.messageTitle()).setMessage(message).setCancelable(true).setPositiveButton(Strings.positiveButtonText(), clickListener);
        AlertDialog dialog = builder.create();
        // runOnOk runs on every dismissal, so it runs both after the OK click and after a cancel
        // with the back key; the click listener itself does nothing.
        dialog.setOnDismissListener(new DismissCallback(runOnOk));
        dialog.show();
    }
}
