/*
 * Coordinates background attachment jobs, one at a time, between user requests and a worker, using
 * an AttachmentQueueState for the queues. The worker side calls nextTask to take the
 * highest-priority attachment along with a shared cancel flag, reports back through taskCompleted,
 * and can wait on getLatch while idle. Each user request (open, save, upload, preview, unpack,
 * cancel, remove) updates the queue state and then calls releaseLatch. That call wakes any waiter
 * and cancels the flag handed to the running task. Outcomes are published as DownloadResult on the
 * event bus. All public methods synchronize on the instance, so the private helpers run under that
 * lock.
 */
package com.elmelia.download;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.conditions.Holder;
import com.google.inject.Inject;
import com.elmelia.Task;
import com.elmelia.models.Attachment2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AttachmentDownloaderQueue {

	/**
	 * getLatch creates this lazily, and releaseLatch counts it down and drops it, so each wait
	 * uses a fresh one-count latch.
	 */
	private CountDownLatch idleLatch;

	@Inject
	public AttachmentDownloaderQueue() {
	}

	/**
	 * Passed to the worker in every Holder; nextTask resets it and pauseCurrentTask cancels it.
	 */
	private CancelFlag tracker = new CancelFlag();

	private void publishResult(DownloadResult result) {
		eventBus.fire(DownloadResultListener.class).onResult(result);
	}

	/**
	 * Set when releaseLatch interrupts a running task and cleared by nextTask; taskCompleted uses
	 * it to tell an interruption from a real finish.
	 */
	private boolean paused;
	private Attachment2 currentTask;
	private AttachmentQueueState queue = new AttachmentQueueState();

	private static void log(String pattern, Object... args) {
		if (!Track.isDisabled("Attachments")) {
			Track.me("Attachments", "[AttachmentsDownloaderQueue] " + pattern, args);
		}
	}

	/**
	 * True only when cancelTask targeted the running attachment; it decides whether an interrupted
	 * task publishes a result.
	 */
	private boolean cancelled;
	private EventBus eventBus = ServiceLocator.get(EventBus.class);

	/**
	 * Detaches on success, and an IOException from detach turns the run into a failure. The result
	 * is built before the queue entry is finished, so its state is the in-progress action, e.g.
	 * Saving rather than Saved.
	 */
	private void finishTask(Attachment2 attachment, Task task) {
		if (task.error == null) {
			try {
				attachment.detach();
			} catch (IOException e) {
				task.error = e;
			}
		}

		DownloadResult result = buildResult(attachment, task);
		if (task.error != null) {
			queue.setError(attachment, task.error);
		} else {
			queue.finish(attachment);
		}
		publishResult(result);
	}

	/**
	 * Used when a cancelled running task stops with PausedException. cancelTask already removed
	 * the attachment from its queues, so only the Cancelling mark is dropped, after the result has
	 * captured it.
	 */
	private void finishPausedTask(Attachment2 attachment, Task task) {
		DownloadResult result = buildResult(attachment, task);
		queue.clearCancelling(attachment);
		publishResult(result);
	}

	private DownloadResult buildResult(Attachment2 attachment, Task task) {
		DownloadResult result = new DownloadResult();
		result.attachment = attachment;
		result.error = task.error;

		result.state = queue.getState(attachment);
		result.uri = queue.getPendingUri(attachment);

		return result;
	}

	private Attachment2 pollNextTask() {
		return queue.next();
	}

	/**
	 * Every user request ends here: any running task is interrupted, and a thread blocked on the
	 * latch is released.
	 */
	private void releaseLatch() {
		pauseCurrentTask();

		if (idleLatch != null)
			idleLatch.countDown();

		idleLatch = null;
	}

	/**
	 * Has an effect only while a task is running; with a null currentTask, paused stays false.
	 */
	private void pauseCurrentTask() {
		if (currentTask != null) {
			paused = true;
			tracker.cancel();
		}
	}

	public synchronized AttachmentAction getState(Attachment2 attachment) {
		return queue.getState(attachment);
	}

	public synchronized void reset() {
	}

	public synchronized void saveAttachmentTo(Attachment2 attachment, Uri uri) {
		String pattern = "onUserAskToSave, %s";
		log(pattern, attachment.fileName);

		queue.saveTo(attachment, uri);

		releaseLatch();
	}

	/**
	 * There are three outcomes. A normal finish or error is recorded and published. A
	 * PausedException caused by a user request publishes nothing and changes no queue entry, so
	 * next() can return the attachment again. The same pause after cancelTask publishes the
	 * cancelled result.
	 */
	public synchronized void taskCompleted(Attachment2 attachment, Task task) {
		String pattern = "onTaskCompleted, %s, paused = %s, error = %s";
		log(pattern, attachment.fileName, paused, task.error);

		if (paused) {
			if (task.error instanceof PausedException) {
				if (cancelled) {
					finishPausedTask(attachment, task);
				}
			} else {
				// An interrupted run that ended with some other error, or with none, is handled
				// like an uninterrupted one.
				finishTask(attachment, task);
			}
		} else {
			finishTask(attachment, task);
		}
	}

	public synchronized void clearTasks(List<Attachment2> attachments) {
		releaseLatch();
	}

	public synchronized Exception getError(Attachment2 attachment) {
		return queue.getErrorFor(attachment);
	}

	public synchronized void stop() {
	}

	public synchronized void uploadAttachment(Attachment2 attachment, Uri uri) {
		String pattern = "onUserAskToUpload, %s";
		log(pattern, attachment.fileName);

		queue.uploadTo(attachment, uri);

		releaseLatch();
	}

	public synchronized void removeTasks(List<Attachment2> attachments) {
		queue.forgetAll(attachments);

		releaseLatch();
	}

	/**
	 * Resets the per-task flags before handing out the head of the queue. The Holder carries the
	 * upload destination, which is null for non-upload tasks and for an empty queue.
	 */
	public synchronized Holder<Attachment2> nextTask() {
		currentTask = pollNextTask();
		paused = false;
		cancelled = false;
		tracker.reset();

		{
			if (currentTask != null) {
				String pattern = "onGetNextTask, %s";
				log(pattern, currentTask.fileName);
			} else {
				String pattern = "onGetNextTask, null";
				log(pattern);
			}
		}

		Uri uri = queue.getUploadUri(currentTask);

		return new Holder<Attachment2>(currentTask, tracker, uri);
	}

	public synchronized void previewAttachment(Attachment2 attachment) {
		String pattern = "onPreviewAttachment, %s";
		log(pattern, attachment.fileName);

		queue.queuePreview(attachment);

		releaseLatch();
	}

	/**
	 * Returns the same latch until releaseLatch runs.
	 */
	public synchronized CountDownLatch getLatch() {
		if (idleLatch == null)
			idleLatch = new CountDownLatch(1);
		return idleLatch;
	}

	public synchronized void openAttachment(Attachment2 attachment) {
		String pattern = "onUserAskToOpen, %s";
		log(pattern, attachment.fileName);

		queue.queueOpen(attachment);

		releaseLatch();
	}

	public synchronized void unpackWinmail(Attachment2 attachment) {
		String pattern = "onUnpackageWinmailDat, %s";
		log(pattern, attachment.fileName);

		queue.queueUnpack(attachment);

		releaseLatch();
	}

	/**
	 * For the running attachment, the result waits until the worker reports back through
	 * taskCompleted. Otherwise a result is published at once, with state Cancelling (or
	 * PrepareToPreview, since cancel keeps the preview entry), and then the mark is cleared.
	 */
	public synchronized void cancelTask(Attachment2 attachment) {
		String pattern = "onUserCancel, %s";
		log(pattern, attachment.fileName);

		queue.cancel(attachment);

		if (attachment.equals(currentTask)) {
			cancelled = true;
			releaseLatch();
		} else {
			DownloadResult result = new DownloadResult();
			result.attachment = attachment;
			result.state = queue.getState(attachment);
			result.uri = queue.getPendingUri(attachment);
			queue.clearCancelling(attachment);
			publishResult(result);
		}
	}
}
