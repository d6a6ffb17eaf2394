/*
 * Saves the draft being composed, either on AutoSaveTimer ticks or on explicit calls, and hands it
 * to DraftsUploader when the screen closes. The constructor subscribes an ActionListener on the
 * EventHandler the timer is built with, then starts the timer only if auto-save is on. Each tick
 * is moved to the UI thread and saves only while not suspended and while the autoSaveDrafts
 * preference is set. Suspending through closeAndCommit or saveAndSuspend also stops the timer.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.EventHandler;
import com.elmelia.activity.ErrorReporter;
import com.elmelia.activity.MdActivity;
import com.elmelia.drafts.DraftEditing;
import com.elmelia.drafts.DraftsLog;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.preferences.Preferences;

public class DraftAutoSaver {
	private EventBus2 events = new EventBus2();
	private boolean suspended;
	private ComposeContext composeController;
	private EventHandler services;
	private MdActivity activity;
	private ErrorReporter errorReporter;
	private AutoSaveTimer autoSaver;
	DraftSaver draftStore;
	private ModelProvider draftSource;
	private int lastSavedHash;

	public DraftAutoSaver(ComposeContext composeController,
			EventHandler services, MdActivity activity,
			AttachmentList attachments, DraftSaver draftStore,
			ModelProvider draftSource,
			ErrorReporter errorReporter) {
		this.composeController = composeController;
		this.services = services;
		this.activity = activity;
		this.draftStore = draftStore;
		this.draftSource = draftSource;
		this.errorReporter = errorReporter;

		autoSaver = new AutoSaveTimer(services);
		registerListener();

		startAutoSave();
	}

	/**
	 * Reads the model from ModelProvider and calls saveAsync only when model.importance differs
	 * from the last saved value, so two ticks with the same value save once. Failures go to
	 * errorReporter instead of being thrown, so a tick or a close path is not interrupted.
	 */
	private void saveDraft(boolean triggeredByCloseActivity) {
		try {
			DraftsLog.log("saveDraft");
			Track.me("Delay", "saveDraft(saveOnClose = %s)", triggeredByCloseActivity);

			final ComposeState model = this.draftSource.getModel();
			if (lastSavedHash != model.importance) {
				lastSavedHash = model.importance;

				draftStore.saveAsync(model);
			}

			// Only the close path wakes the uploader, and it does so even when nothing new was
			// saved.
			if (triggeredByCloseActivity) {
				wakeUpUploader();
			}
		} catch (Exception e) {
			errorReporter.reportException(e);
		}
	}

	/**
	 * With no activity, the save runs on the calling thread; otherwise it is posted through
	 * activity.ui.
	 */
	void autoSaveOnUi() {
		if (activity == null) {
			saveIfAutoSaveOn();
		} else {
			activity.ui(new Runnable() {
				@Override
				public void run() {
					saveIfAutoSaveOn();
				}
			});
		}
	}

	private void startAutoSave() {
		if (isAutoSaveOn()) {
			autoSaver.start();
		}
	}

	/**
	 * On a background thread, the draft id is removed from DraftEditing before the uploader is
	 * woken.
	 */
	private void wakeUpUploader() {
		DraftsLog.log("wakeupDraftsUploaderInBackground");
		AppHelper.runAsync(new Runnable() {
			@Override
			public void run() {
				DraftsLog.log("wakeupDraftsUploaderInBackground, wakeUp");
				DraftEditing.remove(draftStore.getDraftId());
				DraftsUploader drafsUploader = ServiceLocator.get(DraftsUploader.class);
				drafsUploader.wake();
			}
		});
	}

	/**
	 * Errors from showCurrentId are reported and not thrown, so finishActivity still runs
	 * afterwards.
	 */
	private void commitDraftSilently() {
		try {
			draftStore.showCurrentId();
		} catch (Exception e) {
			errorReporter.reportException(e);
		}
	}

	private void saveIfAutoSaveOn() {
		if (isAutoSaveOn()) {
			saveDraft(false);
		}
	}

	/**
	 * suspended overrides the preference, so a suspended saver never auto-saves even when
	 * autoSaveDrafts is true.
	 */
	private boolean isAutoSaveOn() {
		return suspended ? false : Preferences.getInstance().autoSaveDrafts;
	}

	private void finishActivity() {
		activity.finish();
	}

	private void stopTimer() {
		this.autoSaver.stop();
	}

	private void registerListener() {
		this.services.subscribe(this.events, new ActionListener() {
			@Override
			public void onAction() {
				DraftAutoSaver.this.autoSaveOnUi();
			}
		});
	}

	/**
	 * Blocks only further auto-saves: the timer keeps ticking, but each tick finds auto-save off.
	 */
	public void suspend() {
		this.suspended = true;
	}

	public void closeAndCommit() {
		suspended = true;

		stopTimer();
		commitDraftSilently();
		finishActivity();
	}

	public void stopAutoSave() {
		stopTimer();
	}

	/**
	 * saveDraft does not check suspended, so this still saves once, with the close flag that wakes
	 * the uploader.
	 */
	public void saveAndSuspend() {
		suspended = true;

		stopTimer();
		saveDraft(true);
	}

	/**
	 * Ignores both the preference and suspension, but still skips a model whose importance is
	 * unchanged.
	 */
	public void saveNow() {
		saveDraft(false);
	}

	public void saveIfEnabled() {
		saveIfAutoSaveOn();
	}
}
