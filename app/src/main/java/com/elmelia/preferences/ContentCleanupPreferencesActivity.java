/*
 * Lets the user choose whether stored content and sent mail are removed after a number of days,
 * and run a cleanup on demand. Preferences values fill the checkboxes and day fields on create.
 * They are written back when a run starts or when the screen closes through saveAndFinish, and
 * both paths refuse day values below 1. startCleanup opens a PreloadSession and keeps the returned
 * task, whose presence decides what the back key does. Progress and completion are shown through
 * onProgress and onPreloadDone.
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

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.Toaster;
import com.elmelia.ViewIds;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.cleanup.CancelableTask;
import com.elmelia.cleanup.PreloadSession;
import com.elmelia.cleanup.TaskStatus;
import com.elmelia.parsing.MailUtils;

public class ContentCleanupPreferencesActivity extends MdActivity {
	private static final int MIN_DAYS = 1;
	private ContentCleanupViewHolder views;
	/**
	 * Null until startCleanup opens a session; cancelPreload reads null as no run started.
	 */
	CancelableTask preloadTask;
	private Exception lastError;

	public ContentCleanupPreferencesActivity() {
		this.views = new ContentCleanupViewHolder();
	}

	public static void start(Context activity) {
		Intent intent = new Intent(activity, ContentCleanupPreferencesActivity.class);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views inflated afterwards use it.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.apply(this);
		try {
			setContentView(LayoutIds.content_cleanup_prefs);
			findViews();
			bindListeners();
			// Loaded before updateEnabledStates so each day field's enabled state follows the
			// stored checkbox value.
			loadPreferences();
			updateEnabledStates();
			// Bar and status stay hidden until a run starts; the max of 100 is replaced by the
			// step total on the first progress report.
			this.views.progressBar.setMax(100);
			this.views.sizeLabel.setVisibility(View.GONE);
			this.views.progressBar.setVisibility(View.GONE);
			setStatus("", new Object[0]);
			updateSizeLabel();
		} catch (Exception e) {
			ErrorActivity.showWithDetails(this, e, "Create pre-load and index activity.");
		}
	}

	private void findViews() {
		this.views.enabledBox = (CheckBox) findViewById(ViewIds.delete_content_after_few_days);
		this.views.deleteBox = (CheckBox) findViewById(ViewIds.delete_sent_mail_after_few_days);
		this.views.daysEdit = (EditText) findViewById(ViewIds.days_to_keep_content);
		this.views.sizeEdit = (EditText) findViewById(ViewIds.days_to_keep_sent_mail);
		this.views.daysLabel = (TextView) findViewById(ViewIds.size);
		this.views.sizeLabel = (TextView) findViewById(ViewIds.status);
		this.views.progressBar = (ProgressBar) findViewById(ViewIds.progress);
		this.views.startButton = (Button) findViewById(ViewIds.error_details);
		this.views.stopButton = (Button) findViewById(ViewIds.cleanup_now);
		this.views.helpButton = (Button) findViewById(ViewIds.help);
	}

	private void bindListeners() {
		this.views.startButton.setOnClickListener(new ContentCleanupStartClickListener(this));
		this.views.stopButton.setOnClickListener(new ContentCleanupSecondClickListener(this));
		this.views.helpButton.setOnClickListener(new ContentCleanupHelpClickListener(this));
		TextLengthWatcher.attach(this.views.daysEdit, 1);
		TextLengthWatcher.attach(this.views.sizeEdit, 1);
		this.views.enabledBox.setOnClickListener(new ContentCleanupCancelClickListener(this));
		this.views.deleteBox.setOnClickListener(new ContentCleanupStopClickListener(this));
	}

	protected void showHelp() {
		AboutActivity.startWithTitle(this, Strings.helpTitle(), RawIds.help_about_content_cleanup);
	}

	/**
	 * Each day field is editable only while its own checkbox is checked. Package-private so the
	 * listener classes in this package can call it.
	 */
	final void updateEnabledStates() {
		this.views.daysEdit.setEnabled(this.views.enabledBox.isChecked());
		this.views.sizeEdit.setEnabled(this.views.deleteBox.isChecked());
	}

	private void loadPreferences() {
		Preferences p = Preferences.loadCopy();
		this.views.enabledBox.setChecked(p.deleteContent);
		this.views.deleteBox.setChecked(p.deleteSentMail);
		this.views.daysEdit.setText("" + p.daysToKeepContent);
		this.views.sizeEdit.setText("" + p.daysToKeepSentMail);
	}

	private void savePreferences() {
		// A fresh copy keeps every preference not on this screen at its stored value. Callers
		// check hasValidDays first, so both fields parse to at least 1.
		Preferences p = Preferences.loadCopy();
		p.deleteContent = this.views.enabledBox.isChecked();
		p.deleteSentMail = this.views.deleteBox.isChecked();
		p.daysToKeepContent = ViewUtils.getTrimmedInt(this.views.daysEdit);
		p.daysToKeepSentMail = ViewUtils.getTrimmedInt(this.views.sizeEdit);
		p.save();
	}

	protected void showError() {
		ErrorActivity.showWithDetails(this, this.lastError, "Content cleanup error.");
	}

	protected void startCleanup() {
		if (!hasValidDays()) {
			Toaster.showToast(Strings.invalidNumberMessage());
		} else {
			savePreferences();
			CleanupProgressListener cpl = new CleanupProgressListener(this);
			this.views.sizeLabel.setVisibility(View.VISIBLE);
			this.views.progressBar.setVisibility(View.VISIBLE);
			this.views.progressBar.setProgress(0);
			setStatus(Strings.cleanupStarting(), new Object[0]);
			Track.it("OnContentCleanup.scheduleForeground", "Dev");
			this.preloadTask = MailUtils.getService(PreloadSession.class).open(cpl);
		}
	}

	final void saveAndFinish() {
		if (!hasValidDays()) {
			Toaster.showToast(Strings.invalidNumberMessage());
		} else {
			savePreferences();
			finishActivity();
		}
	}

	/**
	 * The first value, the current step, is shown in the status text and on the progress bar.
	 */
	protected void onProgress(int p1, int p2) {
		// Max is set before progress because ProgressBar clamps progress to its current max: with
		// the initial max of 100, a report of 150 of 400 would otherwise show 100 of 400.
		setStatus(Strings.preloadProgressFormat(), new Object[] { Integer.valueOf(p1) });
		this.views.progressBar.setMax(p2);
		this.views.progressBar.setProgress(p1);
	}

	protected void onPreloadDone(TaskStatus status) {
		Track.it(
				"onContentPreloadingDone, isCancelled = " + status.cancelled,
				"Preload"
		);
		this.views.startButton.setVisibility(View.GONE);
		this.views.sizeLabel.setVisibility(View.GONE);
		this.views.progressBar.setVisibility(View.GONE);
		// Cancel is checked first, so a cancelled run closes the screen even if an error is also
		// set; success leaves the screen open.
		if (status.cancelled) {
			Toaster.showToast(Strings.cleanupCancelled());
			finishActivity();
		} else if (status.error != null) {
			// Kept for showError; the start button is shown again only in this branch.
			this.lastError = status.error;
			this.views.startButton.setVisibility(View.VISIBLE);
			Toaster.showToast(Exceptions.getErrorMessageChain(status.error));
		} else Toaster.showToast(Strings.cleanupDone());
	}

	private void finishActivity() {
		finish();
	}

	@Override
	protected boolean isBackHandled() {
		cancelPreload();
		return true;
	}

	private void cancelPreload() {
		// With no run started, back means save-and-close, which stays open if a day field is
		// invalid; otherwise CleanupRunnable runs through TaskRunner keyed by this class.
		if (this.preloadTask == null) saveAndFinish();
		else TaskRunner.run(getClass(), new CleanupRunnable(this));
	}

	@SuppressWarnings({"UnusedDeclaration"})
	private void setStatus(String format, Object... args) {
		// The text goes through String.format, so a literal % in a format needs escaping; "" with
		// no args clears the label.
		String s = String.format(format, args);
		this.views.sizeLabel.setText(s);
	}

	private void updateSizeLabel() {
		String size = MailUtils.formatSizeOrNone(StorageUsage.getStorageUsage());
		this.views.daysLabel.setText(String.format(Strings.contentSizeFormat(), size));
	}

	private boolean hasValidDays() {
		// Both day fields must hold a number of at least 1, even when their checkbox is unchecked.
		return InputValidator.isNumberAtLeast(this.views.daysEdit, 1) && InputValidator.isNumberAtLeast(this.views.sizeEdit, 1);
	}
}
