/*
 * Runs one background worker that takes attachments from a DownloadQueue and fetches them. The
 * constructor hands TaskRunner.start a DownloadRunner, which calls processQueue, a loop with no
 * exit. That loop routes each taken attachment to a save at the holder's URI, a local decode or an
 * account download. It may then pass the attachment to the TNEF extractor, and it always reports
 * the task back to the queue. When nothing is queued, the worker waits on the queue's latch until
 * a new request counts it down.
 */
package com.elmelia.download;

import android.net.Uri;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.conditions.Holder;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threading.TaskRunner;
import com.elmelia.MailConstants;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.google.inject.Inject;
import com.elmelia.Task;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.attachments2.DownloadProgressListener;
import com.elmelia.models.Attachment2;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;
import com.elmelia.tnef.TnefExtractor;

import java.io.File;

public class AttachmentDownloader {

	private DownloadQueue queue;
	EventDispatcher logger;

	@Inject
	public AttachmentDownloader(DownloadQueue queue) {
		this.queue = queue;
		logger = ServiceLocator.get(EventDispatcher.class);
		// Called last so that queue and logger are set before processQueue or a progress callback
		// can use them.
		TaskRunner.start(getClass(), new DownloadRunner(this));
	}

	public void processQueue() {
		while (true) {
			Holder<Attachment2> holder = queue.takeNextTask();
			Attachment2 attachment = holder.value;
			Condition condition = holder.condition;
			Uri uri = holder.uri;

			if (attachment != null) {

				Task task;

				// The order matters: a cloud target URI wins over decoding, and decoding wins over
				// an account download, so an attachment without a displayName never reaches
				// createLoader.
				if (isCloudUri(uri)) {
					task = downloadFromUri(attachment, uri, condition);
				} else if (isDecodeRequired(attachment)) {
					task = decodeAttachment(attachment, condition);
				} else {
					task = downloadAttachment(attachment, condition);
				}

				// Extraction runs only after a clean result on an attachment marked saved. Its
				// failure is stored on the task, so the loop still reports it and carries on.
				if (task.error == null && attachment.saved) {
					try {
						TnefExtractor.processMessage(attachment);
					} catch (Exception e) {
						task.error = e;
					}
				}

				queue.onTaskCompleted(attachment, task);
			} else {
				// No work is pending, so the worker waits on the queue's latch and then loops back
				// to takeNextTask.
				MailUtils.awaitLatch(queue.getWaitLatch());
			}
		}
	}

	private boolean isCloudUri(Uri uri) {
		return UriUtils.isCloudUri(uri);
	}

	private Task downloadAttachment(Attachment2 attachment, Condition condition) {
		AccountOperation loader = createLoader(attachment.displayName);
		Task task = MailTasks.saveAttachmentWithListener(attachment, attachment.getTempFile(), condition);
		attachProgress(attachment, task);
		try {
			// An interrupt is rethrown unchecked, and since processQueue has no catch, it ends the
			// worker loop.
			return loader.execute(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void attachProgress(final Attachment2 attachment, Task task) {
		task.copyProgress = createProgress(attachment, task.file);
	}

	private OnCopyProgress createProgress(final Attachment2 attachment, File file) {
		// The count starts from the bytes already in the file, so data written earlier counts
		// toward the reported total.
		final com.elmelia.holders.Holder<Long> transferred = new com.elmelia.holders.Holder<Long>(file.length());
		final int size = attachment.length;

		// -1 means the size is unknown
		final int step;
		if (size == -1) {
			step = 0;
		} else {
			// Example: a 250,000-byte attachment gives a step of 2,500, so a progress event fires
			// roughly every 1% of the size.
			step = size / 100;
		}

		final com.elmelia.holders.Holder<Long> threshold = new com.elmelia.holders.Holder<Long>(
				(long) transferred.value + step);

		OnCopyProgress progress = new OnCopyProgress() {
			@Override
			public void onProgress(int bytes) {
				log("onProgress, %s, %s of %s", attachment.fileName, transferred.value, size);
				transferred.value += bytes;

				if (transferred.value >= threshold.value) {
					threshold.value += step;
					logger.get(DownloadProgressListener.class).onDownloadProgress(attachment, transferred.value, size);
				}
			}
		};

		// This zero-byte call always logs. It reports progress only when step is 0, which happens
		// for unknown sizes and for sizes under 100 bytes; with step 0 the threshold never moves
		// ahead of the count, so every later callback reports too.
		progress.onProgress(0);

		return progress;
	}

	private AccountOperation createLoader(String account) {
		return new AccountOperation(account);
	}

	private void log(String format, Object... args) {
		Track.me("Download", format, args);
	}

	private static boolean isDecodeRequired(Attachment2 attachment) {
		// A null displayName leaves no account to load from, so such attachments take the local
		// decode path as well.
		return attachment.displayName == null || StringUtils.contains(attachment.mimeType, "/decode/");
	}

	private Task decodeAttachment(Attachment2 attachment, Condition condition) {
		Task task;
		try {
			File file = attachment.getTempFile();

			// A successful restore from the cache comes first and the attachment's own stream is
			// the fallback. With neither, the task records an UnexpectedException instead of
			// throwing.
			if (AttachmentFileUtils.restoreCached(AttachmentFileUtils.loadAttachment(attachment.id), file)) {
				// a preloaded attachment: copied from its file kept on the device, with no server
			} else if (attachment.stream != null) {
				AttachmentFileUtils
						.downloadToFile(attachment, file, MailConstants.noOpCopyProgress, MailConstants.noOpCondition);
			} else {
				throw new UnexpectedException();
			}

			task = MailTaskFactory.saveAttachment();
		} catch (Exception e) {
			task = MailTaskFactory.saveAttachmentError(e);
		}
		return task;
	}

	private Task downloadFromUri(final Attachment2 attachment, Uri targetUri, Condition condition) {
		return AttachmentSaver.saveToFile(attachment, targetUri, condition, logger);
	}

}
