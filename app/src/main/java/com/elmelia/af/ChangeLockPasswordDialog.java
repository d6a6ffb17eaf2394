/*
 * Dialog that asks for a new lock password twice. onCreate inflates the layout, stores the views
 * in a shared ChangePasswordViews holder and wires up OK, Cancel and a text watcher that compares
 * the two fields. OK records the password and dismisses only when both entries match. Once the
 * dialog is dismissed, the caller reads isChanged and getNewPassword.
 */
package com.elmelia.af;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.R;

public class ChangeLockPasswordDialog extends Dialog {
	public ChangeLockPasswordDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_lock_password_dialog);

		try {
			// findViews must run first, because bindListeners and the warning line dereference the
			// fields it fills; any failure is shown through ErrorActivity instead of crashing
			// dialog creation.
			findViews();
			bindListeners();
			// The warning starts hidden; PasswordWatcher shows it as soon as the two fields
			// differ.
			views.warning.setVisibility(View.GONE);
		} catch (Exception e) {
			ErrorActivity.show(getContext(), e);
		}
	}

	/* package */final ChangePasswordViews views = new ChangePasswordViews();

	private void findViews() {
		views.password = (EditText) findViewById(R.id.password);
		views.confirmPassword = (EditText) findViewById(R.id.password2);
		views.warning = (TextView) findViewById(R.id.warning);
		views.okButton = (Button) findViewById(R.id.ok_button);
		views.cancelButton = (Button) findViewById(R.id.cancel_button);
	}

	private void bindListeners() {
		views.okButton.setOnClickListener(new OkClickListener(this));
		views.cancelButton.setOnClickListener(new CancelClickListener(this));
		PasswordWatcher watcher = new PasswordWatcher(this);
		views.password.addTextChangedListener(watcher);
		views.confirmPassword.addTextChangedListener(watcher);
	}

	protected void onOkClicked() {
		// On a mismatch the dialog stays open and changed stays false.
		if (!passwordsMatch())
			return;

		changed = true;
		newPassword = CommonHelpers.textOf(views.password);
		dismiss();
	}

	/**
	 * Compares the current text of both fields exactly, so two empty fields count as a match and
	 * an empty password can be confirmed.
	 */
	final boolean passwordsMatch() {
		return CommonHelpers.textOf(views.password).equals(CommonHelpers.textOf(views.confirmPassword));
	}

	protected void onCancelClicked() {
		dismiss();
	}

	public boolean isChanged() {
		return changed;
	}

	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * Stays false after Cancel or any dismissal that did not come through a successful OK.
	 */
	private boolean changed;
	/**
	 * Stays null until OK accepts two matching entries.
	 */
	private String newPassword;

}
