/*
 * Dialog for entering a new lock password twice. After onCreate finds the views and wires the
 * listeners, a text watcher shows the warning while the two fields differ. OK records the trimmed
 * password and dismisses only when the fields match, while Cancel dismisses and leaves the changed
 * flag false. Callers read isPasswordChanged and getPassword after dismissal to learn the outcome.
 */
package com.elmelia.lock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;

public class ChangeLockPasswordDialog extends Dialog {

	/**
	 * Set only by a successful submit. Until then it stays false, and getPassword returns null.
	 */
	private boolean passwordChanged;
	private String password;
	final ChangePasswordViews views = new ChangePasswordViews();

	public ChangeLockPasswordDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutIds.change_lock_password_dialog);
		// A failure while finding or wiring the views, such as an id absent from the layout, is
		// shown on the error screen instead of crashing.
		try {
			findViews();
			setListeners();
			// Hidden at start. The watcher changes it only after the first edit.
			views.warning.setVisibility(View.GONE);
		} catch (Exception ex) {
			ErrorActivity.show(getContext(), ex);
		}
	}

	private void findViews() {
		views.password = (EditText) findViewById(ViewIds.password);
		views.confirmPassword = (EditText) findViewById(ViewIds.password2);
		views.warning = (TextView) findViewById(ViewIds.warning);
		views.okButton = (Button) findViewById(ViewIds.ok_button);
		views.cancelButton = (Button) findViewById(ViewIds.cancel_button);
	}

	private void setListeners() {
		views.okButton.setOnClickListener(new OkClickListener(this));
		views.cancelButton.setOnClickListener(new CancelClickListener(this));
		PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher(this);
		views.password.addTextChangedListener(passwordTextWatcher);
		views.confirmPassword.addTextChangedListener(passwordTextWatcher);
	}

	protected void submit() {
		if (passwordsMatch()) {
			passwordChanged = true;
			// Trimmed like the text in passwordsMatch, so surrounding spaces are neither compared
			// nor stored.
			password = ViewUtils.getTrimmedText(views.password);
			dismiss();
		}
	}

    final boolean passwordsMatch() {
		String password = ViewUtils.getTrimmedText(views.password);
		String confirmPassword = ViewUtils.getTrimmedText(views.confirmPassword);
        // Two empty fields match, so an empty password can be submitted.
        return password.equals(confirmPassword);
	}

	protected void dismissWithoutSaving() {
		dismiss();
	}

	public boolean isPasswordChanged() {
		return passwordChanged;
	}

	public String getPassword() {
		return password;
	}

}
