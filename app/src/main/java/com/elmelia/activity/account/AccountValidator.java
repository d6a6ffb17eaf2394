/*
 * Base for account checks. validate builds an account from the trimmed email, shows a cancelable
 * progress dialog and runs a ValidateTask, which calls the checker off the main thread and hands
 * the outcome to the subclass's onResult.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.jalnetor.commons.utils.ContextUtils;
import com.elmelia.Strings;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;
import com.elmelia.models.AccountRecord;

public abstract class AccountValidator {
	ConnectionChecker checker;
	
	/**
	 * Set by validate and read by ValidateTask, so a second validate call replaces it.
	 */
	Account account;

	public AccountValidator(ConnectionChecker checker) {
		this.checker = checker;
	}

	protected abstract void onResult(Account account, ExchangeAccount result);

	public void validate(Context context, String email) {
		// An AccountRecord, the form AccountSetupListener saves into AccountManager2.
		account = new AccountRecord();
		account.email = email.trim();

		context = ContextUtils.getThemedContext(context);
		Dialog dlg =
				new AlertDialog.Builder(context)
						.setTitle(Strings.checkingSettingsTitle())
						.setCancelable(true).create();

		ValidateTask task = new ValidateTask(this, dlg);
		task.execute(account);
		// The cancel listener needs the task, so it can only be attached after the task exists.
		dlg.setOnCancelListener(new BackgroundTaskCancelListener(this, task));

		dlg.show();
	}
}
