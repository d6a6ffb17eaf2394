/*
 * Tracks background copies of message attachments, one AttachmentCopyTask per start call, and lets
 * callers pause, resume and poll progress or errors by attachment object. Tasks report back
 * through runAll, which runs every registered listener on each progress step, each finished copy
 * and each failure.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileInfo;
import com.elmelia.models.Attachment2;

import java.util.List;
import java.util.WeakHashMap;

public class AttachmentCopyManager {
	private List<AttachmentCopyTask> tasks = CollectionUtils.newList();
	/**
	 * Keys are held weakly, so a listener stays registered only while something else holds it
	 * strongly; the values are unused.
	 */
	private WeakHashMap<Runnable, Object> listeners = CollectionUtils.newWeakHashMap();

	public void start(Attachment2 a) {
		AttachmentCopyTask task = new AttachmentCopyTask();
		task.owner = this;
		task.model = a;
		tasks.add(task);

		task.start();
	}

	public void pause(Attachment2 a) {
		AttachmentCopyTask task = findTask(a);
		if (task != null) {
			task.pause();
		}
	}

	public void resume(Attachment2 a) {
		AttachmentCopyTask task = findTask(a);
		if (task != null) {
			task.resume();
		}
	}

	/**
	 * True when every task is paused or finished, and also true when there are no tasks.
	 */
	public boolean isAllDone() {
		for (AttachmentCopyTask task : tasks) {
			if (!task.isBusy()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares by identity, so only the same attachment object is found; if start ran twice for
	 * it, the first task added wins.
	 */
	private AttachmentCopyTask findTask(Attachment2 a) {
		for (AttachmentCopyTask t : tasks) {
			if (t.model == a) {
				return t;
			}
		}
		return null;
	}

	public CopyStatus getProgress(Attachment2 a) {
		AttachmentCopyTask task = findTask(a);
		if (task == null) {
			return null;
		}

		FileInfo info = task.getInfo();
		int progress = task.getProgressValue();
		CopyStatus status = new CopyStatus();

		if (info == null) {
			status.indeterminate = true;
		} else {
			status.indeterminate = false;
			// A zero size reports 100 to avoid dividing by zero; the 100L makes the product long
			// so large byte counts don't overflow int, e.g. 512 of 2048 bytes gives 25.
			status.percent = info.size == 0 ? 100 : (int) ((progress * 100L) / info.size);
		}

		status.error = task.getError();

		return status;
	}

	public Runnable register(Runnable listener) {
		listeners.put(listener, null);
		// Returning the listener lets the caller keep the strong reference the weak map needs.
		return listener;
	}

	public void runAll() {
		List<Runnable> list = CollectionUtils.toList(listeners.keySet());
		for (Runnable r : list) {
			r.run();
		}
	}

	public Exception getError(Attachment2 a) {
		AttachmentCopyTask task = findTask(a);
		return task == null ? null : task.getError();
	}
}
