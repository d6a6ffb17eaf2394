/*
 * Shows a modal password prompt and runs the caller's callbacks: onSuccess once the entered text
 * passes AppHelper.isLockPasswordMatch, and onDismiss whenever the dialog closes. Everything is
 * static: show builds the views, shows the AlertDialog, then replaces the OK button's handling so
 * that a wrong password keeps the dialog open with a warning. Both the OK button and the keyboard
 * done action route into verify.
 */
package com.elmelia.lock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.commons.utils.PasswordToggles;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.WindowUtils;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

public class VerifyPasswordDialog extends Dialog {
	public VerifyPasswordDialog(Context context) {
		super(context);
	}

	private static PasswordDialogViews createViews(View contentView) {
		PasswordDialogViews views = new PasswordDialogViews();
		views.password = (EditText) CommonHelpers.findView(contentView, LockResources.views.password);
		views.warning = (TextView) CommonHelpers.findView(contentView, LockResources.views.warning);
		views.checkBox = (CheckBox) CommonHelpers.findView(contentView, LockResources.views.checkbox);
		return views;
	}

	private static void wireButtons(final AlertDialog dialog, final PasswordDialogViews views, final Runnable onSuccess) {
		// getButton returns the button only after the dialog is shown, so this must run after
		// b.show().
		View okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		// A View click listener takes the place of the AlertDialog's own handling, which would
		// dismiss the dialog on every press.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify(dialog, views, onSuccess);
			}
		});

		CommonHelpers.setOnDoneAction(views.password, new Runnable() {
			@Override
			public void run() {
				verify(dialog, views, onSuccess);
			}
		});
	}

	public static void show(Context context, final Runnable onSuccess, final Runnable onDismiss) {
		context = ContextThemes.createDialogContext(context);
		View view = View.inflate(context, LockResources.layouts.layout, null);
		final PasswordDialogViews views = createViews(view);

		CommonHelpers.goneAll(new View[]{views.warning});
		PasswordToggles.linkCheckBox(views.checkBox, views.password, false);

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(Strings.enterPassword());
		b.setView(view);
		b.setPositiveButton(android.R.string.ok, UiDefaults.noOpClickListener);
		final AlertDialog dialog = b.show();

		// A dim amount of 1.0 fully darkens whatever lies behind the prompt.
		WindowUtils.setDialogDimAmount(dialog, 1.0f);
		wireButtons(dialog, views, onSuccess);

		// Fires for every close, including back presses and a successful verify.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismiss.run();
			}
		});

		CommonHelpers.showSoftKeyboard(views.password);
	}

	private static boolean isPasswordValid(final PasswordDialogViews views) {
		return AppHelper.isLockPasswordMatch(MessageViewUtils.getTrimmedText(views.password));
	}

	/**
	 * onSuccess runs before dismiss so the onDismiss callback already sees its effects; a wrong
	 * password only reveals the warning and leaves the dialog open.
	 */
	private static void verify(DialogInterface dialog, final PasswordDialogViews views, final Runnable onSuccess) {
		if (isPasswordValid(views)) {
			onSuccess.run();
			dialog.dismiss();
		} else {
			views.warning.setVisibility(View.VISIBLE);
		}
	}

	static class PasswordDialogViews {
		public EditText password;
		public TextView warning;
		public CheckBox checkBox;
	}
}
