/*
 * Runs one attachment upload to a cloud destination, or a timed imitation of one, and reports
 * progress on the event bus as AttachmentProgressListener updates. Both entry points block the
 * calling thread and return a Task instead of throwing. uploadToCloud stores failures in
 * task.error and uses PausedException whenever the break flag was raised.
 */
package com.elmelia.download;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.cloud.CloudFileHelper;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.Task;
import com.elmelia.attachments.AttachmentProgressListener;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;

public class CloudUploader {
	/**
	 * Sleeps 100 ms per step for up to 100 steps, about ten seconds, and never sets an error. The
	 * total is attachment.index and step is total/100 in integer math: e.g. 250 gives step 2 and
	 * updates 0, 2, ..., 198 of 250, while totals below 100 report 0 throughout. The break flag is
	 * checked after each update.
	 */
	public static Task simulateProgress(Attachment2 attachment, Uri uri, final BreakFlag cancelFlag, final EventBus eventBus) {
		Task result = new Task();

		int size = attachment.index;
		int step = size / 100;

		for (int i = 0; i < 100; i++) {
			CommonHelpers.sleepMillis(100);
			eventBus.fire(AttachmentProgressListener.class).onProgressUpdate(attachment, i * step, size);

			if (cancelFlag.isBreak()) {
				break;
			}
		}

		return result;
	}

	/**
	 * A local path takes precedence over the temporary URI. With neither, the RuntimeException is
	 * caught in uploadToCloud and becomes the task error.
	 */
	private static File getFile(Attachment2 attachment) throws IOException, MessagingException {
		File file;

		if (attachment.localPath != null) {
			file = new File(attachment.localPath);
		} else if (attachment.temporalUri != null) {
			file = toFile(attachment.temporalUri);
		} else {
			throw new RuntimeException("Can't find attachment content.");
		}
		return file;
	}

	private static File toFile(String path) {
		Uri uri = Uri.parse(path);
		return new File(uri.getPath());
	}

	public static Task uploadToCloud(final Attachment2 attachment, final Uri dstUri, final BreakFlag cancelFlag, final EventBus eventBus) {
		Task task = new Task();

		try {
			OnProgressListener progressListener = new OnProgressListener() {
				@Override
				public void onProgress(Object sender, final long current, final long total) {
					eventBus.fire(AttachmentProgressListener.class).onProgressUpdate(attachment, current, total);
				}
			};

			boolean uploaded = CloudFileHelper.uploadFile(dstUri, getFile(attachment), SaveLocation.getFileName(attachment), cancelFlag, progressListener);
			// The break flag decides whether a false result counts as a pause or as a generic
			// failure.
			if (!uploaded) {
				if (cancelFlag.isBreak()) {
					throw new PausedException();
				} else {
					throw new RuntimeException("Unspecified cloud upload error.");
				}
			}

		} catch (PausedException e) {
			Track.it(e);
			task.error = e;
		} catch (Exception e) {
			Track.it(e);

			// Any failure after the flag was raised is reported as a pause, so the queue treats it
			// like a user interruption.
			if (cancelFlag.isBreak()) {
				task.error = new PausedException();
			} else {
				task.error = e;
			}
		}

		return task;
	}
}
