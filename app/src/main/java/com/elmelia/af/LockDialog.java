/*
 * Shows the unlock prompt used by LockManager. show inflates the configured layout, binds the
 * password, warning and show-password views, builds an AlertDialog and then replaces the positive
 * button's handler. The OK button and the keyboard done action both go through onUnlockAttempt,
 * which compares the entered text with the stored lock password. On success it runs onUnlock and
 * dismisses; otherwise it shows the warning. The dismiss listener runs onDismiss after every
 * dismissal.
 */
package com.elmelia.af;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.PasswordToggle;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.preferences.Preferences;

public class LockDialog extends Dialog {
	public static void show(Context context, Runnable onUnlock, Runnable onDismiss) {
		context = ContextUtils.wrap(context);
		View contentView = View.inflate(context, DialogResources.layouts.layoutId, null);
		LockDialogViews views = bindViews(contentView);
		CollectionUtils.hide(new View[] { views.warning });
		PasswordToggle.bindPasswordToggle(views.showPassword, views.password, false);

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Strings.get("Locked"));
		builder.setIcon(DialogResources.icons.icon);
		builder.setView(contentView);
		// A placeholder listener makes the OK button exist. The real handler is attached after
		// show, because getButton returns the button only once the dialog is shown, and a handler
		// set directly on the button keeps the dialog open after a wrong password.
		builder.setPositiveButton(android.R.string.ok, UiDefaults.noOpClickListener);

		AlertDialog dialog = builder.show();
		DialogUtils.setWidth(dialog, 1.0F);

		setupListeners(dialog, views, onUnlock);
		// Runs for every dismissal, including one after a successful unlock, so onDismiss has to
		// check state rather than assume failure.
		dialog.setOnDismissListener(new DismissListener(onDismiss));

		views.password.requestFocus();
	}

	private static LockDialogViews bindViews(View contentView) {
		LockDialogViews views = new LockDialogViews();
		views.password = (EditText) CollectionUtils.findView(contentView, DialogResources.ids.passwordId);
		views.warning = (TextView) CollectionUtils.findView(contentView, DialogResources.ids.warningId);
		views.showPassword = (CheckBox) CollectionUtils.findView(contentView, DialogResources.ids.showPasswordId);
		return views;
	}

	public LockDialog(Context context) {
		super(context);
	}

	private static void setupListeners(AlertDialog dialog, LockDialogViews views, Runnable onUnlock) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UnlockClickListener(dialog, views, onUnlock));
		CommonHelpers.setOnDoneAction(views.password, new UnlockRunnable(dialog, views, onUnlock));
	}

	/**
	 * onUnlock runs before dismiss, so LockManager's pending flag is already cleared when the
	 * dismiss callback checks it.
	 */
	static void onUnlockAttempt(DialogInterface dialog, LockDialogViews views, Runnable onUnlock) {
		if (isPasswordCorrect(views)) {
			onUnlock.run();
			dialog.dismiss();
		} else {
			views.warning.setVisibility(View.VISIBLE);
		}
	}

	private static boolean isPasswordCorrect(LockDialogViews views) {
		String inputPassword = CommonHelpers.textOf(views.password);
		Preferences preferences = Preferences.load();
		// Empty input unlocks only when no password is stored; otherwise the match is exact and
		// case-sensitive, so with a stored "abc", the inputs "ABC" and "" both fail.
		if (StringUtils.isNullOrEmpty(inputPassword) && StringUtils.isNullOrEmpty(preferences.lockPassword))
			return true;
		return inputPassword.equals(preferences.lockPassword);
	}

}
