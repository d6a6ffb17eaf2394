/*
 * Shows simple AlertDialogs built on a dialog-themed context: plain messages, titled messages and
 * two-button confirmations. The message variants run a callback whenever the dialog is dismissed,
 * however it is closed. Confirmations instead run a separate callback for each button.
 */
package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elmelia.Strings;

public class AlertUtils {

	/**
	 * Passes an empty Runnable because showMessageOnDismiss calls onDismiss without a null check.
	 */
	public static void showAlert(Context context, String message) {
		showMessageOnDismiss(context, message, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void showConfirm(Context context, String title, CharSequence message, Runnable onPositive, Runnable onNegative) {
		showConfirmWithLabels(context, title, message, Strings.positiveButton(), Strings.negativeButton(), onPositive, onNegative);
	}

	/**
	 * Either callback may be null, in which case that button just closes the dialog. Cancelling
	 * with the back key runs neither callback.
	 */
	public static void showConfirmWithLabels(Context context, String title, CharSequence message, String positiveLabel, String negativeLabel, //
			final Runnable onPositive, final Runnable onNegative) {
		Context ctx = ContextThemes.createDialogContext(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx) //
				.setTitle(title) //
				.setMessage(message) //
				.setCancelable(true);

		builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onPositive != null)
					onPositive.run();
			}
		});

		builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onNegative != null)
					onNegative.run();
			}
		});

		builder.create().show();
	}

	/**
	 * onDismiss must not be null. It also runs when the dialog is cancelled, since cancelling
	 * dismisses it.
	 */
	public static void showMessageOnDismiss(Context context, String message, final Runnable onDismiss) {
		Context ctx = ContextThemes.createDialogContext(context);

		AlertDialog dialog = new AlertDialog.Builder(ctx) //
				.setMessage(message) //
				.setCancelable(true) //
				.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismiss.run();
			}
		});

		dialog.show();
	}

	public static void showTitledMessage(Context context, String message, final Runnable onDismiss) {
		Context ctx = ContextThemes.createDialogContext(context);

		// The handler is empty because the positive button closes the dialog on its own, which
		// still triggers the dismiss callback below.
		DialogInterface.OnClickListener OnClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		AlertDialog dialog = new AlertDialog.Builder(ctx) //
				.setTitle(Strings.messageTitle()) //
				.setMessage(message) //
				.setCancelable(true) //
				.setPositiveButton(Strings.positiveButton(), OnClick) //
				.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismiss.run();
			}
		});

		dialog.show();
	}

}
