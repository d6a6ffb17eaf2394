/*
 * Shows a progress dialog for a background operation and exposes an OnProgressListener that the
 * operation can call from any thread. Each report is posted through host.ui and then switches
 * between a determinate bar and an indeterminate spinner, depending on whether the total is known.
 * Both indicators stay hidden until the first report arrives. Cancelling reaches the subclass
 * through onCancelled; dismiss() closes the dialog without that callback.
 */
package com.jalnetor.commons.dialogs;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.widget.ProgressBar;

import com.jalnetor.R;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

public abstract class SavingDialog {
	private AlertDialog dialog;
	private OnProgressListener progressListener;
	private Views views = new Views();

	protected abstract void onCancelled();

	public SavingDialog(final Context context, final UiHost host, final String title) {
		final Builder builder = new Builder(context);
		builder.setTitle(title);
		final View view = View.inflate(context, R.layout.saving_layout, null);
		builder.setView(view);
		views.progressBar = (ProgressBar) CommonHelpers.findView(view, R.id.progress_bar);
		// Both indicators start hidden, so until the first progress report the dialog shows only
		// its title and Cancel button.
		views.progressBar.setVisibility(View.GONE);
		views.spinner = (ProgressBar) CommonHelpers.findView(view, R.id.progress_circle);
		views.spinner.setVisibility(View.GONE);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// cancel() triggers the listener below, so onCancelled runs for this button and the
				// back key alike.
				dialog.cancel();
			}
		});
		// Progress may arrive on a worker thread, so the view update is handed to host.ui instead
		// of touching the views directly.
		progressListener = new OnProgressListener() {
			@Override
			public void onProgress(final Object state, final long done, final long total) {
				host.ui(new Runnable() {
					@Override
					public void run() {
						updateProgress(done, total);
					}
				});
			}
		};
		dialog = builder.create();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				onCancelled();
			}
		});
		dialog.show();
	}

	private void updateProgress(final long done, final long total) {
		// Unknown total: show the indeterminate spinner instead of the bar.
		if (total == -1) {
			views.progressBar.setVisibility(View.GONE);
			views.spinner.setVisibility(View.VISIBLE);
		} else {
			// Known total: for example done=30 and total=120 set max 120 and progress 30, a
			// quarter filled; both longs are narrowed to int for ProgressBar.
			views.progressBar.setVisibility(View.VISIBLE);
			views.spinner.setVisibility(View.GONE);
			views.progressBar.setMax((int) total);
			views.progressBar.setProgress((int) done);
		}
	}

	/**
	 * Built in the constructor, so it is non-null once the object exists; pass it to the work that
	 * reports progress.
	 */
	public OnProgressListener getProgressListener() {
		return progressListener;
	}

	/**
	 * Dismissing does not fire the cancel listener, so onCancelled is not called.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	private static class Views {
		public ProgressBar progressBar;
		public ProgressBar spinner;
	}
}
