/*
 * Shows a cancelable message dialog built on a dialog-themed context and runs a callback once it
 * is dismissed; showMessage is the variant whose callback does nothing.
 */
package com.jalnetor.plugins.purchase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ContextThemes;

public class DialogHelper {
	public static void showMessage(Context context, String message) {
		// An empty action keeps the dismiss listener non-null.
		showMessageThen(context, message, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void showMessageThen(Context context, String message, final Runnable dismissAction) {
		context = ContextThemes.createDialogContext(context);

		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(true).create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialogInterface) {
				dismissAction.run();
			}
		});

		dialog.show();
	}
}
