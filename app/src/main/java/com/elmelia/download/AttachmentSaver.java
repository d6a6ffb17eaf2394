/*
 * Saves an attachment's local content to a destination Uri through RemoteFileSaver and relays byte
 * progress to the SaveProgressListener on the given dispatcher. The outcome is a Task whose error
 * field is set on failure. reportProgress copies nothing and only steps progress on a timer.
 */
package com.elmelia.download;

import android.net.Uri;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.cloud.RemoteFileSaver;
import com.elmelia.Task;
import com.elmelia.attachments2.SaveProgressListener;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;

public class AttachmentSaver {
	public static Task reportProgress(Attachment2 attachment2, Uri path,
			Condition cancelCondition, EventDispatcher d) {
		// Progress runs in 100 steps of length/100. For length 1000, a is 10 and the reported
		// values run 0, 10, ..., 990, with a 100 ms sleep before each.
		int max = attachment2.length;
		int scale = 100;
		int a = max / scale;
		for (int i = 0; i < scale; i++) {
			com.jalnetor.commons.utils.CommonHelpers.sleepMillis(scale);
			d.get(SaveProgressListener.class).onSaveProgress(attachment2,
					a * i, max);
			// Cancellation is checked only after a report, so at least one report is always sent.
			if (cancelCondition.check()) {
				break;
			}
		}

		return new Task();
	}

	public static Task saveToFile(Attachment2 attachment2, Uri path,
			Condition cancelCondition, EventDispatcher d) {
		Task task = new Task();
		try {
			// Each save gets its own reporter tied to this attachment.
			ProgressReporter2 r = new ProgressReporter2(d, attachment2);
			RemoteFileSaver.save(path, resolveLocalFile(attachment2),
					attachment2.fileName, cancelCondition, r);
		} catch (Exception ex) {
			Track.it(ex);
			// An upload broken off by the queue (a new request came) is a pause: the queue takes it
			// again instead of failing it.
			task.error = cancelCondition.check() ? new PausedException() : ex;
		}

		return task;
	}

	/**
	 * Prefers localPath over temporalUri. With neither set it throws, and saveToFile's catch turns
	 * that into task.error.
	 */
	private static File resolveLocalFile(Attachment2 a) throws IOException,
			MessagingException {
		File file;
		if (a.localPath != null) {
			file = new File(a.localPath);
		} else if (a.temporalUri != null) {
			file = toFile(a.temporalUri);
		} else {
			throw new RuntimeException("Can't find attachment content.");
		}
		return file;
	}

	private static File toFile(String uri) {
		Uri u = Uri.parse(uri);
		return new File(u.getPath());
	}
}
