/*
 * Helpers that adjust dialog windows and show a single bold, link-enabled message in an
 * AlertDialog. The message and error shortcuts all lead into showMessageDialog, passing an empty
 * Runnable when no dismiss action is wanted.
 */
package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogUtils {

	public static void addDialogFlags(Dialog dialog) {
		// ORs in FLAG_ALT_FOCUSABLE_IM and writes the attributes back, keeping every other flag as
		// it was.
		final WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		dialog.getWindow().setAttributes(attrs);
	}

	/**
	 * Sets the dialog's window width to the given fraction of the screen width.
	 */
	public static void setWidth(Dialog dialog, float fraction) {
		final WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
		// Example: a fraction of 0.9 on a 1080 px wide display gives 972 px; the cast truncates.
		attrs.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * fraction);
		dialog.getWindow().setAttributes(attrs);
	}

	public static void showMessage(Context context, CharSequence message) {
		showMessageDialog(context, null, message, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void showErrorWithAction(Context context, CharSequence message, Runnable action) {
		// The title is the fixed text Error, and the action runs when the dialog is dismissed.
		showMessageDialog(context, "Error", message, action);
	}

	/**
	 * title may be null for no title, as showMessage passes. onDismiss must not be null because it
	 * is run unconditionally.
	 */
	public static void showMessageDialog(Context context, String title, CharSequence message, final Runnable onDismiss) {
		Context ctx = ContextThemes.createDialogContext(context);

		TextView tv = new TextView(ctx);
		// Padding of 24, 16, 24 and 24 dip, converted with the display density.
		tv.setPadding(DimensionUtils.dipToPx(24), DimensionUtils.dipToPx(16), DimensionUtils.dipToPx(24), DimensionUtils.dipToPx(24));
		tv.setText(message);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setTypeface(null, Typeface.BOLD);
		// Lets link spans in a Spanned message respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog dialog = new AlertDialog.Builder(ctx) //
				.setView(tv) //
				.setCancelable(true) //
				.setTitle(title) //
				.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismiss.run();
			}
		});

		dialog.show();
	}

	public static void showError(Context context, CharSequence message) {
		showErrorWithAction(context, message, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

}
