/*
 * Builds and shows alert dialogs whose body is a bold 16dp TextView with clickable links, then
 * runs a callback once the dialog is dismissed. Every public show method funnels into showDialog.
 * showDialog resolves the context through ContextUtils, builds the view and wires the callback
 * through RunOnDismiss.
 */
package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

public class Dialogs {
    public static void showError(Context context, CharSequence message) {
        showDialog(context, null, message, new NoOpRunnable());
    }

    public static void showMessage(Context context, CharSequence message) {
        showDialog(context, null, message, new NoOpRunnable());
    }

    /**
     * Only this overload sets the "Error" title; the two-argument showError and showMessage show
     * no title.
     */
    public static void showError(Context context, CharSequence message, Runnable onDismiss) {
        showDialog(context, "Error", message, onDismiss);
    }

    public static void showDialog(Context context, String title, CharSequence message, Runnable onDismiss) {
        context = ContextUtils.getContext(context);

        TextView v = new TextView(context);
        // Padding values are raw pixels, not dip.
        v.setPadding(20, 20, 20, 20);
        v.setText(message);
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        v.setTypeface(null, Typeface.BOLD);
        // LinkMovementMethod lets link spans in the message be tapped.
        v.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(v).setCancelable(true).setTitle(title);
        AlertDialog alertDialog = builder.create();
        // onDismiss must be non-null because RunOnDismiss calls it without a check. It runs on any
        // dismissal, including a cancel with the back key, since the dialog is cancelable.
        alertDialog.setOnDismissListener(new RunOnDismiss(onDismiss));
        alertDialog.show();
    }

    public static void setAltFocusableIm(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The attributes are read, changed and written back, so the window's other flags are kept.
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        dialog.getWindow().setAttributes(lp);
    }
}
