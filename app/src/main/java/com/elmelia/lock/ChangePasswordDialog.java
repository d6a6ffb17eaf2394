/*
 * Asks for a new lock password twice in an AlertDialog and keeps the result for the caller to read
 * after the dialog closes. A text watcher shows a warning while the two fields differ, and the OK
 * button records the password only if they match. Callers register setOnDismissListener, call
 * show, then check isConfirmed and getPassword once the dialog is dismissed.
 */
package com.elmelia.lock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

public class ChangePasswordDialog {
	private AlertDialog dialog;
	private AlertDialog.Builder builder;

	private Context context;

	static class PasswordViews {
		public EditText password;
		public EditText password2;
		public TextView warning;
	}

	private final PasswordViews views = new PasswordViews();

	private boolean confirmed;
	private String password;

	public ChangePasswordDialog(Context context) {
		this.context = AppHelper.asContext(context);
		builder = new AlertDialog.Builder(this.context);
		builder.setCancelable(true);
		builder.setTitle(null);
		builder.setNegativeButton(Strings.cancel(), null);
		// OK goes through the builder's default handling, so the dialog closes even on a mismatch;
		// in that case onConfirm leaves confirmed false and password null.
		builder.setPositiveButton(Strings.ok(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onConfirm();
			}
		});
		View view = CommonHelpers.getLayoutInflater(this.context).inflate(R.layout.change_lock_password_dialog, null);
		builder.setView(view);
		dialog = builder.create();
		// Views are looked up in the inflated layout before the watchers attach, since
		// bindTextWatchers reads those fields.
		bindViews(view);
		bindTextWatchers();
		views.warning.setVisibility(View.GONE);
	}

	private void bindViews(View view) {
		views.password = (EditText) view.findViewById(R.id.password);
		views.password2 = (EditText) view.findViewById(R.id.password2);
		views.warning = (TextView) view.findViewById(R.id.warning);
	}

	private void bindTextWatchers() {
		// One watcher serves both fields and rechecks the pair after every edit in either.
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (passwordsMatch()) {
					views.warning.setVisibility(View.GONE);
				} else {
					views.warning.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		views.password.addTextChangedListener(textWatcher);
		views.password2.addTextChangedListener(textWatcher);
	}

	private boolean passwordsMatch() {
		String pass1 = MessageViewUtils.getTrimmedText(views.password);
		String pass2 = MessageViewUtils.getTrimmedText(views.password2);
		return pass1.equals(pass2);
	}

	/**
	 * Re-checks the match so that a mismatch reaching OK is ignored; the stored password is the
	 * same text that passwordsMatch compared.
	 */
	protected void onConfirm() {
		if (!passwordsMatch()) {
			return;
		}
		confirmed = true;
		password = MessageViewUtils.getTrimmedText(views.password);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener _onDismiss) {
		dialog.setOnDismissListener(_onDismiss);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public String getPassword() {
		return password;
	}

	public void show() {
		dialog.show();
	}
}
