/*
 * Copies one attachment's content URI into a fresh temp file on a background thread, holding the
 * progress, file info, result URL and error that CopyTaskRunnable and CopyProgressListener write
 * back. pause signals the current break flag, and resume simply starts a new copy from byte zero.
 */
package com.elmelia.activity.messagecompose;

import android.net.Uri;

import com.jalnetor.commons.flags.DefaultBreakFlag;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileInfo;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.temp.TempFiles;
import com.elmelia.models.Attachment2;

import java.io.File;

public class AttachmentCopyTask {
	public AttachmentCopyManager owner;
	public Attachment2 model;
	private File file;
	boolean done;
	private boolean paused;
	FileInfo info;
	int progress;
	String url;
	Exception error;

	private DefaultBreakFlag breakFlag = new DefaultBreakFlag();

	public void start() {
		paused = false;

		// A finished copy is never repeated; start and resume then only clear paused.
		if (done) {
			return;
		}

		// Removes the partial file left by an earlier unfinished run before a new temp file is
		// taken.
		if (file != null) {
			CollectionUtils.deleteFile(file);
		}

		String key = TempFiles.newKey();

		url = TempFiles.getUrl(key);
		file = TempFiles.getFile(key);

		// Each run gets its own flag, so pause stops only the copy currently running.
		breakFlag = new DefaultBreakFlag();

		// Cleared so getProgress reports indeterminate until the new run reads the file info.
		info = null;
		progress = 0;

		OnCopyProgress listener = new CopyProgressListener(this);

		startCopy(getSourceUri(), file, listener, breakFlag);
	}

	public void pause() {
		paused = true;
		breakFlag.signal();
	}

	public void resume() {
		paused = false;
		start();
	}

	private void startCopy(Uri sourceUri, File destinationFile, OnCopyProgress listener, BreakFlag breakFlag) {
		CopyTaskRunnable runnable = new CopyTaskRunnable(this, sourceUri, destinationFile, listener, breakFlag);
		BackgroundTasks.execute(getClass(), runnable);
	}

	protected Uri getSourceUri() {
		return Uri.parse(model.contentUri);
	}

	/**
	 * True only when paused or finished, not while a copy is running.
	 */
	public boolean isBusy() {
		return paused || done;
	}

	public int getProgressValue() {
		return progress;
	}

	public FileInfo getInfo() {
		return info;
	}

	public Exception getError() {
		return error;
	}

}
