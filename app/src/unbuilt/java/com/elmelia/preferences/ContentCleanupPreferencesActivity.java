/*
 * Settings screen for content cleanup: delete cached content and sent mail after a number of days,
 * show the stored size, and run a cleanup on demand with a progress bar. Stored Preferences fill
 * the fields in onCreate and are written back only when both day counts pass validation, either
 * before a cleanup starts or when the screen is left. startCleanup schedules a foreground task
 * through CleanupCallbacks; its progress and result callbacks reach the UI thread through ui().
 * Leaving while a task exists first calls the task's cachedFiles and scheduleTimer on a background
 * thread, then saves and closes on the UI thread.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.activity.CancelSource;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.ErrorMessages;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.contentcache.CleanupCallbacks;
import com.elmelia.contentcache.PreloadCallback;
import com.elmelia.contentcache.QueuedTask;
import com.elmelia.contentcache.TaskStatus;
import com.elmelia.helpers.AppHelper;

public class ContentCleanupPreferencesActivity extends MdActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, ContentCleanupPreferencesActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Set only from a failed task result and shown by showError through the error details button.
	 */
	private Exception error;
	/**
	 * Null until startCleanup runs and never cleared afterwards, so once a cleanup has started,
	 * leaving always takes the background path in cancelCleanup.
	 */
	private QueuedTask cleanupTask;
	/**
	 * Smallest day count passed to the input watchers and to validateInputs.
	 */
	private static final int MIN_DAYS = 1;
	private CleanupViews views = new CleanupViews();

	private void setStatus(String pattern, Object... args) {
		// String.format fills the pattern; setStatus("") with no args simply clears the text.
		String s = String.format(pattern, args);
		views.statusText.setText(s);
	}

	private void findViews() {
		views.deleteContentCheck = (CheckBox) findViewById(R.id.delete_content_after_few_days);
		views.deleteSentCheck = (CheckBox) findViewById(R.id.delete_sent_mail_after_few_days);

		views.daysToKeepContentEdit = (EditText) findViewById(R.id.days_to_keep_content);
		views.daysToKeepSentEdit = (EditText) findViewById(R.id.days_to_keep_sent_mail);
		views.sizeText = (TextView) findViewById(R.id.size);

		views.statusText = (TextView) findViewById(R.id.status);
		views.progressBar = (ProgressBar) findViewById(R.id.progress);
		views.errorDetailsButton = (Button) findViewById(R.id.error_details);

		views.cleanupNowButton = (Button) findViewById(R.id.cleanup_now);
		views.helpButton = (Button) findViewById(R.id.help);
	}

	private void bindListeners() {
		views.errorDetailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showError();
			}
		});

		views.cleanupNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCleanup();
			}
		});

		views.helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});

		NumberInputWatcher.attach(views.daysToKeepContentEdit, MIN_DAYS);
		NumberInputWatcher.attach(views.daysToKeepSentEdit, MIN_DAYS);

		views.deleteContentCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateEnabledStates();
			}
		});

		views.deleteSentCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateEnabledStates();
			}
		});
	}

	private void updateEnabledStates() {
		views.daysToKeepContentEdit.setEnabled(views.deleteContentCheck.isChecked());
		views.daysToKeepSentEdit.setEnabled(views.deleteSentCheck.isChecked());
	}

	private void loadPreferences() {
		Preferences preferences = Preferences.get();

		views.deleteContentCheck.setChecked(preferences.deleteContent);
		views.deleteSentCheck.setChecked(preferences.deleteSentMail);
		views.daysToKeepContentEdit.setText("" + preferences.daysToKeepContent);
		views.daysToKeepSentEdit.setText("" + preferences.daysToKeepSentMail);
	}

	private void savePreferences() {
		Preferences preferences = Preferences.get();

		preferences.deleteContent = views.deleteContentCheck.isChecked();
		preferences.deleteSentMail = views.deleteSentCheck.isChecked();
		// Both values are parsed from trimmed text; every caller runs validateInputs first.
		preferences.daysToKeepContent = MessageViewUtils.getTrimmedTextAsInt(views.daysToKeepContentEdit);
		preferences.daysToKeepSentMail = MessageViewUtils.getTrimmedTextAsInt(views.daysToKeepSentEdit);

		preferences.save();
	}

	private void saveIfValid() {
		// Invalid day counts show an error and keep the screen open with nothing saved.
		if (!validateInputs()) {
			ErrorMessages.showError(Strings.invalidValues());
			return;
		}

		savePreferences();
		closeScreen();
	}

	private void closeScreen() {
		finish();
	}

	@Override
	protected boolean onCancelBack(CancelSource source) {
		cancelCleanup();
		return true;
	}

	private void cancelCleanup() {
		// With no task ever started, save and close at once.
		if (cleanupTask == null) {
			saveIfValid();
			return;
		}

		// The task calls run on a separate thread since scheduleTimer can wait and be interrupted;
		// saveIfValid then runs through ui() because it touches views and finishes the activity.
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				cleanupTask.cachedFiles();

				try {
					cleanupTask.scheduleTimer();
				} catch (InterruptedException e) {
					Track.it(e);
				}

				ui(new Runnable() {
					@Override
					public void run() {
						saveIfValid();
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		CrashReports.sendPendingReport(this);

		try {
			setContentView(R.layout.content_cleanup_prefs);
			findViews();
			bindListeners();
			loadPreferences();
			updateEnabledStates();
			// Starts with a 0 to 100 scale; showProgress replaces the maximum with the task's own
			// total.
			views.progressBar.setMax(100);
			views.statusText.setVisibility(View.GONE);
			views.progressBar.setVisibility(View.GONE);
			setStatus("");

			showSize();
		} catch (Exception e) {
			ErrorActivity.showWithDetails(this, e, "Create pre-load and index activity.");
		}
	}

	private void showSize() {
		// nullSafeString is applied first so a null size is not formatted directly into the text.
		String totalSize = AppHelper.nullSafeString(StorageUsage.getTotalStorageSize());

		views.sizeText.setText(String.format(Strings.contentSizeFormat(), totalSize));
	}

	private boolean validateInputs() {
		// Both fields must pass isValidInteger with MIN_DAYS; && skips the second check when the
		// first fails.
		return InputValidation.isValidInteger(views.daysToKeepContentEdit, MIN_DAYS) && InputValidation.isValidInteger(views.daysToKeepSentEdit, MIN_DAYS);
	}

	protected void showProgress(int progress, int maximum) {
		// The status text shows only the done count, while the bar gets both, e.g. 5 of 20 fills a
		// quarter.
		setStatus(Strings.cleanupProgressFormat(), progress);
		views.progressBar.setMax(maximum);
		views.progressBar.setProgress(progress);
	}

	protected void onCleanupDone(final TaskStatus status) {
		Track.it("onContentPreloadingDone, isCancelled = " + status.cancelled, "Preload");

		// Progress views and the details button are hidden first, and the details button comes
		// back only for an error result.
		views.errorDetailsButton.setVisibility(View.GONE);
		views.statusText.setVisibility(View.GONE);
		views.progressBar.setVisibility(View.GONE);

		if (status.cancelled) {
			ErrorMessages.showError(Strings.cleanupCancelled());

			// A cancelled cleanup closes without saving again; the settings were already saved in
			// startCleanup.
			closeScreen();
		} else if (status.error != null) {
			error = status.error;
			views.errorDetailsButton.setVisibility(View.VISIBLE);
			ErrorMessages.showError(ExceptionUtils2.getUserMessage((Throwable) status.error));
		} else {
			ErrorMessages.showError(Strings.cleanupDone());
		}
	}

	protected void showHelp() {
		AboutActivity.show(this, Strings.helpTitle(), R.raw.help_about_content_cleanup);
	}

	protected void showError() {
		ErrorActivity.showWithDetails(this, error, "Content cleanup error.");
	}

	protected void startCleanup() {
		if (!validateInputs()) {
			ErrorMessages.showError(Strings.invalidValues());
			return;
		}

		// Saved before scheduling, so the stored settings match the fields when the task starts.
		savePreferences();

		PreloadCallback callback = new PreloadCallback() {
			@Override
			public void onProgress(int done, int total) {
				Track.it("onProgress " + done, "Cleanup");

				// Copied into final locals so the inner Runnable can use them.
				final int done2 = done;
				final int total2 = total;

				// onProgress may be called off the UI thread, so view updates go through ui().
				ui(new Runnable() {
					@Override
					public void run() {
						showProgress(done2, total2);
					}
				});
			}

			@Override
			public void onResult(final TaskStatus status) {
				Track.it("onDone error = " + status.error + ", cancelled = " + status.cancelled, "Cleanup");

				ui(new Runnable() {
					@Override
					public void run() {
						onCleanupDone(status);
					}
				});
			}
		};

		views.statusText.setVisibility(View.VISIBLE);
		views.progressBar.setVisibility(View.VISIBLE);
		// The bar is shown and reset to 0 before scheduling, so the first progress update lands on
		// a visible, empty bar.
		views.progressBar.setProgress(0);

		setStatus(Strings.cleanupStarting());

		Track.it("OnContentCleanup.scheduleForeground", "Dev");
		// The returned task is what cancelCleanup later works with when the screen is left.
		cleanupTask = ServiceProvider.get(CleanupCallbacks.class).scheduleForeground(callback);
	}

	static class CleanupViews {

		public CheckBox deleteContentCheck;
		public CheckBox deleteSentCheck;
		public EditText daysToKeepContentEdit;
		public EditText daysToKeepSentEdit;
		public TextView sizeText;
		public TextView statusText;
		public ProgressBar progressBar;
		public Button errorDetailsButton;
		public Button cleanupNowButton;
		public Button helpButton;

	}

}
