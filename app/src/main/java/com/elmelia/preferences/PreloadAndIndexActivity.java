/*
 * Runs a content preload for one account and shows its progress. launch starts the screen for a
 * result with the account email, and onCreate binds the views and at once calls startPreload,
 * which disables the run button and has a RequestFactory create a PreloadTask tied to a
 * PreloadProgressListener. That listener feeds onPreloadProgress and onPreloadDone. A clean run
 * finishes with RESULT_OK, a cancelled run sets a flag so the later finish reports
 * RESULT_CANCELED, and an error reveals a details button that opens showError. Both the back key
 * and the cancel button go through onCancelClicked.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.Toaster;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.cleanup.PreloadTask;
import com.elmelia.cleanup.RequestFactory;
import com.elmelia.cleanup.TaskStatus;

public class PreloadAndIndexActivity extends MdActivity {

	private PreloadTitleHolder args = new PreloadTitleHolder();

	private PreloadViewHolder views = new PreloadViewHolder();
	PreloadTask preloadTask;
	/**
	 * Set only in onPreloadDone; finishWithResult reads it to pick the result code.
	 */
	private boolean cancelled;
	/**
	 * Keeps the last task failure so showError can display it after the task has ended.
	 */
	private Exception error;

	public static void launch(Activity context, String email, int code) {
		Intent intent = new Intent(context, PreloadAndIndexActivity.class);
		intent.putExtra("Email", email);
		context.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setup(this);
		try {
			setContentView(LayoutIds.preload_and_index);
			readIntent();
			findViews();
			bindListeners();

			// Progress runs on a 0–100 scale.
			views.progressBar.setMax(100);

			// Clears the status line before the task starts, because an empty pattern formats to
			// "".
			setStatus("", new Object[0]);

			startPreload();
		} catch (Exception e) {
			ErrorActivity.showWithDetails(this, e, "Create pre-load and index activity.");
		}
	}

	/**
	 * The pattern goes through String.format, so a placeholder with no matching argument throws,
	 * and a literal percent sign must be written as %%.
	 */
	private void setStatus(String pattern, Object... args) {
		String text = String.format(pattern, args);
		views.statusText.setText(text);
	}

	private void readIntent() {
		Intent i = getIntent();
		args.title = i.getStringExtra("Email");
	}

	private void findViews() {
		views.statusText = (TextView) findViewById(ViewIds.status);
		views.progressBar = (ProgressBar) findViewById(ViewIds.progress);
		views.primaryButton = (Button) findViewById(ViewIds.run_button);
		views.secondaryButton = (Button) findViewById(ViewIds.cancel_button);
		views.tertiaryButton = (Button) findViewById(ViewIds.error_details);
	}

	private void bindListeners() {
		views.primaryButton.setOnClickListener(new PreloadStartClickListener(this));
		views.secondaryButton.setOnClickListener(new PreloadCancelClickListener(this));
		views.tertiaryButton.setOnClickListener(new PreloadOptionClickListener(this));
	}

	protected void showError() {
		ErrorActivity.showWithDetails(this, error, "Pre-load and index error.");
	}

	protected void startPreload() {
		final PreloadProgressListener taskListener = new PreloadProgressListener(this);

		views.primaryButton.setEnabled(false);
		views.progressBar.setProgress(0);
		// Called with no arguments, so this status string must not contain format placeholders.
		setStatus(Strings.preloadStartingStatus());

		RequestFactory f = commonService.get(RequestFactory.class);

		// preloadTask stays null until create returns; onCancelClicked checks for null to finish
		// straight away.
		preloadTask = f.create(args.title, taskListener);
	}

	protected void onPreloadProgress(int yetToPreload, int preloaded) {
		setStatus(Strings.preloadProgressFormat(), preloaded);
		int progress = preloaded != 0 ? yetToPreload * 100 / preloaded : 100;
		views.progressBar.setProgress(progress);
	}

	protected void onPreloadDone(TaskStatus status) {
		Track.it("onContentPreloadingDone, isCancelled = " + status.cancelled, "Preload");
		// Hidden on every completion and shown again only in the error branch below.
		views.tertiaryButton.setVisibility(View.GONE);

		// Cancellation only records the flag and leaves the screen open. An error keeps the screen
		// open with the details button shown. Only a clean run re-enables the run button and
		// finishes.
		if (status.cancelled) {
			Toaster.showToast(Strings.preloadCancelledMessage());
			cancelled = true;
		} else if (status.error != null) {
			error = status.error;
			views.tertiaryButton.setVisibility(View.VISIBLE);
			Toaster.showToast(Exceptions.getErrorMessageChain((Throwable) status.error));
		} else {
			views.primaryButton.setEnabled(true);
			Toaster.showToast(Strings.preloadDoneMessage());
			finishWithResult();
		}
	}

	protected void onCancelClicked() {
		// Disabled at once so repeated taps cannot queue more cancel work.
		views.secondaryButton.setEnabled(false);
		if (preloadTask == null) {
			finishWithResult();
		} else {
			// With a task in progress, the work goes to PreloadIndexRunnable through TaskRunner,
			// keyed by this class.
			TaskRunner.execute(getClass(), new PreloadIndexRunnable(this));
		}
	}

	final void finishWithResult() {
		// RESULT_CANCELED only if onPreloadDone saw a cancelled status; every other path,
		// including a cancel tap with no task, reports RESULT_OK.
		if (cancelled) {
			Track.it("RESULT_CANCELED", "Preload");
			setResult(RESULT_CANCELED);
		} else {
			Track.it("RESULT_OK", "Preload");
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected boolean isBackHandled() {
		// Back behaves exactly like the cancel button; returning true stops the default back
		// handling.
		onCancelClicked();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
