/*
 * Runs one attachment copy off the UI thread: reads the source's file info, copies it, and on
 * success repoints the attachment model at the temp copy.
 */
package com.elmelia.activity.messagecompose;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.FileInfoReader;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.FileCopier;

import java.io.File;

class CopyTaskRunnable implements Runnable {
	final AttachmentCopyTask task;
	private final Uri uri;
	private final File file;
	private final OnCopyProgress progress;
	private final BreakFlag breakFlag;

	CopyTaskRunnable(AttachmentCopyTask task, Uri uri, File file, OnCopyProgress progress, BreakFlag breakFlag) {
		this.task = task;
		this.uri = uri;
		this.file = file;
		this.progress = progress;
		this.breakFlag = breakFlag;
	}

	@Override
	public void run() {
		try {
			// Read before copying so getProgress can compute a percentage; if this throws, info
			// stays null.
			task.info = FileInfoReader.read(uri);
			FileCopier.copy(uri, file, progress, breakFlag);
			task.done = true;
			task.model.name = task.info.name;
			task.model.mimeType = task.info.mimeType;
			// From here the model refers to the temp URL instead of the original source.
			task.model.contentUri = task.url;
			task.owner.runAll();
		} catch (PausedException e) {
			/*
			 * Copy was paused; not an error.
			 */
		} catch (Exception e) {
			Track.it(e);
			// Kept for getError and getProgress; a paused copy above sets no error and notifies
			// nobody.
			task.error = e;
			task.owner.runAll();
		}
	}
}
