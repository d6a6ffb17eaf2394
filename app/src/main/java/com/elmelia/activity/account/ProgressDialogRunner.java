/*
 * Runs a BackgroundTask in an AsyncTask behind a cancelable please-wait dialog. On the UI thread
 * it then dismisses the dialog and passes the result to the ResultCallback.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jalnetor.commons.utils.ContextThemes;
import com.elmelia.Strings;

public class ProgressDialogRunner {
	private Context context;

	public ProgressDialogRunner(Context context) {
		// The themed dialog context is made once and reused by every run.
		this.context = ContextThemes.createDialogContext(context);
	}

	public void run(final BackgroundTask backgroundTask, final ResultCallback callback) {
		final Dialog progressDialog = new AlertDialog.Builder(context)
				.setTitle(Strings.pleaseWait()).setCancelable(true)
				.create();

		final AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				return backgroundTask.doWork();
			}

			@Override
			protected void onPostExecute(Object result) {
				progressDialog.dismiss();
				callback.onResult(result);
			}

		};
		task.execute();

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling does not interrupt doWork, but AsyncTask then skips onPostExecute, so
				// the callback is never called.
				task.cancel(false);
			}
		});

		progressDialog.show();

	}

}
