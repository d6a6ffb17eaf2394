/*
 * Runs a Job on a background thread while a progress dialog is on screen, then reports the outcome
 * through host.ui. Each entry point creates a fresh CancelFlag that the dialog's cancel path sets.
 * The job must check that flag itself, because cancelling does not stop the thread. On normal
 * return the dialog is dismissed, a short localized "Done." toast appears and onSuccess runs; any
 * exception goes to Track.it and then, after dismissal, to onError. A job that notices
 * cancellation and returns normally therefore still takes the success path.
 */
package com.jalnetor.commons.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.ContextThemes;
import com.elmelia.Strings;
import com.jalnetor.commons.utils.ProgressDialogUtils;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

public class TaskRunner {
	/**
	 * Uses an indeterminate horizontal ProgressDialog; any progress the job reports is dropped.
	 */
	public static void runWithSpinner(final UiHost host, final String title, final Job job, final Runnable onSuccess,
			final ErrorCallback onError) {
		final Context context = ContextThemes.createDialogContext(host.getContext());
		final CancelFlag cancelFlag = new CancelFlag();
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(title);
		progressDialog.setIndeterminate(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				// Only sets the flag; the job sees the request the next time it checks isBreak().
				cancelFlag.cancel();
			}
		});
		ProgressDialogUtils.hideProgressDetails(progressDialog);
		progressDialog.show();
		// A no-op listener, so the job always gets a non-null listener even though nothing is
		// shown.
		final OnProgressListener progressListener = new OnProgressListener() {
			@Override
			public void onProgress(final Object state, final long done, final long total) {
			}
		};
		ThreadUtils.startThread(TaskRunner.class, new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread and blocks it until the job returns or throws.
					job.execute(cancelFlag, progressListener);
					host.ui(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							ToastHelper.showShortToast(Strings.localize("Done."));
							onSuccess.run();
						}
					});
				} catch (final Exception ex) {
					// Catches checked and runtime exceptions alike; an Error is not caught here.
					Track.it(ex);
					host.ui(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							onError.onError(ex);
						}
					});
				}
			}
		});
	}

	/**
	 * Same flow as runWithSpinner, except the SavingDialog turns the job's progress reports into a
	 * bar or spinner.
	 */
	public static void runWithSaveDialog(final UiHost host, final String title, final Job job,
			final Runnable onSuccess, final ErrorCallback onError) {
		final Context context = ContextThemes.createDialogContext(host.getContext());
		final CancelFlag cancelFlag = new CancelFlag();
		// The SavingDialog constructor already shows the dialog, so it is on screen before the
		// thread starts; its cancel path only sets cancelFlag.
		final SavingDialog dialog = new SavingDialog(context, host, title) {
			@Override
			protected void onCancelled() {
				cancelFlag.cancel();
			}
		};
		final OnProgressListener progressListener = dialog.getProgressListener();
		ThreadUtils.startThread(TaskRunner.class, new Runnable() {
			@Override
			public void run() {
				try {
					job.execute(cancelFlag, progressListener);
					host.ui(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							ToastHelper.showShortToast(Strings.localize("Done."));
							onSuccess.run();
						}
					});
				} catch (final Exception ex) {
					Track.it(ex);
					host.ui(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							onError.onError(ex);
						}
					});
				}
			}
		});
	}

	/**
	 * Work run off the UI thread; it should poll cancelFlag.isBreak() and may report progress, and
	 * anything it throws is delivered to onError.
	 */
	public static interface Job {
		void execute(CancelFlag cancelFlag, OnProgressListener progressListener) throws Exception;
	}
}
