/*
 * Runs automatic draft saving for one compose activity. The constructor registers an
 * OnDraftsChangedListener with the service locator and starts a DraftTimer if autosave is enabled.
 * Pauses and onDestroy reach saveDraft through autoSaveDraft. saveDraft loads the current model
 * and schedules a DraftEditor save only when its pageSize differs from the last one saved.
 * disable, finishEditing and saveAndClose set saveDisabled, which turns off later autosaves.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.ServiceLocator;
import com.elmelia.activity.ErrorReporter;
import com.elmelia.activity.MdActivity;
import com.elmelia.drafts.DraftsLog;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.Preferences;

public class DraftAutoSaver {

	private EventBus2 eventSubscriptions = new EventBus2();
	private ServiceLocator accountMailbox;

	private MdActivity activity;
	DraftEditor draftEditor;
	private ModelProvider draftsSource;
	private ErrorReporter errorReporter;
	private DraftTimer timer;
	private int lastDraftVersion;
	private boolean saveDisabled;

	public DraftAutoSaver(ServiceLocator accountMailbox, MdActivity activity, MessageList messageList,
			DraftEditor draftEditor, ModelProvider draftsSource, ErrorReporter errorReporter) {
		this.accountMailbox = accountMailbox;
		this.activity = activity;
		this.draftEditor = draftEditor;
		this.draftsSource = draftsSource;
		this.errorReporter = errorReporter;

		timer = new DraftTimer(accountMailbox);

		subscribeToEvents();
		startTimerIfEnabled();
	}

	final void onActivityPaused() {
		// With no activity the save runs at once; otherwise an AutoSaveRunnable is posted to the
		// activity.
		if (activity == null) {
			autoSaveDraft();
		} else {
			activity.post(new AutoSaveRunnable(this));
		}
	}

	public void disable() {
		saveDisabled = true;
	}

	/**
	 * Disables autosave first, so no later pause or destroy saves again. It then stops the timer,
	 * calls DraftEditor.stopEditing and finishes the activity.
	 */
	public void finishEditing() {
		saveDisabled = true;

		stopDraftTimer();
		saveDraftOnTimer();
		closeActivity();
	}

	public void stopTimer() {
		stopDraftTimer();
	}

	/**
	 * Requests a final save, still skipped if the version is unchanged, and wakes the uploader.
	 * Unlike finishEditing, it leaves the activity open.
	 */
	public void saveAndClose() {
		saveDisabled = true;

		stopDraftTimer();
		saveDraft(true);
	}

	public void onDestroy() {
		autoSaveDraft();
	}

	private void startTimerIfEnabled() {
		if (isAutoSaveEnabled())
			timer.start();
	}

	private void saveDraft(boolean wakeUpDrafts) {
		try {
			DraftsLog.log("saveDraft");
			MessageDetails draft = draftsSource.loadModel();

			// lastDraftVersion starts at 0, so a model with pageSize 0 is not saved until that
			// changes. Two loads with pageSize 3 save only once.
			if (lastDraftVersion != draft.pageSize) {
				lastDraftVersion = draft.pageSize;

				draftEditor.saveDraftAsync(draft, wakeUpDrafts);
			}

			// The uploader wake-up runs even when no new version was scheduled.
			if (wakeUpDrafts) {
				wakeupDraftsUploaderInBackground();
			}
		} catch (Exception e) {
			errorReporter.reportException(e);
		}
	}

	private void wakeupDraftsUploaderInBackground() {
		DraftsLog.log("wakeupDraftsUploaderInBackground");
		MailUtils.runInBackground(new WakeUpDraftsUploaderTask(this));
	}

	private void saveDraftOnTimer() {
		try {
			draftEditor.stopEditing();
		} catch (Exception e) {
			errorReporter.reportException(e);
		}
	}

	final void autoSaveDraft() {
		if (isAutoSaveEnabled())
			saveDraft(false);
	}

	private boolean isAutoSaveEnabled() {
		if (saveDisabled)
			return false;
		// The preference is reloaded on each check, so a settings change applies from the next
		// save attempt.
		Preferences preferences = Preferences.loadCopy();
		return preferences.autoSaveDrafts;
	}

	private void closeActivity() {
		activity.finish();
	}

	private void stopDraftTimer() {
		timer.stop();
	}

	private void subscribeToEvents() {
		accountMailbox.register(eventSubscriptions, new OnDraftsChangedListener(this));
	}

}
