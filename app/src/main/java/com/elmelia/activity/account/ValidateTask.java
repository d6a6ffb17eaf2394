/*
 * Runs a validator's connection check on an AsyncTask worker thread. Back on the main thread, it
 * dismisses the progress dialog and passes the result to the validator's onResult.
 */
package com.elmelia.activity.account;

import android.app.Dialog;
import android.os.AsyncTask;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;

class ValidateTask extends AsyncTask<Account, Object, ExchangeAccount> {
	final AccountValidator validator;
	private final Dialog dialog;

	ValidateTask(AccountValidator validator, Dialog dialog) {
		this.validator = validator;
		this.dialog = dialog;
	}

	@Override
	protected ExchangeAccount doInBackground(Account... params) {
		return checkAccount(params);
	}

	@Override
	protected void onPostExecute(ExchangeAccount result) {
		onValidated(result);
	}

	protected ExchangeAccount checkAccount(Account... params) {
		// Sets the worker thread's context class loader to the app's, so lookups through it find
		// app classes.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		// params is ignored, and the account is read from the validator, which validate also
		// passed as the only parameter.
		return validator.checker.check(validator.account);
	}

	protected void onValidated(ExchangeAccount result) {
		// A dismiss that throws IllegalArgumentException is only tracked, so onResult still runs.
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			Track.it(e);
		}

		validator.onResult(validator.account, result);
	}
}
