/*
 * Adds each reported byte count to the task's running total, then notifies every listener of the
 * task's manager.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.io.OnCopyProgress;

class CopyProgressListener implements OnCopyProgress {
	final AttachmentCopyTask task;

	CopyProgressListener(AttachmentCopyTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(int bytes) {
		task.progress += bytes;
		task.owner.runAll();
	}
}
