/*
 * Builds and shows a cancellable progress dialog from its constructor and provides a listener that
 * updates it. Both indicators start hidden until the first report arrives. Reports from
 * getCallback's listener are posted to the UI thread, where updateProgress switches between the
 * spinner and the bar. Cancelling the dialog reaches the subclass through onCancelled.
 */
package com.jalnetor.commons.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.jalnetor.IdResources;
import com.jalnetor.LayoutResources;
import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.utils.CollectionUtils;

public abstract class ProgressDialog2 {

	private ProgressBars bars = new ProgressBars();
	private ProgressListener callback;
	private AlertDialog dialog;

	/**
	 * Because the dialog is shown here, the constructor must run on the UI thread.
	 */
	public ProgressDialog2(Context aContext, ActivityCallback aActivity, String aTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(aContext);

		builder.setTitle(aTitle);

		Context context = aContext;
		View view = View.inflate(context, LayoutResources.saving_layout, null);
		builder.setView(view);

		bars.determinate = (ProgressBar) CollectionUtils.findView(view, IdResources.progress_bar);
		bars.determinate.setVisibility(View.GONE);
		bars.indeterminate = (ProgressBar) CollectionUtils.findView(view, IdResources.progress_circle);
		bars.indeterminate.setVisibility(View.GONE);

		builder.setNegativeButton(android.R.string.cancel, new CancelButtonListener(this));

		callback = new ProgressCallback(this, aActivity);

		dialog = builder.create();
		dialog.setOnCancelListener(new CancelListener(this));
		dialog.show();
	}

	/**
	 * Called from CancelListener on the UI thread once the dialog is cancelled.
	 */
	protected abstract void onCancelled();

	public ProgressListener getCallback() {
		return callback;
	}

	/**
	 * RunTask calls this from the worker thread when the action ends, whether it succeeds or
	 * fails.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Runs on the UI thread through ProgressUpdate.
	 */
	final void updateProgress(long aDone, long aTotal) {
		// A total of -1 shows the indeterminate indicator.
		if (aTotal == -1) {
			bars.determinate.setVisibility(View.GONE);
			bars.indeterminate.setVisibility(View.VISIBLE);
		} else {
			bars.determinate.setVisibility(View.VISIBLE);
			bars.indeterminate.setVisibility(View.GONE);
			// Example: done 512 and total 2048 show the bar one quarter full.
			bars.determinate.setMax((int) aTotal);
			bars.determinate.setProgress((int) aDone);
		}
	}
}
