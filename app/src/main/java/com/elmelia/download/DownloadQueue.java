/*
 * Mediates between user requests and the single download worker. Each request method records its
 * action in a DownloadTracker, then calls signalWaiters. That wakes an idle worker through a
 * one-shot latch or, while an attachment runs, sets paused and cancels the worker's CancelFlag.
 * The worker calls takeNextTask and later onTaskCompleted, which updates the tracker and notifies
 * ResultListener. Every public method except the constructor is synchronized, so tracker changes
 * happen under one lock.
 */
package com.elmelia.download;

import android.net.Uri;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.conditions.Holder;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.Task;
import com.elmelia.models.Attachment2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DownloadQueue {

	private Attachment2 currentAttachment;
	private boolean paused;
	private boolean cancelRequested;
	private CountDownLatch latch;
	/**
	 * Handed to the worker with each task. signalWaiters cancels it while an attachment runs, and
	 * takeNextTask resets it.
	 */
	private CancelFlag waiter = new CancelFlag();
	private DownloadTracker state = new DownloadTracker();
	private EventDispatcher logger = ServiceLocator.get(EventDispatcher.class);

	@Inject
	public DownloadQueue() {
	}

	public synchronized TransferStatus getState(Attachment2 attachment) {
		return state.getState(attachment);
	}

	public synchronized Exception getError(Attachment2 a) {
		return state.getError(a);
	}

	public synchronized void resume() {
	}

	public synchronized void pause() {
	}

	public synchronized void onBatchDone(List<Attachment2> attachments) {
		signalWaiters();
	}

	public synchronized void onUserRemoveAll(List<Attachment2> attachments) {
		state.clearAll(attachments);
		signalWaiters();
	}

	public synchronized void onUserAskToOpen(Attachment2 attachment) {
		log("onUserAskToOpen, %s", attachment.fileName);
		state.enqueueOpen(attachment);
		signalWaiters();
	}

	public synchronized void onUserAskToSave(Attachment2 attachment, Uri to) {
		log("onUserAskToSave, %s", attachment.fileName);
		state.enqueueSave(attachment, to);
		signalWaiters();
	}

	public synchronized void onUserAskToUpload(Attachment2 attachment, Uri uri) {
		log("onUserAskToUpload, %s", attachment.fileName);
		state.enqueueUpload(attachment, uri);
		signalWaiters();
	}

	public synchronized void onUnpackageWinmailDat(Attachment2 attachment) {
		log("onUnpackageWinmailDat, %s", attachment.fileName);
		state.enqueueUnpack(attachment);
		signalWaiters();
	}

	public synchronized void onUserCancel(Attachment2 attachment) {
		log("onUserCancel, %s", attachment.fileName);
		state.cancelTask(attachment);

		// Only the running attachment needs the worker interrupted. A queued one is dropped by the
		// tracker and reported at once with state Cancelling and no error.
		if (attachment.equals(currentAttachment)) {
			this.cancelRequested = true;
			signalWaiters();
		} else {
			DownloadResult result = new DownloadResult();
			result.attachment = attachment;
			result.state = AttachmentAction.valueOf(state.getState(attachment).name());
			result.uri = state.getTargetUri(attachment);
			state.clearCancelling(attachment);
			notifyResult(result);
		}
	}

	public synchronized void onTaskCompleted(Attachment2 attachment, Task task) {
		log("onTaskCompleted, %s, paused = %s, error = %s", attachment.fileName, paused, task.error);

		// While paused, a PausedException marks the interrupted task. It is reported only if a
		// cancel was requested; otherwise it is dropped, the tracker keeps the request pending,
		// and the worker takes it again. Any other result finishes normally, even after a pause.
		if (paused) {
			if (task.error instanceof PausedException) {
				if (cancelRequested) {
					pauseTask(attachment, task);
				}
			} else {
				finishTask(attachment, task);
			}
		} else {
			finishTask(attachment, task);
		}
	}

	private void finishTask(Attachment2 attachment, Task task) {
		// Detaching runs only on success, and its IOException turns the task into a failure before
		// the result is built.
		if (task.error == null) {
			try {
				attachment.detach();
			} catch (IOException x) {
				task.error = x;
			}
		}

		// The result is built before the tracker is updated, so it carries the state the
		// attachment had while running, such as Saving rather than the final Saved.
		DownloadResult result = buildResult(attachment, task);

		if (task.error != null) {
			state.markError(attachment, task.error);
		} else {
			state.finishTask(attachment);
		}

		notifyResult(result);
	}

	private void pauseTask(Attachment2 attachment, Task task) {
		DownloadResult result = buildResult(attachment, task);
		state.clearCancelling(attachment);

		notifyResult(result);
	}

	private DownloadResult buildResult(Attachment2 attachment, Task task) {
		DownloadResult result = new DownloadResult();
		result.attachment = attachment;
		result.error = task.error;
		result.state = AttachmentAction.valueOf(state.getState(attachment).name());
		result.uri = state.getTargetUri(attachment);
		return result;
	}

	public synchronized Holder<Attachment2> takeNextTask() {
		currentAttachment = pickTask();

		// Resets these flags and the cancel flag on every take, even when nothing is queued.
		this.paused = false;
		this.cancelRequested = false;
		this.waiter.reset();

		if (currentAttachment != null) {
			log("onGetNextTask, %s", currentAttachment.fileName);
		} else {
			log("onGetNextTask, null");
		}

		// The upload target, if any, travels with the task, and the worker treats a cloud URI as
		// the destination.
		Uri uri = state.getUploadUri(currentAttachment);

		return new Holder<Attachment2>(currentAttachment, waiter, uri);
	}

	private Attachment2 pickTask() {
		return state.nextTask();
	}

	public synchronized CountDownLatch getWaitLatch() {
		// Created lazily and shared until signalWaiters counts it down and drops it. A worker that
		// asks after a signal therefore gets a fresh latch.
		if (latch == null) {
			latch = new CountDownLatch(1);
		}
		return latch;
	}

	private void signalWaiters() {
		markPausedIfRunning();
		if (latch != null) {
			latch.countDown();
		}
		latch = null;
	}

	private void markPausedIfRunning() {
		if (currentAttachment != null) {
			paused = true;
			waiter.cancel();
		}
	}

	private void log(String format, Object... args) {
		Track.me("Download", format, args);
	}

	private void notifyResult(DownloadResult r) {
		logger.get(ResultListener.class).onResult(r);
	}

}
