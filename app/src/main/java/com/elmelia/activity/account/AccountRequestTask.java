/*
 * Checks an account on a worker thread behind a cancelable please-wait dialog. executeWithDialog
 * builds an AccountRecord from the trimmed name and hands it to the RequestRunner in an AsyncTask.
 * Then, on the UI thread, it dismisses the dialog and passes the record and the runner's result to
 * the subclass's onComplete.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ContextThemes;
import com.elmelia.Strings;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.AccountRecord;

public abstract class AccountRequestTask {
	private RequestRunner runner;
	private AccountRecord record;

	public AccountRequestTask(RequestRunner runner) {
		this.runner = runner;
	}

	public void executeWithDialog(Context context, String accountName) {
		record = new AccountRecord();
		// accountName must not be null, and surrounding spaces are dropped.
		record.email = accountName.trim();

		context = ContextThemes.createDialogContext(context);
		final Dialog dialog = new AlertDialog.Builder(context).setTitle(Strings.pleaseWait()).setCancelable(true).create();

		final AsyncTask<AccountRecord, Object, ExchangeAccount> task = new AsyncTask<AccountRecord, Object, ExchangeAccount>() {
			@Override
			protected ExchangeAccount doInBackground(AccountRecord... params) {
				// Sets the app's class loader as this pool thread's context loader for the code
				// the runner runs.
				Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
				return runner.execute(record);
			}

			@Override
			protected void onPostExecute(ExchangeAccount result) {
				deliverResult(result);
			}

			protected void deliverResult(ExchangeAccount result) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					Track.it(e);
				}
				onComplete(record, result);
			}
		};
		task.execute(record);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(false);
			}
		});
		dialog.show();
	}

	protected abstract void onComplete(AccountRecord record, ExchangeAccount error);
}
